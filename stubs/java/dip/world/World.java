// Stand-in for jDip's dip.world.World: the map and the latest turn.
package dip.world;

public class World {
    private final Map map;
    private TurnState lastTurnState;

    World(Map map) {
        this.map = map;
    }

    public Map getMap() {
        return map;
    }

    public TurnState getLastTurnState() {
        return lastTurnState;
    }

    public void setTurnState(TurnState turnState) {
        lastTurnState = turnState;
    }
}
