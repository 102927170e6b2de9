// Stand-in for jDip's dip.world.Province: one province of the map and its adjacencies.
package dip.world;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Province {
    private final String name;
    private final EnumMap<Coast, List<Location>> adjacent = new EnumMap<>(Coast.class);
    boolean supplyCenter;
    Power home;

    Province(String name) {
        this.name = name;
    }

    void addAdjacent(Coast from, Location to) {
        adjacent.computeIfAbsent(from, c -> new ArrayList<>()).add(to);
    }

    /** LAND: army moves; SEA: fleet moves of a sea or one-coast province; a directional
     *  coast: fleet moves from that coast; TOUCHING: all of them. */
    public Location[] getAdjacentLocations(Coast coast) {
        if (coast == Coast.TOUCHING) {
            Set<Location> all = new LinkedHashSet<>();
            adjacent.values().forEach(all::addAll);
            return all.toArray(new Location[0]);
        }
        return adjacent.getOrDefault(coast, List.of()).toArray(new Location[0]);
    }

    public Location[] getAllAdjacent() {
        return getAdjacentLocations(Coast.TOUCHING);
    }

    public boolean isCoastal() {
        return adjacent.containsKey(Coast.LAND) && adjacent.size() > 1;
    }

    public boolean isMultiCoastal() {
        return getValidDirectionalCoasts().length > 0;
    }

    public Coast[] getValidDirectionalCoasts() {
        return adjacent.keySet().stream().filter(Coast::isDirectional).toArray(Coast[]::new);
    }

    public boolean hasSupplyCenter() {
        return supplyCenter;
    }

    /** The map gives no full names: the DAIDE token stands for it. */
    public String getFullName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
