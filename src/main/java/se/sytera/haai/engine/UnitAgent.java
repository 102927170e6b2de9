package se.sytera.haai.engine;

import dip.order.Hold;
import dip.order.Move;
import dip.order.Order;
import dip.order.OrderFactory;
import dip.order.result.DislodgedResult;
import dip.order.result.OrderResult;
import dip.world.Coast;
import dip.world.Location;
import dip.world.Phase;
import dip.world.Position;
import dip.world.Power;
import dip.world.Province;
import dip.world.Unit;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import se.sytera.dynamic.Value;
import se.sytera.haai.util.SupportSortedSet;
import se.sytera.logger.Logger;

/**
* A UnitAgent represents a unit in the world.
*/
public class UnitAgent
{
	private final Unit mUnit;
	private final WorldModel mWorld;
	private final Power mPower;
	
	// a set with tried goals. element = Location.
	private HashSet mTriedGoals;
	private Goal mLastAddedGoal;
	private Order mOrder;
	private ArrayList mGoals;
	private HashSet mSupGoals;
	
	/**
	* Creates a new UnitAgent with the given unit as data.
	*/
	public UnitAgent (Unit pUnit, WorldModel pWorld)
	{
		mUnit = pUnit;
		mWorld = pWorld;
		mPower = pWorld.getPower();
		
		mTriedGoals = new HashSet();
		mGoals = new ArrayList();
		mSupGoals = new HashSet();
	}
	
	/** 
	* Public interface: Finds the best goal and adds this agent's goals to the given GoalList.
	*
	* It will pick the neighbouring location (or own location) with highest value that is not on
	* the mTriedGoals list and not already taken, provided this agent does not have an mOrder.
	* If the agent does not find such a location, it will create a last-resort goal on its own location.
	*/
	public void addBestGoal (GoalList pList)
	{
		// If agent already has an order, then it will not search for a goal
		if (mOrder != null) return;

		// Once a last-resort goal has been added, no more goals are searched for until clearOrder
		// resets mLastAddedGoal.
		if (mLastAddedGoal != null && mLastAddedGoal.isLastResort()) return;

		Position position = mWorld.getCurrentPos();
		
		// A list with all neighboring provinces of the UnitAgent.
		ArrayList oneStep = mWorld.getNeighbours(mUnit.getLocation());

		// Also add own location.
		oneStep.add(mUnit.getLocation());
		
		// A List with all threats to the current goal of this UnitAgent.
		ArrayList threats = new ArrayList();

		// The value of current province we're looking at
		int value = 0;
		Goal best = null;
		Unit u = null;
		Location ts[];
		
		for (int os = 0; os < oneStep.size(); os++)
		{
			// if location is on the tried list or already taken, continue
			if (mTriedGoals.contains(oneStep.get(os)) ||
				(pList.isTaken(((Location)oneStep.get(os)).getProvince())) )
			{
				continue;
			}

			// One threats list is reused for every candidate location, so it is emptied before
			// each location is examined.
			threats.clear();
				
			// Evaluate the location
			value = evaluate((Location)oneStep.get(os), mWorld);			

			// We check if there is an enemy unit that can attack the province we check
			ts = mWorld.getAllNeighbours((Location)oneStep.get(os));
			// Holds the provinces already counted as threats, so a unit reachable through several
			// neighbouring locations (for example different coasts) counts only once.
			HashSet threatProvs = new HashSet();
			for (int i = 0; i < ts.length; i++)
			{
				u = position.getUnit(ts[i].getProvince());
				// A unit is a threat only if it belongs to another power and its own location is
				// adjacent to the candidate province; being on a neighbouring location is not
				// enough.
				if (u != null && u.getPower() != mWorld.getPower() && u.getLocation().isAdjacent(
					((Location)oneStep.get(os)).getProvince()) && threatProvs.add(ts[i].getProvince()))
				{
					threats.add(new Threat(u));
				}
			}

			// If the province is occupied, an enemy is a threat and our own unit scales the value.
			u = position.getUnit(((Location)oneStep.get(os)).getProvince());
			if (u != null)
			{
				if (u.getPower() != mWorld.getPower())
				{
					// If unit occupies goal province, it will be a threat
					if (threatProvs.add(((Location)oneStep.get(os)).getProvince()))
					{
						threats.add(new Threat(u));
					}
				}
				else if (u.getPower().equals(mWorld.getPower()))
				{
					// if currently held province is threatened, it should "enforce it's claims"
					if (threats.size() == 0)
					{
						// The settings are percentages and value is an int, so the result is
						// truncated: 15 with a setting of 50 gives 7.
						value *= (Value.get("OWN_OCCUPIED_UNTHREATENED") / 100f);
					}
					else
					{
						value *= (Value.get("OWN_OCCUPIED_THREATENED") / 100f);
					}
				}
			}
			
			// The comparison is strict, so on equal values the earlier location wins; the own
			// location is appended last and loses ties. The first candidate is always taken, even
			// at value 0.
			if (best == null || value > best.getValue())
			{
				best = makeGoal((Location)oneStep.get(os), threats, value);
			}
		}

		// If we couldn't find a goal, we fall back to a last-resort goal on our own location.
		if (best == null)
		{
			// Reached only when every neighbour and the own location is already tried or taken.
			best = makeLastResortGoal();
			best.setLastResort();
		}
		
		// Add the goal to the list and save it for later reference.
		mTriedGoals.add(best.getObjectiveLocation());
		mLastAddedGoal = best;
		mGoals.add(mLastAddedGoal);
		
		pList.add(mGoals);
		
		Logger.log(mUnit.getLocation() + " adding " + mLastAddedGoal, 1);
	}
	
	/** 
	* Returns the evaluated value of the UnitAgent's current location.
	*/
	int getValue ()
	{
		return evaluate(mUnit.getLocation(), mWorld);
	}
	
	/**
	* There must always be a non-null goal. For those cases when it's not possible to move anywhere
	* else, then a hold-order is used. This goal should always be ineffective.
	*/
	private Goal makeLastResortGoal ()
	{
		// To make last-resort argument work, the threat added must be able to cut us off.
		
		// Find threats.
		Position position = mWorld.getCurrentPos();
		ArrayList neigh = mWorld.getNeighbours(mUnit.getLocation());
		ArrayList threats = new ArrayList();
		Unit u;
		for (int ts = 0; ts < neigh.size(); ts++)
		{
			u = position.getUnit(((Location)neigh.get(ts)).getProvince());
			// Any other power's unit in a neighbouring province counts here, with no adjacency
			// check as in addBestGoal.
			if (u != null && u.getPower() != mPower)
			{
				threats.add(new Threat(u));
			}
		}

		// Make new goal.
		Goal goal = makeGoal(mUnit.getLocation(), threats, evaluate(mUnit.getLocation(), mWorld));
		goal.dropEnough();
		goal.setLastResort();
		
		return goal;
	}
	
	/**
	* Randomly lower the "settle-for" value of our goals, more likely the lower the value
	* of mLastAddedGoal is compared to the goal's value, scaled by a setting in Value.
	*/
	private void calibrateList ()
	{
		int lastValue = mLastAddedGoal.getValue();
		
		// A last-resort goal counts for a tenth of its value, so other goals are lowered far more
		// often; the integer division truncates, so 9 becomes 0.
		if (mLastAddedGoal.isLastResort())
			lastValue = lastValue / 10;
		
		Goal current;
		for (int i = 0; i < mGoals.size(); i++)
		{
			current = (Goal)mGoals.get(i);
			// Chance of lowering is 1 minus ratio times factor: last value 50, goal value 100,
			// RETRY_FACTOR 100 gives a threshold of 0.5, about half the time. A goal value of 0
			// makes the ratio infinite or NaN, and the goal is then never lowered.
			if (Math.random() > (lastValue / (double)current.getValue()) * 
				(Value.get("RETRY_FACTOR") / 100f) )
			{
				current.lowerEnough();
			}
		}
	}
	
	/**
	* Here we find a place to retreat to.
	*/
	public void setRetreat (GoalList pList)
	{
		Logger.log(mUnit.getLocation() + ": Setting retreat", 0);
		int value = 0;
		Goal best = null;
		
		// Find our retreat options
		List results = mWorld.getLastTurnState().getResultList();
		Location retreats[] = null;
		// The first DislodgedResult whose order came from this unit's location supplies the
		// retreat options.
		for (int i = 0; i < results.size(); i++)
		{
			if (results.get(i) instanceof DislodgedResult &&
				((OrderResult)results.get(i)).getOrder().getSource().equals(mUnit.getLocation()))
			{
				retreats = ((DislodgedResult)results.get(i)).getRetreatLocations();
				break;
			}
		}
		
		// If we can't retreat, we must disband the UnitAgent
		if (retreats == null)
		{
			Logger.log(mUnit.getLocation() + ": No retreat possible!", 0);
			mOrder = makeDisbandGoal(0).getOrder();
			return;
		}
		
		// Else evaluate options.
		for (int ret = 0; ret < retreats.length; ret++)
		{
			// A retreat option is skipped both when its province is taken and when the goal built
			// for it is taken.
			if (!pList.isTaken(retreats[ret].getProvince()))
			{
				value = evaluate(retreats[ret], mWorld);

				if (best == null || value > best.getValue())
				{
					Goal lookie = makeRetreatGoal(value, retreats[ret]);
					if (!pList.isTaken(lookie))
						best = lookie;
				}
			}
			else
			{
				Logger.log(mUnit.getLocation() + ": " + retreats[ret] + " already taken!", 0);
			}
		}
		
		// If agent could not find a retreat, we make a disband-order
		if (best == null)
			best = makeDisbandGoal(0);
		else
			pList.take(best);
			
		mOrder = best.getOrder();
	}
	
	/** 
	* Support all possible goals.
	*/
	public void addAllSupports (GoalList pList)
	{
		// Only units without an order or with a hold may support; holding units keep their hold
		// and only add support orders.
		if (!(mOrder == null || mOrder instanceof Hold))
			return;

		Iterator goalIt = pList.goalIterator();
		Goal currentGoal;
				
		while (goalIt.hasNext())
		{
			currentGoal = (Goal)goalIt.next();
			// Own goals are skipped, and so are goals whose largest threat from one power is below
			// their settle-for value.
			if (currentGoal.getAgent() == this || currentGoal.getThreats().maxPowerSize() < currentGoal.getEnough())
				continue;

			// If target is this province then we don't support, but we might get support
			// with move into province.
			if (currentGoal.getObjective() == getProvince())
				continue;
				
			// if distance between a goal and UnitAgent is 1 set a support for that goal.
			if (mWorld.getDistance(currentGoal.getObjectiveLocation(), mUnit.getLocation()) == 1)
			{
				// Support the move into the objective, otherwise support the hold.
				if (currentGoal.isMove())
					currentGoal.addSupport(makeSupport(Support.SUPPORT_ORDER, 
						currentGoal.getOrder().getSourceUnitType(), currentGoal.getOrder().getSource(),
						((Move)currentGoal.getOrder()).getDest() ));
				else
					currentGoal.addSupport(makeSupport(Support.SUPPORT_ORDER,
						currentGoal.getOrder().getSourceUnitType(), currentGoal.getOrder().getSource(),
						currentGoal.getOrder().getSource()));

				mSupGoals.add(currentGoal);
			}
			
			// Only attack the goal's threats if we have no order of our own
			if (mOrder != null)
				continue;
			
			Iterator threatIt = currentGoal.getThreats().iterator();
			Threat currentThreat;
			
			while (threatIt.hasNext())
			{
				currentThreat = (Threat)threatIt.next();
				// The unit sitting in the objective is not cut here, since the goal's own move
				// attacks it.
				if (mWorld.getDistance(currentThreat.getUnit().getLocation(), mUnit.getLocation()) == 1 &&
					!currentThreat.getUnit().getLocation().getProvince().equals(currentGoal.getObjective()))
				{
					currentGoal.addSupport(
						makeSupport(
							Support.CUT_THREAT,
							mUnit.getType(),
							currentGoal.getOrder().getSource(),
							currentThreat.getUnit().getLocation() ) );
							
					mSupGoals.add(currentGoal);
				}
			}
		}
	}
	
	/**
	* Distribute the goal with highest enough. If there is no goal with enough
	* left, then release these support-orders, delete these goals and reiterate.
	* When our current goal is taken by another UnitAgent, then we lower it to
	* a random value and reiterate.
	*/
	void pickGoalDist (GoalList pList)
	{
		// Goals are distributed while the best remaining goal belongs to this agent; the next
		// owner is then handled by a nested call, so each hand-off deepens the recursion.
		while (pList.size() > 0 && pList.first().getAgent() == this)
		{
			// Random lowering of settle-for values on every pass lets goals that keep failing be
			// accepted with less support.
			calibrateList();
			
			// current goal
			Goal goal = pList.first();
			
			HashSet supporters = new HashSet();
			HashSet supports = new HashSet();
			SupportSortedSet deniedSupport = new SupportSortedSet();
			Iterator supIt;
			Support currentSup;
			ArrayList threatsToRemove = new ArrayList();
			
			// The UnitAgent has won and shall get it's goal.
			int enough = goal.getEnough();
			int wanted = goal.getWanted();
				
			// If the objective is already taken, remove the goal from the list.
			// Last-resort goals are kept.
			if (pList.isTaken(goal) && !goal.isLastResort())
			{
				Logger.log(mUnit.getLocation() + ": " + pList.first().getObjectiveLocation()
					+ " already taken", 1);
				pList.remove(pList.first());
				continue;
			}
			
			// Create a list of threats that does not need to be addressed.
			supIt = goal.getSupports().iterator();
			while (supIt.hasNext())
			{
				currentSup = (Support)supIt.next();
				// Supports carrying Threat.NOTHREAT are always kept.
				if (pList.isAddressed(currentSup.getThreat()) >= 0 && currentSup.getThreat() != Threat.NOTHREAT)
				{
					supIt.remove();
					threatsToRemove.add(currentSup.getThreat());
				}
			}
			
			// remove those threats from threatList
			goal.getThreats().removeAllPowers(threatsToRemove);
			
			// if too few supports to cover threats
			if ( goal.getSupporters().size() - goal.getThreats().maxPowerSize() < enough &&
				goal.getThreats().maxPowerSize() != 0)
			{
			    // release them all
				pList.remove(pList.first());

				Logger.log(mUnit.getLocation() + ": " + goal + " not possible: S:"
					+ goal.getSupporters().size() + ", T:" + goal.getThreats().maxPowerSize()
					+ " need S-T:" + enough, 1);
				continue;
			}
			
			// check if enough "new" supports
			supIt = goal.getSupports().iterator();
			
			// Supports are collected until supporters minus threats reaches wanted; each agent
			// counts once and its extra supports go to deniedSupport.
			while ( (supporters.size() - goal.getThreats().maxPowerSize() < wanted) &&
				supIt.hasNext() )
			{
				currentSup = (Support)supIt.next();
				if (pList.isAddressed(currentSup.getThreat()) >= 0)
				{
					if (supporters.add(currentSup.getAgent()))
						supports.add(currentSup);
					else
						deniedSupport.add(currentSup);
				}
			}
			
			// The same test again, now with distinct supporters actually secured.
			if ( (supporters.size() - goal.getThreats().maxPowerSize() < enough) &&
				goal.getThreats().maxPowerSize() != 0)
			{
				pList.remove(pList.first());

				Logger.log(mUnit.getLocation() + ": support for " + goal + " not secured: S:"
					+ goal.getSupporters().size() + ", T:" + goal.getThreats().maxPowerSize()
					+ " need S-T:" + enough, 1);
				continue;
			}
			
			// else it's a go!
			supIt = supports.iterator();
			// Supports are accepted before the goal, and the goal is taken last so later goals for
			// the same objective are removed by the check above.
			while (supIt.hasNext())
			{
				((Support)supIt.next()).accept(pList);
			}

			// Accept support 
			goal.accept(pList);
			
			// Take objective from consideration
			pList.take(goal);
			
			Logger.log("Setting goal " + goal + " wanted " +
				wanted + " settled for " + enough + " was offered " +
				supporters.size(), 1);
		}
		
		// Nothing left to distribute.
		if (pList.size() == 0)
			return;
			
		// Pick next available for recursion and pick his goal.
		pList.first().getAgent().pickGoalDist(pList);
	}
	
	/**
	* Evaluates the given location from the power's view: its own value plus the values
	* of the locations within EVAL_SCOPE steps, scaled by RANGE_DECLINE per step.
	*/
	private static int evaluate (Location pLoc, WorldModel pWorldModel)
	{
		float value = value(pLoc, pWorldModel);
		
		// Add the values of surrounding locations, each province counted once
		final HashSet visited = new HashSet(140);
		// Provinces are visited in order of increasing distance, so each counts once, at its
		// smallest distance. Example: EVAL_SCOPE 2, RANGE_DECLINE 50, own 100, a neighbour 80, a
		// centre two steps away 60: 100 + 40 + 15 = 155.
		for (int i = 1; i <= Value.get("EVAL_SCOPE"); i++)
		{
			// get all locations from pLoc in distance i
			final ArrayList locs = pWorldModel.getLocationsAtDistance(pLoc, i);

			for (int loc = 0; loc < locs.size(); loc++)
			{
				if (visited.add(((Location)locs.get(loc)).getProvince()))
				{
					// If the location hasn't been visited we get the locations value and scale
					// it with range decline ^ i
					value += value(
						(Location)locs.get(loc), pWorldModel) *
						Math.pow(Value.get("RANGE_DECLINE") / 100.0, i);
				}
			}
		}
		
		Logger.log("Evaluating " + pLoc + " to " + Math.round(value), 0);
		
		return Math.round(value);
	}
	
	/**
	* The value of a single location; only supply centers are worth anything.
	*/
	private static float value (Location pLoc, WorldModel pWorldModel)
	{
		// If it ain't a supply center, there can be no points for it
		if (!pLoc.getProvince().hasSupplyCenter())
			return 0f;
		
		float value = 0;

		// Check if the province is threatened
		boolean threatened = false;

		final Location[] neigh = pWorldModel.getAllNeighbours(pLoc);
			
		// Check for enemy unit that can attack the supply center
		for (int i = 0; i < neigh.length; i++)
		{
			if (pWorldModel.getCurrentPos().getUnit(neigh[i].getProvince()) != null)
			{
				final Unit u = pWorldModel.getCurrentPos().getUnit(neigh[i].getProvince());
				// The enemy unit must itself be adjacent to the centre, not only stand on a
				// neighbouring location.
				if (u.getPower() != pWorldModel.getPower() &&
					u.getLocation().isAdjacent(pLoc.getProvince()) )
				{
					threatened = true;
					break;
				}
			}
		}

		// If we own it, we'd like to defend it
		if (pWorldModel.getCurrentPos().getSupplyCenterOwner(pLoc.getProvince())
			== pWorldModel.getPower())
		{
			// An owned centre that is not threatened is worth 0.
			if (threatened)
			{
				// The province is threatened by another power but we own it
				if (pWorldModel.getLastTurnState().getPhase().getSeasonType() ==
						Phase.SeasonType.FALL)
						value += Value.get("OWN_CENTER_THREATENED_FALL");
				else
						value += Value.get("OWN_CENTER_THREATENED_SPRING");
				
				// If it's home province we'd like to defend it even more
				if (pWorldModel.getPower().equals(pWorldModel.getCurrentPos()
					.getSupplyCenterHomePower(pLoc.getProvince())) )
					value += Value.get("OWN_HOME_CENTER");
			}
		}
		
		// we do not own it, we'd like to take it
		else
		{
			// The province not owned, but should be valued
			if (pWorldModel.getLastTurnState().getPhase().getSeasonType() ==
					Phase.SeasonType.FALL)
					value += Value.get("ENEMY_CENTER_FALL");
			else
					value += Value.get("ENEMY_CENTER_SPRING");
					
			// It's a home province and we'd like it even more
			if (pWorldModel.getPower().equals(pWorldModel.getCurrentPos().
					getSupplyCenterHomePower(pLoc.getProvince())) )
					value += Value.get("ENEMY_HOME_CENTER");
		} // end of else

		return value;
	}
	
	/** Get the unit associated with this agent. */
	public Unit getUnit()
	{
			return mUnit;
	}
	

	/** 
	* Create a Goal with the given parameters.
	*/
	private Goal makeGoal (Location pLoc, ArrayList pThreats, int pValue)
	{
		// Loose equality covers the own province on any coast, which becomes a hold.
		if (pLoc.equalsLoosely(mUnit.getLocation()))
		{
			return new Goal(
				this, pValue, pThreats,
				OrderFactory.getDefault().createHold(mPower, mUnit.getLocation(), mUnit.getType()),
				Value.get("WANTED_HOLD") );
		}

		// If it's a supply center AND we own it we only want hold strength
		if (pLoc.getProvince().hasSupplyCenter() &&
			mWorld.getCurrentPos().getSupplyCenterOwner( pLoc.getProvince() ) == mPower)
		{
			return new Goal(
				this, pValue, pThreats,
				OrderFactory.getDefault().createMove(mPower, mUnit.getLocation(), mUnit.getType(), pLoc),
				Value.get("WANTED_HOLD") );
		}
		
		return new Goal(
			this, pValue, pThreats,
			OrderFactory.getDefault().createMove(mPower, mUnit.getLocation(), mUnit.getType(), pLoc),
			Value.get("WANTED_MOVE") );
	}
	
	/**
	* Creates a disband goal. It should always be possible to execute a disband order.
	*
	* @param pValue comparison value for multiple disband options.
	*/
	private Goal makeDisbandGoal (int pValue)
	{
		// Disband and retreat goals carry no threats and want 0 supports.
		return new Goal(this, pValue, new ArrayList(), OrderFactory.getDefault().
			createDisband(mPower, mUnit.getLocation(), mUnit.getType()),
			0 );
	}
	
	/**
	* Creates a retreat goal.
	*/
	private Goal makeRetreatGoal (int pValue, Location pDest)
	{
		return new Goal(this, pValue, new ArrayList(), OrderFactory.getDefault().
			createRetreat(mPower, mUnit.getLocation(), mUnit.getType(), pDest),
			0 );
	}
	
	/** 
	* Create a Support with the given parameters.
	*	@param pType 0 = no support, 1 = support the unit at pSource (a hold if pSource equals pDest,
	*	otherwise its move to pDest), 2 = move to pDest
	*/
	private Support makeSupport (int pType, Unit.Type pUnitType, Location pSource, Location pDest)
	{
		Order o = null;

		switch (pType)
		{
			case 0:
					return new Support(0,this, null, 0);

			// mLastAddedGoal must be set, otherwise the value lookup throws a
			// NullPointerException.
			case Support.SUPPORT_ORDER:
			{
				// Equal source and destination mean a supported hold rather than a supported move.
				if (pSource.equals(pDest))
				{
					o = OrderFactory.getDefault().
							createSupport(mPower, mUnit.getLocation(), mUnit.getType(), pSource, mPower, pUnitType );
					
					return new Support(mLastAddedGoal.getValue(), this, o, Support.SUPPORT_ORDER);
				}
				else
				{
					o = OrderFactory.getDefault().
							createSupport(mPower, mUnit.getLocation(), mUnit.getType(), pSource, mPower, pUnitType, pDest );
							
					return new Support(mLastAddedGoal.getValue(), this, o, Support.SUPPORT_ORDER);
				}
			}

			// Cutting a threat is a plain move of this unit into the threat's location; pSource is
			// not used.
			case Support.CUT_THREAT:
			{
				o = OrderFactory.getDefault().
						createMove(mPower, mUnit.getLocation(), mUnit.getType(), pDest);

				return new Support(mLastAddedGoal.getValue(), this, o, Support.CUT_THREAT);
			}
			
			default:
				return null;
		}
	}
	
	/**
	* Makes a new agent to be built at the best build location.
	*
	* @param pHome home provinces to consider for building.
	*/
	public static UnitAgent getNew (Province[] pHome, WorldModel pWorldModel)
	{
		final ArrayList locations = new ArrayList();
		for (int i = 0; i < pHome.length; i++)
		{
			// Only own centres that are empty are build candidates; every such province gets a
			// land location, plus one per coast if it is coastal.
			if (pWorldModel.getCurrentPos().getSupplyCenterOwner(pHome[i]).getName()
				.equals(pWorldModel.getPower().getName()) &&
				pWorldModel.getCurrentPos().getUnit(pHome[i]) == null)
			{
				locations.add(new Location(pHome[i], Coast.LAND));
				
				if (pHome[i].isMultiCoastal())
				{
					final Coast[] coasts = pHome[i].getValidDirectionalCoasts();
					for (int c = 0; c < coasts.length; c++)
					{
						locations.add(new Location(pHome[i], coasts[c]));
					}
				}
				
				else if (pHome[i].isCoastal())
					locations.add(new Location(pHome[i], Coast.SINGLE));
			}
		}
		
		if (locations.isEmpty())
			return null;

		Location bestLand = null;
		Location bestSea = null;
		int landVal = 0;
		int seaVal = 0;
		int tempVal = 0;
		for (int i = 0; i < locations.size(); i++)
		{
			if ( ((Location)locations.get(i)).getCoast() == Coast.LAND)
			{
				tempVal = evaluate((Location)locations.get(i), pWorldModel);
				// A location must score above 0 to be chosen, so if none does the method returns
				// null although candidates exist.
				if (tempVal > landVal)
				{
					landVal = tempVal;
					bestLand = (Location)locations.get(i);
				}
			}
			else
			{
				tempVal = evaluate((Location)locations.get(i), pWorldModel);
				if (tempVal > seaVal)
				{
					seaVal = tempVal;
					bestSea = (Location)locations.get(i);
				}
			}
		}

		UnitAgent ret = null;
		
		// Build an army if the army ratio is below target and a land location exists,
		// or if there is no sea location but a land one. Otherwise build a fleet.
		if ( (pWorldModel.getArmyRatio() < pWorldModel.getTargetArmyRatio() ||
			bestSea == null) && (bestLand != null) )
		{
			ret = new UnitAgent(new Unit(pWorldModel.getPower(), Unit.Type.ARMY), pWorldModel);
			ret.getUnit().setLocation(bestLand);
		}
		else if (bestSea == null)
			return null;
		// Since we're beyond the previous if we know we're able to build in a valid location.
		else
		{
			ret = new UnitAgent(new Unit(pWorldModel.getPower(), Unit.Type.FLEET), pWorldModel);
			ret.getUnit().setLocation(bestSea);
		}
		
		Logger.log("Build - army ratio is " + pWorldModel.getArmyRatio() + " and target ratio is " +
			pWorldModel.getTargetArmyRatio() + ". We are building " + ret.getUnit(), 1);
		
		return ret;
	}
	
	/**
	* Commit to the order. This agent's goals are removed from the goalList passed to the method,
	* and unless the order is a hold, its supports are withdrawn from the goals it supported.
	*/
	public void commitTo (Order pOrder, GoalList pList)
	{
		// Remove own goals from GoalList for other agents,
		// withdraw from supported goals.
		for (int i = 0; i < mGoals.size(); i++)
			pList.remove((Goal)mGoals.get(i));
		
		Iterator i;
		// After a hold the unit keeps the supports it offered; any other order withdraws them.
		if (!(pOrder instanceof Hold))
		{
			i = mSupGoals.iterator();
			while (i.hasNext())
			{
				((Goal)i.next()).removeSupporter(this);
			}
		}
		
		mOrder = pOrder;
		mGoals.clear();
	}
	
	/** Returns the order. */
	public final Order getOrder()
	{
		return mOrder;
	}
	
	/** Sets the order to null and resets the goals... use with care! */
	public void clearOrder ()
	{
		mOrder = null;
		mLastAddedGoal = null;
		mTriedGoals.clear();
		mGoals.clear();
	}

	/** Get the province the UnitAgent is located in. */
	public Province getProvince ()
	{
		return mUnit.getLocation().getProvince();
	}
}
