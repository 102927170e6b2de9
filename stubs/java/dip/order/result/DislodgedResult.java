// Stand-in for jDip's dip.order.result.DislodgedResult: a dislodged unit and the places it may retreat to.
package dip.order.result;

import dip.order.Order;
import dip.world.Location;

public class DislodgedResult extends OrderResult {
    private final Location[] retreatLocations;

    public DislodgedResult(Order order, Location[] retreatLocations) {
        super(order);
        this.retreatLocations = retreatLocations;
    }

    public Location[] getRetreatLocations() {
        return retreatLocations;
    }
}
