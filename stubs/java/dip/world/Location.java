// Stand-in for jDip's dip.world.Location: a province and a coast.
package dip.world;

public class Location {
    private final Province province;
    private final Coast coast;

    public Location(Province province, Coast coast) {
        this.province = province;
        this.coast = coast;
    }

    public Province getProvince() {
        return province;
    }

    public Coast getCoast() {
        return coast;
    }

    /** Whether a unit standing here can move to the given province. */
    public boolean isAdjacent(Province p) {
        for (Location l : province.getAdjacentLocations(coast)) {
            if (l.province == p) {
                return true;
            }
        }
        return false;
    }

    public boolean equalsLoosely(Location other) {
        return province == other.province;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Location && ((Location) o).province == province && ((Location) o).coast == coast;
    }

    @Override
    public int hashCode() {
        return province.hashCode() * 7 + coast.ordinal();
    }

    /** The DAIDE form: MOS, or (STP NCS) on a directional coast. */
    @Override
    public String toString() {
        return coast.isDirectional() ? "(" + province + " " + coast + ")" : province.toString();
    }
}
