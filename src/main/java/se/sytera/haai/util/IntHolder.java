package se.sytera.haai.util;

/**
 * Holds a mutable integer.
 */
public class IntHolder {

    public IntHolder() { value = 0; }
    public IntHolder(int pValue) {value = pValue; }

    public  int value;
}
