/*
 * Tests the bot end to end by playing the server on a loopback socket. join() opens an ephemeral
 * port, starts the engine with haai.xml, accepts its connection and runs the opening exchange
 * (NME, MAP and YES, then HLO naming Russia). play() then sends scripted server messages and turns
 * the bot's next SUB into a list of order texts. Some tests also read haai.log or capture standard
 * output to check what the engine reported. The last two tests run HaAI in a child JVM through
 * start(), so its exit code and printed messages can be checked.
 */
package se.sytera.haai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dip.world.Brackets;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

import se.sytera.haai.engine.HaAIEngine;

/**
 * Plays the DAIDE server's side on a loopback port against HaAIEngine and Communicator
 * as HaAI.main joins them. No test sends OFF to the engine in this JVM: it ends the program.
 */
public class GameTest
{
    private static final String START_SCO = "SCO (AUS BUD TRI VIE) (ENG EDI LON LVP) (FRA BRE MAR PAR) "
        + "(GER BER KIE MUN) (ITA NAP ROM VEN) (RUS MOS SEV STP WAR) (TUR ANK CON SMY) "
        + "(UNO BEL BUL DEN GRE HOL NWY POR RUM SER SPA SWE TUN)";
    private static final String SPRING_1901 = "NOW (SPR 1901) (AUS AMY BUD) (AUS AMY VIE) (AUS FLT TRI) "
        + "(ENG FLT EDI) (ENG FLT LON) (ENG AMY LVP) (FRA FLT BRE) (FRA AMY MAR) (FRA AMY PAR) "
        + "(GER FLT KIE) (GER AMY BER) (GER AMY MUN) (ITA FLT NAP) (ITA AMY ROM) (ITA AMY VEN) "
        + "(RUS AMY MOS) (RUS FLT SEV) (RUS FLT (STP SCS)) (RUS AMY WAR) (TUR FLT ANK) (TUR AMY CON) (TUR AMY SMY)";

    /**
     * Listening socket for one test, bound to loopback on a free port; the bot connects to it.
     */
    private ServerSocket mListener;
    /**
     * The single accepted connection from the bot, with mIn and mOut reading and writing its
     * lines.
     */
    private Socket mSocket;
    private BufferedReader mIn;
    private PrintWriter mOut;

    /**
     * Runs after every test. The null checks cover tests that fail before accept() or never call
     * listen(), as the start-up error test does.
     */
    @After
    public void close() throws Exception
    {
        if (mSocket != null) mSocket.close();
        if (mListener != null) mListener.close();
    }

    private void listen() throws Exception
    {
        // Port 0 lets the system choose a free port, read back later with getLocalPort; the
        // backlog of 1 is enough because only one client connects.
        mListener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    }

    private void accept() throws Exception
    {
        mSocket = mListener.accept();
        // A 30-second read timeout makes a silent bot fail readLine with a timeout rather than
        // hang the test run.
        mSocket.setSoTimeout(30000);
        mIn = new BufferedReader(new InputStreamReader(mSocket.getInputStream(), "UTF-8"));
        // Autoflush sends each println at once; without it, messages would stay buffered and the
        // bot's reply would never come.
        mOut = new PrintWriter(mSocket.getOutputStream(), true);
    }

    /** Starts a game as HaAI.main does, and has the bot join it as Russia. */
    private void join() throws Exception
    {
        listen();
        // runGame is called before accept(), on the same thread. The listening socket queues the
        // bot's connection in its backlog, so this works only if runGame returns without waiting
        // for any reply from the server.
        new HaAIEngine().runGame(new File("haai.xml"),
            new InetSocketAddress(InetAddress.getLoopbackAddress(), mListener.getLocalPort()));
        accept();
        assertEquals("NME ('HaAI') ('0.64 standard')", mIn.readLine());
        mOut.println("MAP ('STANDARD')");
        assertEquals("YES (MAP ('STANDARD'))", mIn.readLine());
        // HLO assigns RUS; the passcode and level are sent as a server would send them, but
        // DaideServer reads only the power token.
        mOut.println("HLO (RUS) (1234) ((LVL 0))");
    }

    /** Sends the messages and returns the orders of the SUB that answers the last. */
    private List play(String... pMessages) throws Exception
    {
        for (int i = 0; i < pMessages.length; i++)
        {
            // All messages are sent before anything is read, so the bot gets the whole batch
            // first.
            mOut.println(pMessages[i]);
        }
        // Only one line is read, so the bot's first output after the batch must be the SUB or the
        // assertion fails.
        String sub = mIn.readLine();
        assertTrue(sub, sub.startsWith("SUB "));
        List orders = new ArrayList();
        List parsed = Brackets.parse(sub);
        // Brackets.parse gives the SUB token at index 0 and then one group per order, so the loop
        // starts at 1.
        for (int i = 1; i < parsed.size(); i++)
        {
            String order = Brackets.text(parsed.get(i));
            // Drops the group's outer parentheses, for example "((RUS FLT SEV) RTO RUM)" becomes
            // "(RUS FLT SEV) RTO RUM".
            orders.add(order.substring(1, order.length() - 1));
        }
        return orders;
    }

    @Test
    public void joinsAsItsPowerAndLogsTheTargetArmyRatio() throws Exception
    {
        join();
        // A single Russian army keeps the turn small; waiting for the SUB also ensures the lines
        // were logged before the log is read.
        play(START_SCO, "NOW (SPR 1901) (RUS AMY MOS)");
        String log = Files.readString(Path.of("haai.log"));
        assertTrue(log, log.contains("Pulled RUS"));
        // The factor is the ratio of the two counts: 26 / 25 = 1.04.
        assertTrue(log, log.contains("Can reach 26 by land and 25 by sea. Returning land factor 1.04"));
    }

    @Test
    public void movementGivesEachOwnUnitOneHoldMoveOrSupport() throws Exception
    {
        join();
        List orders = play(START_SCO, SPRING_1901);
        String[] units = { "(RUS AMY MOS)", "(RUS FLT SEV)", "(RUS FLT (STP SCS))", "(RUS AMY WAR)" };
        // One order per Russian unit, in the order the NOW listed them.
        assertEquals(units.length, orders.size());
        for (int i = 0; i < units.length; i++)
        {
            String order = (String)orders.get(i);
            assertTrue(order, order.startsWith(units[i] + " "));
            String action = order.substring(units[i].length() + 1);
            // Each order must be a hold, a support of some Russian unit, or a move to one of the
            // listed provinces.
            assertTrue(order, action.equals("HLD") || action.matches("SUP \\(RUS .*")
                || Arrays.asList("MTO UKR", "MTO GAL", "MTO SIL", "MTO PRU", "MTO LVN", "MTO STP", "MTO SEV",
                    "MTO RUM", "MTO BLA", "MTO ARM", "MTO BOT", "MTO FIN", "MTO WAR", "MTO MOS").contains(action));
        }
    }

    @Test
    public void retreatsToTheBestFreePlaceElseDisbands() throws Exception
    {
        join();
        // SEV may retreat to ARM or RUM, UKR only to RUM, and WAR nowhere; MOS is not dislodged
        // and gets no order.
        List orders = play(START_SCO, "NOW (SUM 1901) (TUR FLT SEV) (AUS AMY WAR) (AUS AMY UKR) "
            + "(RUS FLT SEV MRT (ARM RUM)) (RUS AMY UKR MRT (RUM)) (RUS AMY WAR MRT ()) (RUS AMY MOS)");
        // The test expects UKR to disband even though RUM was offered, because the fleet has
        // already been sent there.
        assertEquals(Arrays.asList("(RUS FLT SEV) RTO RUM", "(RUS AMY UKR) DSB", "(RUS AMY WAR) DSB"), orders);
    }

    @Test
    public void buildsOnFreeOwnedHomeCentresAndWaivesTheRest() throws Exception
    {
        join();
        // Russia has 6 centres and 2 units, so 6 − 2 = 4 builds. Of its home centres, MOS and SEV
        // hold its own units and WAR holds an Austrian army, which leaves only STP free.
        List orders = play("SCO (RUS MOS SEV STP WAR RUM SWE) (AUS BUD TRI VIE)",
            "NOW (WIN 1901) (RUS AMY MOS) (RUS FLT SEV) (AUS AMY WAR)");
        assertEquals(4, orders.size());
        // The one build may be an army or a fleet on either coast of STP.
        assertTrue(orders.toString(), ((String)orders.get(0)).matches("\\(RUS (AMY STP|FLT \\(STP [NS]CS\\))\\) BLD"));
        assertEquals(Arrays.asList("RUS WVE", "RUS WVE", "RUS WVE"), orders.subList(1, 4));

        // every centre owned and none threatened: no build site is worth anything, so all are waived
        orders = play("SCO (RUS ANK BEL BER BRE BUD BUL CON DEN EDI GRE HOL KIE LON LVP MAR MOS MUN NAP NWY PAR "
            + "POR ROM RUM SER SEV SMY SPA STP SWE TRI TUN VEN VIE WAR)", "NOW (WIN 1905) (RUS AMY SEV) (RUS AMY STP) (RUS AMY WAR)");
        assertEquals(Collections.nCopies(31, "RUS WVE"), orders);
    }

    @Test
    public void removesTheLeastValuedUnitsWhenCentresWereLost() throws Exception
    {
        join();
        // Russia keeps 2 centres but has 4 units, so 4 − 2 = 2 units must be removed.
        List orders = play("SCO (RUS MOS STP) (AUS BUD TRI VIE WAR) (TUR ANK CON SMY SEV)",
            "NOW (WIN 1902) (AUS AMY WAR) (AUS AMY BUD) (TUR FLT SEV) (TUR AMY CON) "
            + "(RUS AMY MOS) (RUS AMY UKR) (RUS FLT BOT) (RUS FLT RUM)");
        // The test expects the two fleets to go and the armies at MOS and UKR to stay.
        assertEquals(Arrays.asList("(RUS FLT BOT) REM", "(RUS FLT RUM) REM"), orders);
    }

    @Test
    public void takesTheServersOtherMessagesAndPlaysOn() throws Exception
    {
        // The engine prints some server messages to standard output. The stream is captured here
        // and restored in the finally block, so a failure cannot leave it redirected for later
        // tests.
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        List orders;
        try
        {
            join();
            // Each message reaches a different DaideClient callback in DaideServer. The second ORD
            // names only a power, not a unit, and the closing NOW must still get a SUB.
            orders = play(START_SCO, "YES (NME ('HaAI') ('0.64 standard'))", "REJ (SUB ((RUS AMY MOS) MTO SER))",
                "HUH (ERR SUB)", "PRN (SUB ((RUS AMY MOS) HLD)", "FRM (ENG) (RUS) (PRP (PCE (ENG RUS)))",
                "ORD (SPR 1901) ((RUS AMY MOS) HLD) (SUC)", "ORD (SPR 1901) (RUS WVE) (SUC)", "SLO (TUR)", "DRW",
                "SMR (SPR 1905) (ENG ('HoldBot') ('1.0') 5) (RUS ('HaAI') ('0.64 standard') 4)",
                "NOW (FAL 1901) (RUS AMY MOS)");
        }
        finally
        {
            System.setOut(stdout);
        }
        assertEquals(1, orders.size());
        // The four lines must be printed together and in this order: the YES first, then the two
        // errors, then the FRM's press.
        assertTrue(printed.toString(), printed.toString().contains("NME('HaAI')('0.64 standard')\n"
            + "Error: HUH (ERR SUB)\nError: PRN (SUB ((RUS AMY MOS) HLD)\nMessage: (PRP (PCE (ENG RUS)))\n"));
        String log = Files.readString(Path.of("haai.log"));
        // One "OrderResult received" line is expected for each of the two ORD messages, right
        // after the rejection line.
        assertTrue(log, log.contains("Server rejected message: SUB((RUS AMY MOS) MTO SER)\nOrderResult received\nOrderResult received\n"));
    }

    /** Runs HaAI as a user starts it, in the given folder. */
    private static Process start(File pFolder, String... pArgs) throws Exception
    {
        // Uses the java binary under java.home and the test's own class path, so the child runs
        // the same compiled classes as the tests.
        List command = new ArrayList(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-cp", System.getProperty("java.class.path"), "se.sytera.haai.HaAI"));
        command.addAll(Arrays.asList(pArgs));
        // The working directory is where the child looks for haai.xml. Merging stderr into stdout
        // lets a single read capture all of its output.
        return new ProcessBuilder(command).directory(pFolder).redirectErrorStream(true).start();
    }

    @Test
    public void startsNamesItselfAndEndsOnOff() throws Exception
    {
        listen();
        Process bot = start(new File("."), "localhost", "" + mListener.getLocalPort());
        accept();
        assertEquals("NME ('HaAI') ('0.64 standard')", mIn.readLine());
        // OFF must make the child exit within 30 seconds with exit code 0.
        mOut.println("OFF");
        assertTrue(bot.waitFor(30, TimeUnit.SECONDS));
        assertEquals(0, bot.exitValue());
    }

    @Test
    public void startSaysWhatIsWrongWithoutSettingsOrWithABadPort() throws Exception
    {
        File empty = Files.createTempDirectory("haai").toFile();
        empty.deleteOnExit();
        // With no arguments and no haai.xml in its folder, the child must print only the absolute
        // path followed by " not found".
        Process bot = start(empty);
        assertTrue(bot.waitFor(30, TimeUnit.SECONDS));
        assertEquals(new File(empty, "haai.xml").getAbsolutePath() + " not found\n", new String(bot.getInputStream().readAllBytes()));

        // A port that is not a number must make the child print its usage line first.
        bot = start(new File("."), "localhost", "notaport");
        assertTrue(bot.waitFor(30, TimeUnit.SECONDS));
        assertTrue(new String(bot.getInputStream().readAllBytes()).startsWith("Usage: HaAI [server] [port]\n"));
    }
}
