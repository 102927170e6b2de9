/*
 * Exercises engine rules that the phases depend on, using the standard map and a WorldModel seen
 * from Russia. The haai.xml settings are loaded once per JVM, and each test gets a fresh world.
 * agent() creates a new Russian unit at a given place and wraps it in a UnitAgent. The tests cover
 * threat sets and support bookkeeping, finding a retreat among mixed order results, and the -1
 * returned when closestEnemy finds no enemy.
 */
package se.sytera.haai.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import dip.order.OrderFactory;
import dip.order.result.DislodgedResult;
import dip.order.result.OrderResult;
import dip.world.Coast;
import dip.world.Location;
import dip.world.Map;
import dip.world.Phase;
import dip.world.Power;
import dip.world.TurnState;
import dip.world.Unit;
import dip.world.World;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import se.sytera.dynamic.Value;
import se.sytera.haai.MapTest;
import se.sytera.haai.util.ThreatHashSet;

/** The engine's rules that the phases rest on, on the standard map with Russia's units. */
public class RulesTest
{
    private World mWorld;
    private Map mMap;
    private Power mRussia;
    private WorldModel mModel;

    @Before
    public void load() throws Exception
    {
        // The guard stops Value.init from running again when other tests in the same JVM have
        // already loaded the settings.
        if (!Value.isInitiated()) Value.init(new File("haai.xml"));
        // A fresh world is built for each test because the retreat test replaces the world's turn
        // state.
        mWorld = MapTest.loadStandard();
        mMap = mWorld.getMap();
        mRussia = mMap.getPowerMatching("Russia");
        mModel = new WorldModel(mWorld, mRussia);
    }

    /**
     * Builds a UnitAgent for a new Russian unit of the given type at the given province and coast.
     */
    private UnitAgent agent(Unit.Type pType, String pProvince, Coast pCoast)
    {
        Unit unit = new Unit(mRussia, pType);
        unit.setLocation(new Location(mMap.getProvinceMatching(pProvince), pCoast));
        return new UnitAgent(unit, mModel);
    }

    @Test
    public void threatsAndSupportsCompareAndClearCleanly()
    {
        Threat threat = new Threat(agent(Unit.Type.ARMY, "mos", Coast.LAND).getUnit());
        assertFalse(threat.equals(Threat.NOTHREAT));
        ThreatHashSet threats = new ThreatHashSet();
        threats.add(threat);
        threats.clear();
        // After clear() the set must report 0 for maxPowerSize.
        assertEquals(0, threats.maxPowerSize());

        // two supports of equal value are both kept, and a supporter's support can be withdrawn
        UnitAgent mover = agent(Unit.Type.ARMY, "mos", Coast.LAND);
        UnitAgent first = agent(Unit.Type.ARMY, "war", Coast.LAND);
        UnitAgent second = agent(Unit.Type.ARMY, "lvn", Coast.LAND);
        Goal goal = new Goal(mover, 10, new ArrayList(),
            OrderFactory.getDefault().createHold(mRussia, mover.getUnit().getLocation(), Unit.Type.ARMY), 0);
        // Both supports have value 5, so the second must be kept even though its value ties with
        // the first.
        goal.addSupport(new Support(5, first, OrderFactory.getDefault().createHold(mRussia, first.getUnit().getLocation(), Unit.Type.ARMY), Support.SUPPORT_ORDER));
        goal.addSupport(new Support(5, second, OrderFactory.getDefault().createHold(mRussia, second.getUnit().getLocation(), Unit.Type.ARMY), Support.SUPPORT_ORDER));
        assertEquals(2, goal.getSupports().size());
        // Withdrawing the first supporter must remove only its own support.
        goal.removeSupporter(first);
        assertEquals(1, goal.getSupports().size());
        // The one support left must be the one from LVN.
        assertEquals(second, goal.getSupports().last().getAgent());
    }

    @Test
    public void retreatFindsTheDislodgedResultAmongOtherResults()
    {
        UnitAgent fleet = agent(Unit.Type.FLEET, "sev", Coast.SEA);
        Location sev = fleet.getUnit().getLocation();
        // A plain OrderResult comes before the DislodgedResult, so setRetreat must search the
        // results for the dislodged one rather than take the first entry; RUM is the only retreat
        // offered.
        mWorld.setTurnState(new TurnState(new Phase("SUM", "1901"), mWorld.getLastTurnState().getPosition(), Arrays.asList(
            new OrderResult(OrderFactory.getDefault().createHold(mRussia, sev, Unit.Type.FLEET)),
            new DislodgedResult(OrderFactory.getDefault().createHold(mRussia, sev, Unit.Type.FLEET),
                new Location[] { new Location(mMap.getProvinceMatching("rum"), Coast.SEA) }))));
        // With an empty GoalList, the order can come only from the retreat places in the dislodged
        // result.
        fleet.setRetreat(new GoalList());
        assertEquals("(RUS FLT SEV) RTO RUM", fleet.getOrder().toString());
    }

    /**
     * The timeout makes a closestEnemy search that never ends fail the test instead of hanging the
     * run.
     */
    @Test(timeout = 10000)
    public void noEnemyInReachIsMinusOne()
    {
        assertEquals(-1, mModel.closestEnemy(new Location(mMap.getProvinceMatching("mos"), Coast.LAND)));
    }
}
