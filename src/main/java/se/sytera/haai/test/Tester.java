/*
 * Builds the standard variant world from a local variants directory, creates a WorldModel for
 * Russia, and prints the distance between the north coast of spa and mar in each direction. Any
 * setup exception is printed and the run continues.
 */
package se.sytera.haai.test;

import dip.world.Coast;
import dip.world.Location;
import dip.world.Power;
import dip.world.World;
import dip.world.WorldFactory;
import dip.world.variant.VariantManager;

import java.io.File;

import se.sytera.haai.engine.WorldModel;

public class Tester {
   private World mWorld;
   private WorldModel mWorldModel;
   private Power mPower;
   
   public void localTest() {
      try {
         File f = new File("variants");
         VariantManager.init(new File[] { f },
               false);

         mWorld = WorldFactory.getInstance().createWorld(VariantManager.getVariant("standard", -1000f));
      } catch (Exception e) {
         e.printStackTrace();
      } 
      mPower = mWorld.getMap().getPowerMatching("Russia");
      mWorldModel = new WorldModel(mWorld, mPower);
      Location spaNorth = new Location(mWorld.getMap()
            .getProvinceMatching("spa"), Coast.NORTH);
      Location mar = new Location(mWorld.getMap()
            .getProvinceMatching("mar"), Coast.SINGLE);
      // Querying both directions shows whether the computed distance is the same each way.
      System.out.println(spaNorth + " to " + mar + " is "
            + mWorldModel.getDistance(spaNorth, mar));
      System.out.println(mar + " to " + spaNorth + " is "
            + mWorldModel.getDistance(mar, spaNorth));
   }
}
