/*
 * Keeps supports in a raw TreeSet ordered by their compareTo, so last returns the highest-ranked
 * support and removeSupporter drops every support whose agent is one given unit.
 */
package se.sytera.haai.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

import se.sytera.haai.engine.Support;
import se.sytera.haai.engine.UnitAgent;

/**
 * A sorted collection of supports. Wrapper for treeset.
 */
public class SupportSortedSet {
  private TreeSet mTs = new TreeSet();

  public boolean add(Support pSupport) {
    return mTs.add(pSupport);
  }

  public void clear() {
    mTs.clear();
  }

  public boolean contains(Support pSupport) {
    return mTs.contains(pSupport);

  }

  public Iterator iterator() {
    return mTs.iterator();
  }

  /**
   * Throws NoSuchElementException when the set is empty.
   */
  public Support last() {
    return (Support)mTs.last();
  }

  public int size() {
    return mTs.size();
  }

  /**
   * Matches agents by reference identity, not equals.
   */
  public void removeSupporter(UnitAgent pAgent) {
    Iterator it = mTs.iterator();

    // Matches are gathered first because calling mTs.remove while iterating would make the
    // iterator throw ConcurrentModificationException.
    ArrayList ar = new ArrayList();
    while (it.hasNext()) {
      Support current = (Support)it.next();
      if (current.getAgent() == pAgent) ar.add(current);
    }

    for (int i = 0; i<ar.size(); i++) mTs.remove( ar.get(i) );
  }
}
