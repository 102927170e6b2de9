// Stand-in for jDip's dip.world.Position: where the units stand and who owns each supply centre.
package dip.world;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class Position {
    private final Map map;
    private final LinkedHashMap<Province, Unit> units = new LinkedHashMap<>();
    private final LinkedHashMap<Province, Unit> dislodged = new LinkedHashMap<>();
    private final HashMap<Province, Power> owners = new HashMap<>();

    public Position(Map map) {
        this.map = map;
    }

    /** A new position of the same map, with the previous one's supply centre owners. */
    public Position(Position previous) {
        this(previous.map);
        owners.putAll(previous.owners);
    }

    public Unit getUnit(Province p) {
        return units.get(p);
    }

    public void setUnit(Province p, Unit u) {
        units.put(p, u);
    }

    public Unit getDislodgedUnit(Province p) {
        return dislodged.get(p);
    }

    public void setDislodgedUnit(Province p, Unit u) {
        dislodged.put(p, u);
    }

    public Province[] getUnitProvinces(Power power) {
        return provincesOf(units, power);
    }

    public Province[] getDislodgedUnitProvinces(Power power) {
        return provincesOf(dislodged, power);
    }

    private static Province[] provincesOf(LinkedHashMap<Province, Unit> placed, Power power) {
        List<Province> list = new ArrayList<>();
        placed.forEach((p, u) -> {
            if (u.getPower() == power) {
                list.add(p);
            }
        });
        return list.toArray(new Province[0]);
    }

    public Power getSupplyCenterOwner(Province p) {
        return owners.get(p);
    }

    public void setSupplyCenterOwner(Province p, Power power) {
        owners.put(p, power);
    }

    public Power getSupplyCenterHomePower(Province p) {
        // Reads the home power that the map file set on the Province, so it is the same in every
        // Position, where jDip's Position keeps home powers as its own state.
        return p.home;
    }

    public Province[] getOwnedSupplyCenters(Power power) {
        List<Province> list = new ArrayList<>();
        for (Province p : map.getProvinces()) {
            if (p.hasSupplyCenter() && owners.get(p) == power) {
                list.add(p);
            }
        }
        return list.toArray(new Province[0]);
    }

    public Province[] getHomeSupplyCenters(Power power) {
        List<Province> list = new ArrayList<>();
        for (Province p : map.getProvinces()) {
            if (p.home == power && power != null) {
                list.add(p);
            }
        }
        return list.toArray(new Province[0]);
    }
}
