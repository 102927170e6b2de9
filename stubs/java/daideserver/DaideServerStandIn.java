// Stand-in for a DAIDE game server; it does not adjudicate. It listens on a port (16713 unless
// told), takes one client, and plays a game script: a text file of DAIDE messages, one a line
// (# starts a comment), sent in order. After MAP it waits for the client's answer, after each NOW
// for the client's SUB (up to 10 seconds, as a server's move time limit), and at the end it sends
// OFF. It prints all that it sends (>>) and receives (<<).
// Usage: java daideserver.DaideServerStandIn SCRIPT [PORT]
package daideserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

public class DaideServerStandIn {
    private static final long DEADLINE_MILLIS = 10000;

    public static void main(String[] args) throws Exception {
        List<String> script = Files.readAllLines(Path.of(args[0])).stream()
                .filter(line -> !line.isBlank() && !line.startsWith("#")).collect(Collectors.toList());
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 16713;
        try (ServerSocket listener = new ServerSocket(port)) {
            System.out.println("Listening on port " + port);
            try (Socket client = listener.accept()) {
                play(script, client);
            }
        }
    }

    private static void play(List<String> script, Socket client) throws IOException, InterruptedException {
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
        Thread reader = new Thread(() -> {
            try {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    System.out.println("<< " + line);
                    received.add(line);
                }
            } catch (IOException e) {
                System.out.println("Client gone: " + e.getMessage());
            }
        });
        reader.setDaemon(true);
        reader.start();
        PrintWriter out = new PrintWriter(client.getOutputStream(), true, StandardCharsets.UTF_8);
        await(received, "NME");
        for (String line : script) {
            out.println(line);
            System.out.println(">> " + line);
            if (line.startsWith("MAP")) {
                await(received, "");
            } else if (line.startsWith("NOW")) {
                await(received, "SUB");
            }
        }
        if (script.isEmpty() || !script.get(script.size() - 1).equals("OFF")) {
            out.println("OFF");
            System.out.println(">> OFF");
        }
    }

    /** Waits for a message that starts with the prefix, up to the deadline. */
    private static void await(BlockingQueue<String> received, String prefix) throws InterruptedException {
        long end = System.currentTimeMillis() + DEADLINE_MILLIS;
        for (String line = ""; line != null; line = received.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) {
            if (!line.isEmpty() && line.startsWith(prefix)) {
                return;
            }
        }
        System.out.println("No " + (prefix.isEmpty() ? "answer" : prefix) + " within the deadline");
    }
}
