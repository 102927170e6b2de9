package se.sytera.haai;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import se.sytera.haai.engine.HaAIEngine;

/**
 * This is the main HaAI class - run static void main() to get going or use
 * runGame() to run a single game.
 * 
 */
public class HaAI 
{		
    public static void main(String[] pArgs) throws IOException
    {
        // MAIN METHOD -----------------------------------------------------
        try 
        {
            switch(pArgs.length)
            {
            case 1: // server
                new HaAIEngine().runGame(new File("haai.xml"), new InetSocketAddress(pArgs[0], 16713));
                break;
            case 2: // server, port
                new HaAIEngine().runGame(new File("haai.xml"), new InetSocketAddress(pArgs[0], Integer.parseInt(pArgs[1])));
                break;
            default:
                new HaAIEngine().runGame(new File("haai.xml"), new InetSocketAddress(InetAddress.getLocalHost(), 16713));
                break;              
            }
        }
        catch (Exception e) 
        {
            System.out.println("Usage: HaAI [server] [port]");
            System.err.println(e);
        }
    }
}
