// Stand-in for jDip's dip.world.WorldFactory: builds a World from a map definition (MDF) file.
package dip.world;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class WorldFactory {
    private static final WorldFactory INSTANCE = new WorldFactory();

    public static WorldFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Reads "MDF (powers) ((centres by home power, UNO last) (other provinces)) (adjacencies)",
     * lines starting with # left out. The World starts in spring 1901 with each home centre
     * owned by its power.
     */
    public World createWorld(File variant) throws IOException {
        // Reads a DAIDE map definition file from the given File, where jDip's WorldFactory builds
        // the World from a Variant loaded from XML variant data.
        String text = Files.readAllLines(variant.toPath()).stream()
                .filter(line -> !line.startsWith("#")).collect(Collectors.joining(" "));
        List<?> mdf = Brackets.parse(text);
        Map map = new Map(variant.getName().replaceFirst("\\.mdf$", "").toUpperCase());
        for (Object token : (List<?>) mdf.get(1)) {
            map.powers.put((String) token, new Power((String) token));
        }
        List<?> provinces = (List<?>) mdf.get(2);
        for (Object centres : (List<?>) provinces.get(0)) {
            List<?> group = (List<?>) centres;
            for (Object token : group.subList(1, group.size())) {
                Province p = new Province((String) token);
                p.supplyCenter = true;
                p.home = map.powers.get(group.get(0));
                map.provinces.put(p.toString(), p);
            }
        }
        for (Object token : (List<?>) provinces.get(1)) {
            map.provinces.put((String) token, new Province((String) token));
        }
        for (Object entry : (List<?>) mdf.get(3)) {
            List<?> adjacencies = (List<?>) entry;
            Province from = map.provinces.get(adjacencies.get(0));
            for (Object kind : adjacencies.subList(1, adjacencies.size())) {
                List<?> moves = (List<?>) kind;
                Object unit = moves.get(0);
                boolean fleet = !unit.equals("AMY");
                Coast coast = unit instanceof List ? Coast.fromToken((String) ((List<?>) unit).get(1))
                        : fleet ? Coast.SEA : Coast.LAND;
                for (Object place : moves.subList(1, moves.size())) {
                    from.addAdjacent(coast, map.getLocation(place, fleet));
                }
            }
        }
        Position position = new Position(map);
        for (Province p : map.getProvinces()) {
            if (p.home != null) {
                position.setSupplyCenterOwner(p, p.home);
            }
        }
        World world = new World(map);
        world.setTurnState(new TurnState(new Phase("SPR", "1901"), position, new ArrayList<>()));
        return world;
    }
}
