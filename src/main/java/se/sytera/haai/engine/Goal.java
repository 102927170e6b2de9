/*
 * Holds one candidate order for one unit agent, with a base value plus an adjustable tilt, the
 * threats against it and the supports gathered for it. The objective is the destination for a move
 * and otherwise the order's own source location. Adding a support also records its agent as a
 * supporter, and removing a supporter clears it from both collections. The enough-support counter
 * starts at the wanted level and can be lowered or dropped, while the wanted level stays fixed.
 * Goals are equal when agent and objective province match, and they sort by descending value.
 */
package se.sytera.haai.engine;

import dip.order.Move;
import dip.order.Order;
import dip.world.Location;
import dip.world.Province;

import java.util.ArrayList;
import java.util.HashSet;

import se.sytera.haai.util.SupportSortedSet;
import se.sytera.haai.util.ThreatHashSet;

public class Goal implements Comparable {
    private final UnitAgent mAgent;
    private final int mValue, mWantedSupport;
    /**
     * Tilt starts at zero and collects all adjustments, so the base value is never changed.
     */
    private int mTilt;
    private final ThreatHashSet mThreats;
    private final Order mOwnOrder;
    private final Province mObjectiveProvince;
    private final Location mObjectiveLocation;
    private final boolean mIsMove;
    private final SupportSortedSet mSupports;
    private final HashSet mSupporters; 
    /**
     * Mutable counterpart of mWantedSupport; only the lowering methods change it.
     */
    private int mEnoughSupport;
    private boolean mLastResort;

    public Goal(UnitAgent pAgent, int pValue, ArrayList pThreats, Order pOrder, int pEnoughSupport)
    {
        mEnoughSupport = pEnoughSupport;
        mWantedSupport = pEnoughSupport;
        mAgent = pAgent;
        mValue = pValue;
        mSupports = new SupportSortedSet();
        mThreats = new ThreatHashSet();
        mThreats.addAll(pThreats);
        mOwnOrder = pOrder;
        mSupporters = new HashSet();
        mLastResort = false;
        
        if (pOrder instanceof Move)
        {
            // A move's objective is where it goes; any other order targets the unit's own
            // location.
            mObjectiveLocation = ((Move)pOrder).getDest();
            mObjectiveProvince = mObjectiveLocation.getProvince();
            mIsMove = true;
        }
        else
        {
            mObjectiveLocation = pOrder.getSource();
            mObjectiveProvince = pOrder.getSource().getProvince();
            mIsMove = false;
        }
    }
    
    public void setLastResort()
    {
        mLastResort = true;
    }
    
    public boolean isLastResort()
    {
        return mLastResort;
    }
    
    SupportSortedSet getSupports()
    {
        return mSupports;
    }
    
    boolean isMove()
    {
        return mIsMove;
    }

    int getEnough()
    {
        return mEnoughSupport;
    }

    int getWanted()
    {
        return mWantedSupport;
    }
    
    void lowerEnough()
    {
        mEnoughSupport--;
    }
    
    void lowerEnough(int pVal)
    {
        mEnoughSupport -= pVal;
    }
    
    void dropEnough()
    {
        // Forces the counter to a fixed negative value, whatever it held before.
        mEnoughSupport = -34;
    }
    
    Province getObjective()
    {
        return mObjectiveProvince;
    }
    
    Location getObjectiveLocation()
    {
    	return mObjectiveLocation;
    }
    
    void addSupport(Support pSupport)
    {
        // The agent is recorded before the support is stored, so every stored support's agent is
        // also in getSupporters().
        this.addSupporter(pSupport.getAgent());
        mSupports.add(pSupport);
    }
    
    void addSupporter(UnitAgent pAgent)
    {
        mSupporters.add(pAgent);
    }
    
    void removeSupporter(UnitAgent pAgent)
    {
        mSupporters.remove(pAgent);
        // Both the supporter set and the stored supports lose this agent, keeping the two in step.
        mSupports.removeSupporter(pAgent);
    }
    
    HashSet getSupporters()
    {
        return mSupporters;
    }
    
    UnitAgent getAgent()
    {
        return mAgent;
    }

    void accept(GoalList pList)
    {
        mAgent.commitTo(mOwnOrder, pList);
    }
    
    Order getOrder()
    {
        return mOwnOrder;
    }

    ThreatHashSet getThreats()
    {
        return mThreats;
    }
    
    public int getValue()
    {
        // Example: base 10 with tilt -2 gives 8.
        return mValue + mTilt;
    }
    
    public void addToValue(int pValue)
    {
        mTilt += pValue;
    }
    
    public boolean equals(Object o)
    {
        if (o == this)
        {
            return true;
        }
        else
        {
            if (o instanceof Goal)
            {
                // Agents and provinces are compared by reference, so two different orders by one
                // agent on the same province count as equal.
                if (((Goal)o).getAgent() == mAgent && ((Goal)o).getObjective() == mObjectiveProvince)
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
            else
            {
                return false;
            }
        }
    }
    
    void randomChange()
    {
        // Shifts the tilt by one in either direction with equal chance, leaving the base value
        // unchanged.
        if (Math.random() < 0.5)
        {
            this.mTilt ++;
        }
        else
        {
            this.mTilt --;
        }
    }

    /**
     * Inverted sorting: higher values come first.
     */
    public int compareTo(Object o) 
    {
        // Example: this value 5, other 8 gives 3, so this goal sorts after the higher one.
        return ((Goal)o).getValue() - (mValue + mTilt);
    }  
    
    public String toString()
    {
        return "Order: " + mOwnOrder + " Value: " + mValue + "/" + mTilt;
    }
}
