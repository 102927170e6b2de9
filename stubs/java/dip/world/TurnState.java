// Stand-in for jDip's dip.world.TurnState: one phase, its position and its results.
package dip.world;

import java.util.List;

public class TurnState {
    private final Phase phase;
    private final Position position;
    private final List resultList;

    /** @param resultList the order results; in a retreat phase, a DislodgedResult per dislodged unit */
    public TurnState(Phase phase, Position position, List resultList) {
        this.phase = phase;
        this.position = position;
        this.resultList = resultList;
    }

    public Phase getPhase() {
        return phase;
    }

    public Position getPosition() {
        return position;
    }

    public List getResultList() {
        return resultList;
    }
}
