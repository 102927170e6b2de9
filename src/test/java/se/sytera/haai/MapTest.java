/*
 * Checks the standard map as loaded from the variants folder. The first test covers the sea
 * distances that Tester prints and how WorldModel.getDistance treats coasts. The second checks
 * that every adjacency can be travelled back and that the province and centre counts are right.
 * loadStandard is also used by RulesTest to build its world.
 */
package se.sytera.haai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dip.world.Coast;
import dip.world.Location;
import dip.world.Map;
import dip.world.Province;
import dip.world.World;
import dip.world.WorldFactory;
import dip.world.variant.VariantManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Test;

import se.sytera.haai.engine.WorldModel;
import se.sytera.haai.test.Tester;

public class MapTest
{
    public static World loadStandard() throws Exception
    {
        // The variants folder is resolved against the working directory, so the tests must run
        // from the project root.
        VariantManager.init(new File[] { new File("variants") }, false);
        return WorldFactory.getInstance().createWorld(VariantManager.getVariant("standard", -1000f));
    }

    @Test
    public void testerPrintsSeaDistancesAndKindsOfMovementDoNotMix() throws Exception
    {
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Tester prints to standard output, so its output is captured and then restored in the
        // finally block.
        System.setOut(new PrintStream(printed, true));
        try
        {
            new Tester().localTest();
        }
        finally
        {
            System.setOut(stdout);
        }
        // Both directions must give the same distance, 3.
        assertEquals("(SPA NCS) to MAR is 3\nMAR to (SPA NCS) is 3\n", printed.toString());

        World world = loadStandard();
        Map map = world.getMap();
        WorldModel model = new WorldModel(world, map.getPowerMatching("Russia"));
        Location moscow = new Location(map.getProvinceMatching("mos"), Coast.LAND);
        // From MOS an army reaches RUM through UKR, which is 2 steps.
        assertEquals(2, model.getDistance(moscow, new Location(map.getProvinceMatching("rum"), Coast.LAND)));
        // The start is an army location and the target is a sea location; a route that mixes the
        // two kinds of movement must give -1.
        assertEquals(-1, model.getDistance(moscow, new Location(map.getProvinceMatching("sev"), Coast.SEA)));
        // a fleet from Gascony reaches Marseilles through the south coast of Spain, not its north coast
        assertEquals(3, model.getDistance(new Location(map.getProvinceMatching("gas"), Coast.SEA),
            new Location(map.getProvinceMatching("mar"), Coast.SEA)));
    }

    @Test
    public void everyAdjacencyComesBackAndAllCentresAreThere() throws Exception
    {
        World world = loadStandard();
        Map map = world.getMap();
        int centres = 0, homes = 0;
        for (Province p : map.getProvinces())
        {
            for (Coast coast : Coast.ALL_COASTS)
            {
                for (Location to : p.getAdjacentLocations(coast))
                {
                    // For each location reached from province p on a coast, p on that coast must
                    // appear among that location's own adjacent locations.
                    assertTrue(to + " does not lead back to " + new Location(p, coast), Arrays.asList(
                        to.getProvince().getAdjacentLocations(to.getCoast())).contains(new Location(p, coast)));
                }
            }
            centres += p.hasSupplyCenter() ? 1 : 0;
        }
        String[] powers = { "AUS", "ENG", "FRA", "GER", "ITA", "RUS", "TUR" };
        for (int i = 0; i < powers.length; i++)
        {
            // Sums the home centres of all seven powers from the first turn's position.
            homes += world.getLastTurnState().getPosition().getHomeSupplyCenters(map.getClosestPower(powers[i])).length;
        }
        assertEquals(75, map.getProvinces().length);
        assertEquals(34, centres);
        // On the standard map Russia has 4 home centres and each of the other six powers has 3, so
        // 4 + 6 × 3 = 22.
        assertEquals(22, homes);
    }
}
