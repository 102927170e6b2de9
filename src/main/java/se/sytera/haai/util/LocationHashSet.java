/*
 * Holds locations in a HashSet, so membership is decided by equals and hashCode, and iteration
 * order is not defined.
 */
package se.sytera.haai.util;

import dip.world.Location;

import java.util.HashSet;
import java.util.Iterator;

/**
 * An hashset with locations
 */
public class LocationHashSet {
  private HashSet mHs;

  public LocationHashSet() {
    mHs = new HashSet();
  }

  public boolean add(Location pLocation) {
    return mHs.add(pLocation);
  }

  public void clear() {
    mHs.clear();
  }

  public boolean contains(Location pLocation) {
    return mHs.contains(pLocation);
  }

  /**
   * Removing through this iterator changes the underlying set.
   */
  public Iterator iterator() {
    return mHs.iterator();
  }

}
