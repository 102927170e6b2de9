/*
 * Holds the engine's bookkeeping for goals: a set of pending goals, the provinces claimed so far,
 * and threats kept as all seen, cut and exploited. Goals are changed at random until the goal set
 * accepts them, then taken or removed as units commit. isAddressed reports, with the Support
 * constants, which kind of support has dealt with a threat. clear resets all state, while
 * clearGoals drops only the pending goals and keeps claimed provinces and threats.
 */
package se.sytera.haai.engine;

import dip.world.Province;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import se.sytera.haai.util.GoalHashSet;
import se.sytera.haai.util.ProvinceHashSet;

/*
 * TODO time out threats that don't exist past X turns
 */
public class GoalList
{
    /**
     * Holds provinces claimed through take or block; both isTaken overloads check against it.
     */
    private final ProvinceHashSet mTaken;
    private final HashSet mThreats, mCutThreats, mExploitedThreats;
    private final GoalHashSet mSortedGoals;
    
    public GoalList()
    {
        mThreats = new HashSet();
        mCutThreats = new HashSet();
        mExploitedThreats = new HashSet();
        mSortedGoals = new GoalHashSet();
        mTaken = new ProvinceHashSet();
    }
            
    Goal first()
    {    
        // An empty list gives null, so callers must check before using the goal.
        if (mSortedGoals.size() == 0)
        {
            return null;
        }
        // Returns the first element in the goal set's iteration order.
        return (Goal)mSortedGoals.iterator().next();
    }
    
    int size()
    {
        return mSortedGoals.size();
    }
        
    public void clear()
    {
        mTaken.clear();
        mThreats.clear();
        mCutThreats.clear();
        mExploitedThreats.clear();
        mSortedGoals.clear();
    }
    
    public void clearGoals()
    {
        mSortedGoals.clear();
    }
    
    void add(Goal pGoal)
    {
        // When the goal set rejects a goal, the goal is changed with randomChange and tried again.
        // The loop only ends once some change is accepted.
        while (mSortedGoals.add(pGoal) == false)
        {
            pGoal.randomChange();
        }
        // TODO this can be all wrong, if they changed the threats in it.
        mThreats.addAll(pGoal.getThreats().getAsCollection());
    }
    
    void add(ArrayList pGoals)
    {
        for (int i = 0; i < pGoals.size(); i++)
        {
            // Goals in the caller's list are changed in place when they must be retried.
            while (mSortedGoals.add((Goal)pGoals.get(i)) == false)
            {
                ((Goal)pGoals.get(i)).randomChange();
            }
            // TODO see above
            mThreats.addAll(((Goal)pGoals.get(i)).getThreats().getAsCollection());
        }
    }
    
    Iterator goalIterator()
    {
        return mSortedGoals.iterator();
    }
    
    boolean isTaken(Goal pGoal)
    {
        return mTaken.contains(pGoal.getObjective());
    }
    
    boolean isTaken(Province pProvince)
    {
        return mTaken.contains(pProvince);
    }

    void take(Goal pGoal)
    {
        mTaken.add(pGoal.getObjective());
        // Taking a goal both claims its objective province and removes it from the pending goals.
        mSortedGoals.remove(pGoal);
    }
    
    public void block(Province pProvince)
    {
        // Claims a province without a goal, as Support.accept does with the supporting unit's own
        // province.
        mTaken.add(pProvince);
    }

    void remove(Goal pGoal)
    {
        mSortedGoals.remove(pGoal);
    }

    void add(Threat pThreat)
    {
        mThreats.add(pThreat);
    }
    
    void handle(Threat pThreat, int pType)
    {
        // Other types, such as SUPPORT_ORDER or NOSUPPORT, are not recorded.
        switch (pType)
        {
        case Support.CUT_THREAT:
            mCutThreats.add(pThreat);
            break;
        case Support.EXPLOIT:
            mExploitedThreats.add(pThreat);
            break;
        }
    }
    
    int isAddressed(Threat pThreat)
    {
        // NOTHREAT counts as handled by a plain support order. Cut threats are checked before
        // exploited ones, so a threat in both sets reports CUT_THREAT.
        if (pThreat == Threat.NOTHREAT)
        {
            return Support.SUPPORT_ORDER;
        }
        
        if (mCutThreats.contains(pThreat))
        {
            return Support.CUT_THREAT;
        }
        
        if (mExploitedThreats.contains(pThreat))
        {
            return Support.EXPLOIT;
        }
        
        return Support.NOSUPPORT;
    }

    public String toString()
    {
        String s = "GoalList:";
        Iterator iterator = mSortedGoals.iterator();
        while (iterator.hasNext())
        {
            s += "\n" + iterator.next().toString();
        }
        return s;
    }    
}
