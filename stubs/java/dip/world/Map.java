// Stand-in for jDip's dip.world.Map: the provinces and powers of a variant's map.
package dip.world;

import java.util.LinkedHashMap;
import java.util.List;

public class Map {
    private final String name;
    final LinkedHashMap<String, Province> provinces = new LinkedHashMap<>();
    final LinkedHashMap<String, Power> powers = new LinkedHashMap<>();

    Map(String name) {
        this.name = name;
    }

    public Province[] getProvinces() {
        return provinces.values().toArray(new Province[0]);
    }

    /** The province of a DAIDE token, in any case: "spa" finds SPA. */
    public Province getProvinceMatching(String token) {
        return provinces.get(token.toUpperCase());
    }

    /** The power whose DAIDE token starts the name: "Russia" and "RUS" both find RUS; UNO finds none. */
    public Power getPowerMatching(String name) {
        for (Power p : powers.values()) {
            if (name.toUpperCase().startsWith(p.getName())) {
                return p;
            }
        }
        return null;
    }

    public Power getClosestPower(String name) {
        return getPowerMatching(name);
    }

    /** The Location of a DAIDE place, MOS or (STP NCS); without a named coast a fleet stands on SEA. */
    public Location getLocation(Object place, boolean fleet) {
        if (place instanceof List) {
            List<?> pc = (List<?>) place;
            return new Location(provinces.get(pc.get(0)), Coast.fromToken((String) pc.get(1)));
        }
        return new Location(provinces.get(place), fleet ? Coast.SEA : Coast.LAND);
    }

    /** The map's name, as DAIDE's MAP message gives it. */
    @Override
    public String toString() {
        return name;
    }
}
