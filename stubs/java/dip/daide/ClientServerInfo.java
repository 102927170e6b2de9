// Stand-in for jDip's dip.daide.ClientServerInfo: the bot's name and version, and where the server is.
package dip.daide;

import java.net.InetAddress;

public class ClientServerInfo {
    final String name;
    final String version;
    final InetAddress address;
    final int port;

    /** @param observer not used here: the client always joins as a player */
    public ClientServerInfo(String name, String version, InetAddress address, int port, boolean observer) {
        this.name = name;
        this.version = version;
        this.address = address;
        this.port = port;
    }
}
