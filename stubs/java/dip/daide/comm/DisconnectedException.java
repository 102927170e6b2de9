// Stand-in for jDip's dip.daide.comm.DisconnectedException: a message could not be sent.
package dip.daide.comm;

public class DisconnectedException extends Exception {
    public DisconnectedException(String message) {
        super(message);
    }
}
