// Stand-in for jDip's dip.order.Order: an order as data, its text in DAIDE's form; the server adjudicates.
package dip.order;

import dip.world.Location;
import dip.world.Power;
import dip.world.Unit;

public class Order {
    private final Unit unit;
    private final String action;

    /** @param action the DAIDE text after the unit, as "MTO UKR"; a type of null orders the power itself, as in "RUS WVE" */
    public Order(Power power, Location source, Unit.Type type, String action) {
        unit = new Unit(power, type);
        unit.setLocation(source);
        this.action = action;
    }

    public Location getSource() {
        return unit.getLocation();
    }

    public Unit.Type getSourceUnitType() {
        return unit.getType();
    }

    @Override
    public String toString() {
        return (unit.getType() == null ? unit.getPower().toString() : unit.toString()) + " " + action;
    }
}
