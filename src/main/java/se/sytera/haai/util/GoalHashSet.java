/*
 * Keeps goals in a raw TreeSet, so goals are ordered and duplicates are detected by their
 * compareTo result rather than equals, and the iterator yields them in ascending order.
 */
package se.sytera.haai.util;

import java.util.Iterator;
import java.util.TreeSet;

import se.sytera.haai.engine.Goal;

/**
 * A collection of goals. Wrapper for treeset, useful for future enhancements.
 */
public class GoalHashSet {

    /**
     * Each added goal must be comparable with those already present, or add throws
     * ClassCastException.
     */
    private TreeSet mHs = new TreeSet();

  public boolean add(Goal pGoal) {
    return mHs.add(pGoal);
  }

  public void clear() {
    mHs.clear();
  }

  public boolean contains(Goal pGoal) {
    return mHs.contains(pGoal);
  }

  public Iterator iterator() {
    return mHs.iterator();
  }
  
  public boolean remove (Goal pGoal) {
    return mHs.remove(pGoal);        
  }
  
  public int size() {
    return mHs.size();
  }
}
