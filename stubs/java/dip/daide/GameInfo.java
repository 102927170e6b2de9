// Stand-in for jDip's dip.daide.GameInfo: what the server's HLO says.
package dip.daide;

public class GameInfo {
    /** The DAIDE token of the power that the client plays, as RUS. */
    public String power;
}
