// Stand-in for jDip's DAIDE client, dip.daide.DaideServer: the connection to a DAIDE server, one
// message a line in DAIDE's text notation. It sends the client's messages, and reads the server's
// and calls the DaideClient for each.
package dip.daide;

import dip.daide.comm.DisconnectedException;
import dip.daide.comm.UnknownTokenException;
import dip.order.Order;
import dip.order.OrderException;
import dip.order.OrderFactory;
import dip.order.result.DislodgedResult;
import dip.order.result.OrderResult;
import dip.world.Brackets;
import dip.world.Location;
import dip.world.Phase;
import dip.world.Position;
import dip.world.Power;
import dip.world.TurnState;
import dip.world.Unit;
import dip.world.World;
import dip.world.WorldFactory;
import dip.world.variant.VariantManager;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class DaideServer {
    private final ClientServerInfo info;
    private final DaideClient client;
    private PrintWriter out;
    private World world;

    public DaideServer(ClientServerInfo info, DaideClient client) {
        this.info = info;
        this.client = client;
    }

    /** Connects, sends NME, and from then on reads the server's messages on a thread of its own. */
    public void connect() throws IOException, DisconnectedException {
        // Messages travel as UTF-8 text lines in this stub, unlike the DAIDE protocol, which sends
        // framed binary messages of tokens.
        Socket socket = new Socket(info.address, info.port);
        out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        send("NME ('" + info.name + "') ('" + info.version + "')");
        new Thread(() -> {
            try {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    receive(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }, "DAIDE reader").start();
    }

    /** Sends SUB with the orders. */
    public void submitOrders(Order[] orders) throws DisconnectedException, OrderException {
        String sub = "SUB";
        for (Order order : orders) {
            sub += " (" + order + ")";
        }
        send(sub);
    }

    public void acceptMap(String name) throws UnknownTokenException, DisconnectedException {
        send("YES (MAP ('" + name + "'))");
    }

    private void send(String message) throws DisconnectedException {
        if (out != null) {
            out.println(message);
        }
        if (out == null || out.checkError()) {
            throw new DisconnectedException("Not connected to " + info.address + ":" + info.port);
        }
    }

    private void receive(String line) throws IOException {
        List<?> msg = Brackets.parse(line);
        List<?> arg = msg.size() > 1 && msg.get(1) instanceof List ? (List<?>) msg.get(1) : List.of();
        switch ((String) msg.get(0)) {
            case "MAP":
                VariantManager.init(new File[] {new File("variants")}, false);
                world = WorldFactory.getInstance().createWorld(VariantManager.getVariant(unquote(arg.get(0)), 0));
                client.setWorld(world, unquote(arg.get(0)));
                break;
            case "HLO":
                GameInfo gameInfo = new GameInfo();
                gameInfo.power = (String) arg.get(0);
                client.setGameInfo(gameInfo);
                break;
            case "SCO":
                for (Object centres : msg.subList(1, msg.size())) {
                    List<?> group = (List<?>) centres;
                    for (Object token : group.subList(1, group.size())) {
                        world.getLastTurnState().getPosition().setSupplyCenterOwner(
                                world.getMap().getProvinceMatching((String) token), power(group.get(0)));
                    }
                }
                break;
            case "NOW":
                newTurn(new Phase((String) arg.get(0), (String) arg.get(1)), msg.subList(2, msg.size()));
                break;
            case "ORD":
                List<?> order = (List<?>) msg.get(2);
                String action = Brackets.text(order.subList(1, order.size()));
                Unit unit = order.get(0) instanceof List ? unit((List<?>) order.get(0)) : new Unit(power(order.get(0)), null);
                client.orderResult(new OrderResult(new Order(unit.getPower(), unit.getLocation(), unit.getType(),
                        action.substring(1, action.length() - 1))));
                break;
            case "YES":
                client.acceptMessage((String) arg.get(0), texts(arg));
                break;
            case "REJ":
                client.rejectedMessage((String) arg.get(0), texts(arg));
                break;
            case "HUH":
            case "PRN":
                client.receiveError(line);
                break;
            case "FRM":
                client.receiveMessage(Brackets.text(msg.get(3)), power(arg.get(0)));
                break;
            case "SLO":
                client.solo(power(arg.get(0)));
                break;
            case "DRW":
                client.draw();
                break;
            case "SMR":
                results(msg.subList(2, msg.size()));
                break;
            case "OFF":
                client.disconnect();
                break;
            default:
                break;
        }
    }

    /** NOW: a new turn with its units; a unit with MRT is dislodged and may retreat to the places listed. */
    private void newTurn(Phase phase, List<?> units) {
        Position position = new Position(world.getLastTurnState().getPosition());
        List<DislodgedResult> results = new ArrayList<>();
        for (Object entry : units) {
            List<?> tokens = (List<?>) entry;
            Unit unit = unit(tokens);
            if (tokens.size() > 3) {
                List<?> places = (List<?>) tokens.get(4);
                Location[] retreats = new Location[places.size()];
                for (int i = 0; i < retreats.length; i++) {
                    retreats[i] = world.getMap().getLocation(places.get(i), unit.getType() == Unit.Type.FLEET);
                }
                position.setDislodgedUnit(unit.getLocation().getProvince(), unit);
                results.add(new DislodgedResult(OrderFactory.getDefault().createHold(
                        unit.getPower(), unit.getLocation(), unit.getType()), retreats));
            } else {
                position.setUnit(unit.getLocation().getProvince(), unit);
            }
        }
        world.setTurnState(new TurnState(phase, position, results));
        client.worldUpdated(phase);
    }

    /** SMR (turn) (power ('name') ('version') centres) ... */
    private void results(List<?> rows) {
        Power[] powers = new Power[rows.size()];
        String[] names = new String[rows.size()];
        String[] versions = new String[rows.size()];
        int[] scores = new int[rows.size()];
        for (int i = 0; i < rows.size(); i++) {
            List<?> row = (List<?>) rows.get(i);
            powers[i] = power(row.get(0));
            names[i] = unquote(((List<?>) row.get(1)).get(0));
            versions[i] = unquote(((List<?>) row.get(2)).get(0));
            scores[i] = Integer.parseInt((String) row.get(3));
        }
        client.results(powers, names, versions, scores);
    }

    /** (RUS FLT (STP SCS)) */
    private Unit unit(List<?> tokens) {
        Unit unit = new Unit(power(tokens.get(0)), tokens.get(1).equals("AMY") ? Unit.Type.ARMY : Unit.Type.FLEET);
        unit.setLocation(world.getMap().getLocation(tokens.get(2), unit.getType() == Unit.Type.FLEET));
        return unit;
    }

    private Power power(Object token) {
        return world.getMap().getClosestPower((String) token);
    }

    private static String[] texts(List<?> parsed) {
        return parsed.stream().map(Brackets::text).toArray(String[]::new);
    }

    private static String unquote(Object text) {
        return ((String) text).replace("'", "");
    }
}
