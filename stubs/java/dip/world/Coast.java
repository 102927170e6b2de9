// Stand-in for jDip's dip.world.Coast: the coasts that a Location names.
package dip.world;

public enum Coast {
    NONE(""), SINGLE(""), NORTH("NCS"), SOUTH("SCS"), EAST("ECS"), TOUCHING("");

    /** Armies stand on LAND, fleets on SEA or a directional coast. */
    public static final Coast LAND = NONE, SEA = SINGLE;
    /** The coasts that adjacency is kept under. */
    public static final Coast[] ALL_COASTS = {NONE, SINGLE, NORTH, SOUTH, EAST};

    private final String token;

    Coast(String token) {
        this.token = token;
    }

    public boolean isDirectional() {
        return !token.isEmpty();
    }

    /** The directional coast of a DAIDE token (NCS, SCS, ECS). */
    static Coast fromToken(String token) {
        for (Coast c : values()) {
            if (c.token.equals(token)) {
                return c;
            }
        }
        throw new IllegalArgumentException("Unknown coast " + token);
    }

    @Override
    public String toString() {
        return token;
    }
}
