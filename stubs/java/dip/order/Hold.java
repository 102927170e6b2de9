// Stand-in for jDip's dip.order.Hold.
package dip.order;

import dip.world.Location;
import dip.world.Power;
import dip.world.Unit;

public class Hold extends Order {
    Hold(Power power, Location source, Unit.Type type) {
        super(power, source, type, "HLD");
    }
}
