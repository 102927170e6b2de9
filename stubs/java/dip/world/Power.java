// Stand-in for jDip's dip.world.Power: one object per power, named by its DAIDE token.
package dip.world;

public class Power {
    private final String name;

    Power(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
