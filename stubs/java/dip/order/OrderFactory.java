// Stand-in for jDip's dip.order.OrderFactory: makes orders in DAIDE's form.
package dip.order;

import dip.world.Location;
import dip.world.Power;
import dip.world.Unit;

public class OrderFactory {
    private static final OrderFactory DEFAULT = new OrderFactory();

    public static OrderFactory getDefault() {
        return DEFAULT;
    }

    public Hold createHold(Power power, Location source, Unit.Type type) {
        return new Hold(power, source, type);
    }

    public Move createMove(Power power, Location source, Unit.Type type, Location dest) {
        return new Move(power, source, type, dest, "MTO");
    }

    /** Support of the other unit's hold. */
    public Order createSupport(Power power, Location source, Unit.Type type,
            Location supSource, Power supPower, Unit.Type supType) {
        return new Order(power, source, type, "SUP " + unit(supPower, supSource, supType));
    }

    /** Support of the other unit's move to supDest's province. */
    public Order createSupport(Power power, Location source, Unit.Type type,
            Location supSource, Power supPower, Unit.Type supType, Location supDest) {
        return new Order(power, source, type, "SUP " + unit(supPower, supSource, supType) + " MTO " + supDest.getProvince());
    }

    private static Unit unit(Power power, Location source, Unit.Type type) {
        Unit unit = new Unit(power, type);
        unit.setLocation(source);
        return unit;
    }

    public Move createRetreat(Power power, Location source, Unit.Type type, Location dest) {
        // Gives a plain Move tagged with DAIDE's RTO, where jDip's createRetreat gives a Retreat.
        return new Move(power, source, type, dest, "RTO");
    }

    public Order createDisband(Power power, Location source, Unit.Type type) {
        // Gives a plain Order holding only DAIDE text, where jDip's createDisband, createBuild and
        // createRemove give Disband, Build and Remove orders.
        return new Order(power, source, type, "DSB");
    }

    public Order createBuild(Power power, Location source, Unit.Type type) {
        return new Order(power, source, type, "BLD");
    }

    public Order createRemove(Power power, Location source, Unit.Type type) {
        return new Order(power, source, type, "REM");
    }

    /** A waived build: DAIDE names only the power. */
    public Order createWaive(Power power, Location source) {
        return new Order(power, source, null, "WVE");
    }
}
