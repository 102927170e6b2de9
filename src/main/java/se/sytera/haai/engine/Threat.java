/*
 * Wraps the unit that poses a threat, and NOTHREAT is a shared instance with no unit. equals
 * compares the wrapped units, and a threat with a null unit equals only itself.
 */
package se.sytera.haai.engine;

import dip.world.Unit;

public class Threat 
{
    public static final Threat NOTHREAT = new Threat(null);
    private final Unit mUnit;
    
    Threat(Unit pUnit)
    {
        mUnit = pUnit;
    }
    
    public final Unit getUnit()
    {
        return mUnit;
    }
    
    public boolean equals(Object pObj)
    {
        if (pObj == this)
        {
            return true;
        }
        else
        {
            if (pObj instanceof Threat)
            {
                // Two threats holding the same unit are equal. When the other threat has a null
                // unit the result is false.
                if (((Threat)pObj).getUnit() != null && ((Threat)pObj).getUnit().equals(mUnit))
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
}
