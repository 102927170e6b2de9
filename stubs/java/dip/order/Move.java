// Stand-in for jDip's dip.order.Move; a retreat is a Move too, ordered with RTO.
package dip.order;

import dip.world.Location;
import dip.world.Power;
import dip.world.Unit;

public class Move extends Order {
    private final Location dest;

    Move(Power power, Location source, Unit.Type type, Location dest, String verb) {
        super(power, source, type, verb + " " + dest);
        this.dest = dest;
    }

    public Location getDest() {
        return dest;
    }
}
