// Stand-in for jDip's dip.daide.DaideClient: what DaideServer calls for the server's messages.
package dip.daide;

import dip.order.result.OrderResult;
import dip.world.Phase;
import dip.world.Power;
import dip.world.World;

public interface DaideClient {
    void receiveMessage(String message, Power from);

    void receiveError(String error);

    void worldUpdated(Phase phase);

    void solo(Power winner);

    void rejectedMessage(String type, String[] message);

    void setGameInfo(GameInfo info);

    void draw();

    void acceptMessage(String type, String[] message);

    void setWorld(World world, String name);

    void disconnect();

    void orderResult(OrderResult result);

    void results(Power[] powers, String[] names, String[] versions, int[] scores);
}
