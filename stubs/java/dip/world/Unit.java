// Stand-in for jDip's dip.world.Unit: an army or a fleet of a power.
package dip.world;

public class Unit {
    public enum Type {
        ARMY("AMY"), FLEET("FLT");

        private final String token;

        Type(String token) {
            this.token = token;
        }

        @Override
        public String toString() {
            return token;
        }
    }

    private final Power power;
    private final Type type;
    private Location location;

    public Unit(Power power, Type type) {
        this.power = power;
        this.type = type;
    }

    public Power getPower() {
        return power;
    }

    public Type getType() {
        return type;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /** The DAIDE form: (RUS FLT (STP SCS)). */
    @Override
    public String toString() {
        return "(" + power + " " + type + " " + location + ")";
    }
}
