/*
 * Connects a DAIDE server to the HaAI engine. The DaideServer is created with this object as its
 * client, so server events arrive at these callback methods. Phase updates, game info and the
 * world are passed on to the engine, and setWorld answers the server with acceptMap before handing
 * the world over. The other callbacks only print or log, and a disconnect ends the process.
 */
package se.sytera.haai.comm;

import dip.daide.ClientServerInfo;
import dip.daide.DaideClient;
import dip.daide.DaideServer;
import dip.daide.GameInfo;
import dip.daide.comm.DisconnectedException;
import dip.daide.comm.UnknownTokenException;
import dip.order.result.OrderResult;
import dip.world.Phase;
import dip.world.Power;
import dip.world.World;

import se.sytera.haai.engine.HaAIEngine;
import se.sytera.logger.Logger;

public class Communicator implements DaideClient 
{
    // -------------------------------------------------------------------------
    // P R I V A T E    M E M B E R S
    // -------------------------------------------------------------------------

    private final DaideServer mServer;
    private final HaAIEngine mEngine;

    public Communicator(ClientServerInfo pClientServerInfo, HaAIEngine pEngine) 
    {
        // DaideServer(ClientServerInfo, DaideClient)
        mServer = new DaideServer(pClientServerInfo, this);
        mEngine = pEngine;
    }

    // getServer()
    // return the associated DaideServer object.
    public DaideServer getServer() 
    {
        return mServer;
    }

    // -------------------------------------------------------------------------
    // DaideClient methods
    // -------------------------------------------------------------------------

    public void receiveMessage(String  message, Power pPower) 
    {
        System.out.println("Message: " + message);
    }

    public void receiveError(String  error) 
    {
        System.out.println("Error: " + error);
    }
    
    public void worldUpdated(Phase pPhase) 
    {
        Logger.log("NOW: " + pPhase.getBriefName(), 0);
        // Each new phase is passed to the engine, so its per-phase work starts from this callback.
        mEngine.worldUpdated(pPhase);
    }

    public void solo(Power pWinner) 
    {
        // not used.
    }

    public void rejectedMessage(String pType, String[] pMessage) {
        String err = "Server rejected message: ";
        // Tokens are joined with no separator between them. The result is logged at level 3, the
        // highest level used in this class.
        for (int i = 0; i < pMessage.length; i++)
        {
            err += pMessage[i];
        }
        Logger.log(err, 3);
    }
    
    public void setGameInfo(GameInfo pGameInfo) 
    {
        Logger.log("Game info received", 1);
        mEngine.setInfo(pGameInfo);
    }

    public void draw()
    {
    }

    public void acceptMessage(String pType, String[] pMessage) 
    {
        for (int i = 0; i < pMessage.length; i++)
        {
            System.out.print(pMessage[i]);
        }
        System.out.println();
    }

    public void setWorld(World pWorld, String pName) 
    {
        Logger.log("Server set map: " + pName, 1);
        try 
        {
            // The map is acknowledged with the string form of the world's map. Failures here are
            // only printed, so the engine still receives the world below.
            mServer.acceptMap(pWorld.getMap().toString());
        } 
        catch (UnknownTokenException e) 
        {
            e.printStackTrace();
        } 
        catch (DisconnectedException e) 
        {
            e.printStackTrace();
        }
        mEngine.setWorld(pWorld);
    }
    
    public void disconnect() 
    {
        Logger.log("Server shutdown message received", 1);
        // Status 0 ends the whole JVM, so nothing else runs after the server's shutdown message.
        System.exit(0);
    }

    public void orderResult(OrderResult pResult) 
    {
        Logger.log("OrderResult received", 1);  
    }

    public void results(Power[] pows, String[] names, String[] versions, int[] scores) 
    {
    }
}
