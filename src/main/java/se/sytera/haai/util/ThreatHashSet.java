/*
 * Keeps a set of threats alongside a per-power tally, mapping each threat's unit power to an
 * IntHolder count and tracking the largest count. add bumps the tally before inserting into the
 * set, while remove only lowers the tally and rescans the counters for the new maximum, leaving
 * the set unchanged. clear resets set, tally and maximum together.
 */
package se.sytera.haai.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import se.sytera.haai.engine.Threat;
import se.sytera.logger.Logger;

/**
 * An hashset with Threats. Wrapper around hashset.
 */
public class ThreatHashSet {
  private final HashSet mHs;
  private final HashMap mPowerCounter;
  private int mMaxPowerSize;

  public ThreatHashSet() {
    mMaxPowerSize = 0;
    mHs = new HashSet();
    mPowerCounter = new HashMap();
  }

  public void removeAllPowers(Collection pCollection)  {
    Iterator it = pCollection.iterator();
    while (it.hasNext() )
      remove( (Threat) it.next());
  }

  /**
   * Discount the given threat from the power counters.
   */
  private void remove(Threat pThreat) {
    // A power with no counter is only logged at level 3.
    IntHolder ih = (IntHolder)mPowerCounter.get(pThreat.getUnit().getPower());
    if (ih!=null) {
      ih.value--;
    // Rebuilt by scanning every counter, since the lowered one may have held the maximum; counts 3
    // and 2 become 2 and 2, giving 2.
    mMaxPowerSize = 0;
    Iterator it= mPowerCounter.keySet().iterator();
    while (it.hasNext()) {
      mMaxPowerSize = Math.max( ((IntHolder)mPowerCounter.get(it.next())).value, mMaxPowerSize );

    }

    }
    else
      Logger.log("Power had no threats; yet we remove one", 3);
  }

  public void addAll(Collection pCollection)  {
    Iterator it = pCollection.iterator();
    while (it.hasNext() )
      add( (Threat) it.next());
  }

  /**
   * Add a threat, keeping the local counter variables in order.
   */
  public boolean add(Threat pThreat) {
    IntHolder ih = (IntHolder) mPowerCounter.get( pThreat.getUnit().getPower() );

    // The tally changes even when the set already holds this threat.
    if (ih == null) {
      mPowerCounter.put(pThreat.getUnit().getPower(), new IntHolder(1));
      mMaxPowerSize = Math.max(mMaxPowerSize, 1);
    }
    else {

      ih.value++;
      mMaxPowerSize = Math.max(mMaxPowerSize, ih.value);
    }

    // True only if the threat was new to the set.
    return mHs.add(pThreat);
  }

  public void clear() {
    mHs.clear();
    mPowerCounter.clear();
    mMaxPowerSize = 0;
  }

  public boolean contains(Threat pThreat) {
    return mHs.contains(pThreat);
  }

  public Iterator iterator() {
    return mHs.iterator();
  }

  /**
   * Returns the backing set itself, so edits through it bypass the counters.
   */
  public Collection getAsCollection() {
    return mHs;
  }

  public int maxPowerSize() {
    return mMaxPowerSize;
  }
}
