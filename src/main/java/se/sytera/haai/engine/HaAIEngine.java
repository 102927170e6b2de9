/*
 * Plays one power in a game: runGame loads parameter values, sets up logging and connects through
 * the communicator, while setWorld and then setInfo supply the world, the power and the world
 * model. On each world update the unit agents are rebuilt from the last turn's position, and
 * orders for the phase are computed, submitted when there are any, and logged. Movement orders
 * come from repeated rounds over a shared goal list until every agent holds an order. Retreat
 * orders come from the agents of dislodged units. Adjustment orders build or remove according to
 * the difference between owned supply centres and units.
 */
package se.sytera.haai.engine;

import dip.daide.ClientServerInfo;
import dip.daide.GameInfo;
import dip.daide.comm.DisconnectedException;
import dip.order.Order;
import dip.order.OrderException;
import dip.order.OrderFactory;
import dip.world.Phase;
import dip.world.Position;
import dip.world.Power;
import dip.world.Province;
import dip.world.World;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;

import se.sytera.dynamic.Value;
import se.sytera.haai.comm.Communicator;
import se.sytera.logger.Logger;

public class HaAIEngine 
{
    private World mWorld;
    private WorldModel mWorldModel;
    private Power mPower;
    /**
     * Unit agents for the current phase; cleared and refilled on every world update.
     */
    private ArrayList mUnits;
    private Communicator mCommunicator;
    private static final String NAME = "HaAI";
    private static final String VERSION = "0.64";
    
    public HaAIEngine()
    {
        mUnits = new ArrayList();
    }

    public void runGame(File pValueXml, InetSocketAddress pServer)
    {
        mCommunicator = null;
        // Values are loaded at most once per process; if the file is missing the method returns
        // without connecting.
        if (!Value.isInitiated())
        {
            if (pValueXml.exists())
            {
                Value.init(pValueXml);
            }
            else
            {
                System.err.println(pValueXml.getAbsolutePath() + " not found");
                return;
            }
        }
        
        Logger.setLogLimit(Value.get("LOGLEVEL"));
        
        File f = new File(Value.getString("LOGFILE"));
        // A log file that cannot be opened is reported, and the game still goes on.
        try 
        {
            Logger.setLogFile(f);
        } 
        catch (IOException e) 
        {
            e.printStackTrace();
        }
        Logger.log("Running with values: \n" + Value.getValueString(), 1);
        mCommunicator = new Communicator(new ClientServerInfo(NAME, VERSION + " " + Value.getString("VARIANT"), pServer.getAddress(), pServer.getPort(), false), this); 
        try {
            mCommunicator.getServer().connect();
        } catch (Exception e) {
            e.printStackTrace();
        }   
    }
    
    public void setWorld(World pWorld)
    {
        mWorld = pWorld;
    }
    
    public void worldUpdated(Phase pPhase)
    {
        // Clearing first means agents from an earlier phase never carry over.
        mUnits.clear();
        addUnits();

        try
        {
            Order[] orders = null;
            if (pPhase.getPhaseType() == Phase.PhaseType.MOVEMENT) 
            {
                orders = getMoveOrders();
                if (orders.length > 0)
                {
                    mCommunicator.getServer().submitOrders(orders);                 
                }
            }
            else if (pPhase.getPhaseType() == Phase.PhaseType.RETREAT) 
            {
                orders = getRetreatOrders();
                if (orders.length > 0)
                {
                    mCommunicator.getServer().submitOrders(orders);                 
                }
            }
            else if (pPhase.getPhaseType() == Phase.PhaseType.ADJUSTMENT)
            {
                orders = getAdjustmentOrders();
                if (orders.length > 0)
                {
                    mCommunicator.getServer().submitOrders(orders);                 
                }
            }   
            // Logging runs after submission and lists every order in one line under the phase's
            // short name.
            if (orders.length > 0)
            {
                String ord = pPhase.getBriefName() + " orders: ";
                for (int i = 0; i < orders.length; i++)
                {
                    ord += orders[i] + " ";
                }
                Logger.log(ord, 1);
            }
        } 
        catch (OrderException e) 
        {
            e.printStackTrace();
        } 
        catch (DisconnectedException e) 
        {
            e.printStackTrace();
        }
    }

    private Order[] getAdjustmentOrders() 
    {
        Position pos = mWorldModel.getCurrentPos();
        // Example: 5 owned centres and 3 units give 2 builds; 3 centres and 5 units give -2,
        // meaning two removals.
        int builds = pos.getOwnedSupplyCenters(mPower).length - pos.getUnitProvinces(mPower).length;
        
        if (builds >= 0)
        {
            Order[] ret = new Order[builds];
            for (int i = 0; i < builds; i++)
            {
                UnitAgent ua = UnitAgent.getNew(pos.getHomeSupplyCenters(mPower), mWorldModel);
                // With no new agent available the build slot is filled by a waive, so the array
                // still holds one order per build.
                if (ua == null)
                {
                    Logger.log("Waiving build!", 1);
                    ret[i] = OrderFactory.getDefault().createWaive(mPower, mWorld.getMap().getProvinces()[0].getAllAdjacent()[0]);
                }
                else
                {
                    ret[i] = OrderFactory.getDefault().createBuild(mPower, ua.getUnit().getLocation(), ua.getUnit().getType());
                    mUnits.add(ua);
                    // The new unit is placed in the current position, so later passes of this loop
                    // see it there.
                    pos.setUnit(ua.getUnit().getLocation().getProvince(), ua.getUnit());
                }
            }
            return ret;
        }
        else // remove some
        {
            Order[] ret = new Order[-builds];                       
            int removed = 0;
            while (removed < ret.length)
            {
                // Min zero doubles as "nothing chosen yet": while min is zero every unit replaces
                // the choice. Example: values 4, 2, 7 give min 4 at index 0, then 2 at index 1,
                // which is removed.
                int min = 0, id = -1;
                for (int i = 0; i < mUnits.size(); i++)
                {
                    if (((UnitAgent)mUnits.get(i)).getValue() < min || min == 0)
                    {
                        min = ((UnitAgent)mUnits.get(i)).getValue();
                        id = i;
                    }
                }
                // An empty unit list leaves nothing to remove, and the process exits.
                if (id < 0)
                {
                    Logger.log("Ow shit! No unit found to remove!", 4);
                    System.exit(-1);
                }
                else
                {
                    ret[removed] = OrderFactory.getDefault().createRemove(mPower, ((UnitAgent)mUnits.get(id)).getUnit().getLocation(), ((UnitAgent)mUnits.get(id)).getUnit().getType());
                    // Dropping the chosen agent lets the next pass pick the next lowest value.
                    mUnits.remove(id);
                    removed++;
                }
            }
            return ret;
        }   
    }
        
    private Order[] getRetreatOrders() 
    {
        Position pos = mWorld.getLastTurnState().getPosition();

        Province[] provs = pos.getDislodgedUnitProvinces(mPower);
        Order[] orders = new Order[provs.length];
        ArrayList retreaters = new ArrayList();
        
        for (int i = 0; i < provs.length; i++)
        {
            Logger.log("Dislodged unit in " + provs[i], 0);
            // Agents are matched to dislodged units by the province of the unit's location; there
            // may be several matches per province.
            for (int u = 0; u < mUnits.size(); u++)
            {
                if (((UnitAgent)mUnits.get(u)).getUnit().getLocation().getProvince().equals(provs[i]))
                {
                    retreaters.add(mUnits.get(u));
                }
            }
        }
        // All retreating agents share one goal list, so their choices are made together.
        GoalList gl = new GoalList();
        for (int i = 0; i < retreaters.size(); i++)
        {
            ((UnitAgent)retreaters.get(i)).setRetreat(gl);
        }
        for (int i = 0; i < retreaters.size(); i++)
        {
            // The order is read before clearing, so the agent starts without an order next time.
            orders[i] = ((UnitAgent)retreaters.get(i)).getOrder();
            ((UnitAgent)retreaters.get(i)).clearOrder();
        }
        return orders;
    }

    private void addUnits()
    {
        Position pos = mWorld.getLastTurnState().getPosition();    
        Province p[] = null;
        
        // In a retreat phase only dislodged units get agents; otherwise every unit of the power
        // does.
        if (mWorld.getLastTurnState().getPhase().getPhaseType() == Phase.PhaseType.RETREAT)
        {
            p = pos.getDislodgedUnitProvinces(mPower);
            for (int i = 0; i < p.length; i++)
            {
                mUnits.add(new UnitAgent(pos.getDislodgedUnit(p[i]), mWorldModel));
            }
        }
        else
        {
            p = pos.getUnitProvinces(mPower);
            for (int i = 0; i < p.length; i++)
            {
                mUnits.add(new UnitAgent(pos.getUnit(p[i]), mWorldModel));
            }
        }
    }
    
    private Order[] getMoveOrders()
    {
        boolean done;
        GoalList gl = new GoalList();
        do
        {
            // Each round every agent adds its best goal, then all agents add supports, and then
            // one agent resolves the shared list.
            for (int u = 0; u < mUnits.size(); u++)
            {
                ((UnitAgent)mUnits.get(u)).addBestGoal(gl);
            }
            // TODO actually shut down agents with no orders
            for (int u = 0; u < mUnits.size(); u++)
            {
                ((UnitAgent)mUnits.get(u)).addAllSupports(gl);
            }
            // all agents have a goal and all supports by now
            
            try
            {
                // If first() gives null, the call throws and the method returns an empty array, so
                // no orders are submitted.
                gl.first().getAgent().pickGoalDist(gl);
                done = true;
            }
            catch (NullPointerException npe)
            {
                return new Order[0];
            }
            // Any agent still without an order starts another round on the same goal list.
            for (int u = 0; u < mUnits.size(); u++)
            {
                if (((UnitAgent)mUnits.get(u)).getOrder() == null)
                {
                    done = false;
                    break;
                }
            }
        }
        while (!done);
        
        Order[] orders = new Order[mUnits.size()];

        // get the orders
        for (int u = 0; u < mUnits.size(); u++)
        {
            // Each order is read and then cleared, leaving agents ready for the next phase.
            orders[u] = ((UnitAgent)mUnits.get(u)).getOrder();
            ((UnitAgent)mUnits.get(u)).clearOrder();
        }

        return orders;
    }

    public void setInfo(GameInfo gi) 
    {
        // Needs setWorld first, since the power is resolved from the world's map using the game
        // info.
        mPower = mWorld.getMap().getClosestPower(gi.power);
        mWorldModel = new WorldModel(mWorld, mPower);
        Logger.log("Pulled " + mPower, 1);
        
        mWorldModel.setTargetArmyRatio();
    }   
}
