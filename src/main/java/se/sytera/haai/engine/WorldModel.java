/*
 * Precomputes, for one map, the number of moves between every pair of locations, once for land
 * movement and once for sea movement, and answers distance and neighbourhood queries for one power
 * from those tables. The constructor gathers every location from province adjacencies into one
 * array whose indices key both square tables, then fills each table by expanding outward one step
 * per pass. Queries find a location by linear search and read its row in the table matching its
 * coast. Unit counts, the nearest enemy and the target army ratio read the world's latest turn
 * state at call time.
 */
package se.sytera.haai.engine;

import dip.world.Coast;
import dip.world.Location;
import dip.world.Position;
import dip.world.Power;
import dip.world.Province;
import dip.world.TurnState;
import dip.world.Unit;
import dip.world.World;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import se.sytera.logger.Logger;

public class WorldModel {
   private final World mWorld;
   private final Power mSelf;
   private final Province[] mProvinces;
   private final Location[] mLocations;
   /**
    * Indexed like mLocations on both axes; a positive value is a move count and 0 marks pairs with
    * no path found, since the expansion never writes a location's own cell.
    */
   private final int[][] mLandDistances;
   /**
    * Same layout as mLandDistances, built from sea adjacency plus the adjacency of each
    * directional coast.
    */
   private final int[][] mSeaDistances;
   /**
    * Set only by setTargetArmyRatio; it stays 0.0 until that runs.
    */
   private double mTargetArmyRatio;
   
   
   public WorldModel(World pWorld, Power pSelf) {
      mWorld = pWorld;
      mProvinces = mWorld.getMap().getProvinces();
      mLocations = getLocations(mProvinces);
      // mLocations must be filled first, because getDistances sizes its table from it and looks up
      // every neighbour's index in it.
      mLandDistances = getDistances(Coast.LAND);
      mSeaDistances = getDistances(Coast.SEA);
      mSelf = pSelf;
   }
   
   /**
    * Counts distinct supply-center provinces, other than home locations, that some home location
    * reaches at a positive distance, split by whether the reached location has coast NONE or
    * another coast, and stores land count over sea count. Sets hold provinces, so one reached from
    * several homes counts once. For example 6 land and 4 sea give 1.5; with no sea provinces the
    * float division yields Infinity, or NaN when both are 0.
    */
   public void setTargetArmyRatio() {
      Province[] homes = mWorld.getLastTurnState().getPosition().getHomeSupplyCenters(mSelf);
      HashSet homeLocations = new HashSet();
      for(int h=0; h<homes.length; h++) {
         // Each home is entered under every coast form it has, so the contains check below skips
         // all of them.
         homeLocations.add(new Location(homes[h], Coast.NONE));
         if (homes[h].isMultiCoastal()) {
            Coast[] coasts = homes[h].getValidDirectionalCoasts(); 
            for(int i=0; i<coasts.length; i++)
               homeLocations.add(new Location(homes[h], coasts[i]));
         } else if (homes[h].isCoastal()) {
            homeLocations.add(new Location(homes[h], Coast.SINGLE));
         }
      }
      HashSet landProvs = new HashSet();
      HashSet seaProvs = new HashSet();
      for(int i=0; i<mLocations.length; i++) {
         if (mLocations[i].getProvince().hasSupplyCenter() && !homeLocations.contains(mLocations[i])) {
            Iterator homeIt = homeLocations.iterator();
            while(homeIt.hasNext()) {
               Location current = (Location)homeIt.next();
               // Both 0 (no path) and -1 (other kind of movement) leave the target uncounted for
               // this home.
               if (getDistance(current, mLocations[i]) > 0) {
                  if (mLocations[i].getCoast() == Coast.NONE) {
                     landProvs.add(mLocations[i].getProvince());
                  } else {
                     seaProvs.add(mLocations[i].getProvince());
                  }
               }
            }
         }
      }
      Logger.log("Can reach " + landProvs.size() + " by land and " + seaProvs.size()
            + " by sea. Returning land factor " + (float)landProvs.size()/seaProvs.size(), 1);
      mTargetArmyRatio = (float)landProvs.size()/seaProvs.size();
   }
   double getTargetArmyRatio() {
      return mTargetArmyRatio;
   }
   
   // Returns -1 when no enemy unit can be reached.
   int closestEnemy(Location loc) {
      ArrayList temp;
      Position pos = mWorld.getLastTurnState().getPosition();
      int dist = 0;
      boolean done = false;
      // Grows the distance one step at a time and stops at the first ring holding a unit of
      // another power; no enemy one step away but one two steps away returns 2. An empty ring ends
      // the search, since the passes only write a value next to a cell holding the value one
      // lower.
      while(!done) {
         dist++;
         temp = getLocationsAtDistance(loc, dist);
         if (temp.isEmpty())
            return -1;
         for (int i=0; i<temp.size(); i++) {
            // Units are looked up by province, so a unit on any coast of that province counts.
            if (pos.getUnit(((Location)temp.get(i)).getProvince()) != null
                  && !pos.getUnit(((Location)temp.get(i)).getProvince()).getPower().equals(mSelf)) {
               done = true;
            }
         }
      }
      return dist;
   }
   
   /**
    * Divides army count by fleet count among this power's units, so 3 armies and 2 fleets give
    * 1.5; with no fleets the double division yields Infinity, or NaN when the power has no units.
    */
   double getArmyRatio() {
      int fleets=0, armies=0;
      Province[] provs = mWorld.getLastTurnState().getPosition().getUnitProvinces(mSelf);
      for(int i=0; i<provs.length; i++) {
         if (mWorld.getLastTurnState().getPosition().getUnit(provs[i]).getType() == Unit.Type.FLEET) {
            fleets++;
         } else {
            armies++;
         }
      }
      return (double)armies/fleets;
   }
   
   int getOwnFleetCount() {
      int fleets=0;
      Province[] provs = mWorld.getLastTurnState().getPosition().getUnitProvinces(mSelf);
      for(int i=0; i<provs.length; i++) {
         if (mWorld.getLastTurnState().getPosition().getUnit(provs[i]).getType() == Unit.Type.FLEET) {
            fleets++;
         }
      }
      return fleets;
   }
   
   TurnState getLastTurnState() {
      return mWorld.getLastTurnState();
   }
   
   /**
    * Every location adjacent to some province under any coast goes into a set, so each distinct
    * location appears once; the array order then fixes the indices both distance tables share.
    */
   private Location[] getLocations(Province[] pProvinces) {
      HashSet locations = new HashSet(pProvinces.length);
      Location[] temp;
      for (int i=0; i< pProvinces.length; i++) {
         for (int p=0; p<Coast.ALL_COASTS.length; p++) {
            temp = pProvinces[i].getAdjacentLocations(Coast.ALL_COASTS[p]);
            for (int loc=0; loc<temp.length; loc++)
               locations.add(temp[loc]);
         }
      }
      return (Location[])locations.toArray(new Location[0]);
   }

   public Position getCurrentPos() {
      return mWorld.getLastTurnState().getPosition();
   }
   
   // Returns -1 when the end location cannot be reached by the start location's kind of movement.
   public int getDistance(Location pStart, Location pEnd)
   throws IllegalArgumentException  {
      if (pStart.getCoast() == Coast.LAND) {
         if (pEnd.getCoast() != Coast.LAND)
            return -1;
         else
            return mLandDistances[getLocationIndex(pStart)][getLocationIndex(pEnd)];
      } else if (pStart.getCoast() == Coast.SEA || pStart.getCoast().isDirectional()) {
         if (pEnd.getCoast() != Coast.SEA && !pEnd.getCoast().isDirectional())
            return -1;
         else
            return mSeaDistances[getLocationIndex(pStart)][getLocationIndex(pEnd)];
      } else {
         throw new IllegalArgumentException("Illegal location " + pStart + "in WorldModel.getLocationsAtDistance(Location, int)");
      }
   }
   
   public ArrayList getNeighbours (Location pLoc) {
      return getLocationsAtDistance(pLoc, 1);
   }
   public Location[] getAllNeighbours (Location pLoc) {
      return pLoc.getProvince().getAdjacentLocations(Coast.TOUCHING);
   }
   
   /**
    * Scans the row of the table chosen by the location's coast for exact matches. Since 0 also
    * marks missing paths, a distance of 0 returns the unreachable locations.
    */
   public ArrayList getLocationsAtDistance(Location pLoc, int pDistance) {
      int index = getLocationIndex(pLoc);
      ArrayList locations = new ArrayList();
      if (pLoc.getCoast() == Coast.LAND) {
         for(int i=0; i< mLocations.length; i++)
            if (mLandDistances[index][i]==pDistance)
               locations.add(mLocations[i]);
         return locations;
      } else if (pLoc.getCoast() == Coast.SEA || pLoc.getCoast().isDirectional()) {
         for(int i=0; i< mLocations.length; i++)
            if (mSeaDistances[index][i]==pDistance)
               locations.add(mLocations[i]);
         return locations;
      } else {
         throw new IllegalArgumentException("Illegal location " + pLoc + "in WorldModel.getLocationsAtDistance(Location, int)");
      }
   }
   
   /**
    * Unlike getLocationsAtDistance, any coast other than LAND reads the sea table instead of
    * throwing, and zero entries are skipped, so the location itself and unreachable ones are left
    * out.
    */
   public ArrayList getLocationsWithinDistance(Location pLoc, int pMaxDistance) {
      int index = getLocationIndex(pLoc);
      ArrayList locations = new ArrayList();
      if (pLoc.getCoast() == Coast.LAND) {
         for(int i=0; i< mLocations.length; i++)
            if ((mLandDistances[index][i]>0) && (mLandDistances[index][i]<=pMaxDistance))
               locations.add(mLocations[i]);
         return locations;
      } else {
         for(int i=0; i< mLocations.length; i++)
            if ((mSeaDistances[index][i]>0) && (mSeaDistances[index][i]<=pMaxDistance))
               locations.add(mLocations[i]);
         return locations;
      }
   }
   
   /**
    * Compares with equals; returns -1 when the location is not in mLocations.
    */
   private int getLocationIndex(Location pLoc) {
      for (int i=0; i<mLocations.length; i++)
         if (mLocations[i].equals(pLoc)) {
            return i;
         }
      return -1;
   }
   
   /**
    * Breadth-first fill: the first loop writes 1 for direct neighbours, then each pass writes
    * pass+1 into still-zero cells next to cells equal to pass, repeating until a pass changes
    * nothing.
    */
   private int[][] getDistances(Coast pCoast) {
      int[][] distances = new int[mLocations.length][mLocations.length];
      for (int xLoc=0; xLoc<mLocations.length; xLoc++) {
         // First, initialize distance table with one
         // and handle multi-coasts properly.
         Location[] adjacent =  mLocations[xLoc].getProvince().getAdjacentLocations(pCoast);
         for(int adj=0; adj<adjacent.length; adj++) {
            distances[xLoc][getLocationIndex(adjacent[adj])]=1;
         }
         // Only the sea table adds the adjacency of the directional coast the location itself sits
         // on, so a location on one coast of a multi-coast province reaches that coast's
         // neighbours.
         if (pCoast != Coast.SEA)
            continue;
         Coast[] multi = mLocations[xLoc].getProvince().getValidDirectionalCoasts();
         for (int coast=0; coast<multi.length; coast++)  {
            if (mLocations[xLoc].getCoast()==multi[coast]) {
               adjacent =  mLocations[xLoc].getProvince().getAdjacentLocations(multi[coast]);
               for(int adj=0; adj<adjacent.length; adj++) {
                  distances[xLoc][getLocationIndex(adjacent[adj])]=1;
               }
            }
         }
            
      }
      int pass=1;
      boolean done = false;
      while(!done) {
         done = true;
         for(int xLoc=0; xLoc<mLocations.length; xLoc++) {
            for(int yLoc=0; yLoc<mLocations.length; yLoc++) {
               if (distances[xLoc][yLoc]!=pass)
                  continue;
               // We have a known distance. Now we find adjacent areas
               // to the current location and update that.
               Location[] adjacent =  mLocations[yLoc].getProvince().getAdjacentLocations(pCoast);
               for(int adj=0; adj<adjacent.length; adj++) {
                  // A nonzero cell was written in this or an earlier pass with a value no larger
                  // than pass+1, so the first, shortest value is kept; the start location never
                  // gets a distance to itself.
                  if (distances[xLoc][getLocationIndex(adjacent[adj])]!=0 || adjacent[adj].equals(mLocations[xLoc]))
                     continue;
                  else {
                     distances[xLoc][getLocationIndex(adjacent[adj])]=pass+1;
                     // Any new cell forces another pass; a pass with no writes ends the loop.
                     done = false;
                  }
               }
               // Phase II - Let's improve on that. Handle the problems with directional
               // coasts.
               if (pCoast != Coast.SEA)
                  continue;
               Coast[] multi = mLocations[yLoc].getProvince().getValidDirectionalCoasts();
               for (int coast=0; coast<multi.length; coast++)  {
                  if (mLocations[yLoc].getCoast()!=multi[coast])
                     continue;
                  adjacent =  mLocations[yLoc].getProvince().getAdjacentLocations(multi[coast]);
                  for(int adj=0; adj<adjacent.length; adj++) {
                     if (distances[xLoc][getLocationIndex(adjacent[adj])]!=0 || adjacent[adj].equals(mLocations[xLoc]))
                        continue;
                     else {
                        distances[xLoc][getLocationIndex(adjacent[adj])]=pass+1;
                        done = false;
                     }
                  }
               }
            }
         }
         pass++;
      }
      return distances;
   }
   
   /**
    * Indices are positions in mLocations; a printed 0 means no path was found.
    */
   public void printDistance(int pFromIndex, int pToIndex) {
      System.out.print("Land distance between ");
      System.out.print(mLocations[pFromIndex].getProvince().getFullName());
      System.out.print(" and ");
      System.out.print(mLocations[pToIndex].getProvince().getFullName());
      System.out.print(" is ");
      System.out.println(mLandDistances[pFromIndex][pToIndex]);
      System.out.print("Sea distance between ");
      System.out.print(mLocations[pFromIndex].getProvince().getFullName());
      System.out.print(" and ");
      System.out.print(mLocations[pToIndex].getProvince().getFullName());
      System.out.print(" is ");
      System.out.println(mSeaDistances[pFromIndex][pToIndex]);
   }

   public Power getPower() {
      return mSelf;
   }
   
   
}
