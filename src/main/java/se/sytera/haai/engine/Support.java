/*
 * Describes one way a unit agent can help: an order, the threat it answers (NOTHREAT when there is
 * none), a type from the constants here and a value used for ranking. compareTo ranks supports,
 * and accept commits the agent, records the threat in a GoalList and blocks the agent's province.
 */
package se.sytera.haai.engine;

import dip.order.Order;

import se.sytera.logger.Logger;

public class Support implements Comparable
{
    private final int mValue, mType;
    private final UnitAgent mAgent;
    private final Threat mThreat;
    private final Order mOrder;
    
    public static final int NOSUPPORT = -1;
    public static final int EXPLOIT = 0;
    public static final int SUPPORT_ORDER = 1;
    public static final int CUT_THREAT = 2;
    
    public Support(int pValue, UnitAgent pAgent, Threat pThreat, Order pOrder, int pType)
    {
        mValue = pValue;
        mAgent = pAgent;
        mThreat = pThreat;
        mOrder = pOrder;
        mType = pType;
    }
    
    public Support(int pValue, UnitAgent pAgent, Order pOrder, int pType)
    {
        mValue = pValue;
        mAgent = pAgent;
        // Used for supports tied to no threat; GoalList.isAddressed reports SUPPORT_ORDER for
        // NOTHREAT.
        mThreat = Threat.NOTHREAT;
        mOrder = pOrder;
        mType = pType;
    }

    public String toString()
    {
        return mAgent.getUnit().getLocation() + " supporting by ordering " + mOrder + " Type: " + mType;
    }
    
    public UnitAgent getAgent()
    {
        return mAgent;
    }
    
    public Order getOrder()
    {
        return mOrder;
    }
    
    public Threat getThreat()
    {
        return mThreat;
    }
    
    public int getValue()
    {
        return mValue;
    }
    
    public int getType()
    {
        return mType;
    }
    
    public int compareTo(Object o) 
    {
        // Supports are ranked by value plus type first. Example: value 5 with EXPLOIT (0) against
        // value 4 with CUT_THREAT (2) gives 5 - 6 = -1, so the first sorts lower.
        int val = (mValue + mType) - (((Support)o).getValue() + ((Support)o).getType());
        
        if (val != 0)
        {
            return val;
        }
        else
        {
            val = mType - ((Support)o).getType();
            if (val != 0)
            {
                return val;
            }
            else
            {
                // Remaining ties are broken by the order's text; String.valueOf turns a null order
                // into "null".
                return String.valueOf(mOrder).compareTo(String.valueOf(((Support)o).getOrder()));
            }
        }
    }
   
    public void accept(GoalList pList)
    {
        // The agent commits first, then the threat is recorded under this type, then the agent's
        // own province is claimed so no goal uses it.
        mAgent.commitTo(mOrder, pList);
        pList.handle(mThreat, mType);
        pList.block(mAgent.getProvince());
        Logger.log(mAgent.getUnit().getLocation() + " supporting (" + mType + ") by ordering " + mOrder, 1);
    }

}
