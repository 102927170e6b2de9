package se.sytera.haai.util;

/**
 * Exception raised by the HaAI code.
 */
public class HaAIException extends java.lang.Exception {

    public HaAIException(String pString) {
        super(pString);
    }
}
