/*
 * Holds provinces in a HashSet, so membership is decided by equals and hashCode, and iteration
 * order is not defined.
 */
package se.sytera.haai.util;

import dip.world.Province;

import java.util.HashSet;
import java.util.Iterator;

/**
 * An hashset with provinces
 */
public class ProvinceHashSet {
  private HashSet mHs;

  public ProvinceHashSet() {
    mHs = new HashSet();
  }

  public boolean add(Province pProvince) {
    return mHs.add(pProvince);
  }

  public void clear() {
    mHs.clear();
  }

  public boolean contains(Province pProvince) {
    return mHs.contains(pProvince);
  }

  /**
   * Removing through this iterator changes the underlying set.
   */
  public Iterator iterator() {
    return mHs.iterator();
  }

}
