// Stand-in for jDip's dip.daide.comm.UnknownTokenException: a message held a token that DAIDE lacks.
package dip.daide.comm;

public class UnknownTokenException extends Exception {
    public UnknownTokenException(String message) {
        super(message);
    }
}
