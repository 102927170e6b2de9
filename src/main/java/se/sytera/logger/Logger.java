package se.sytera.logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes log messages of a level (0 = detail to 4 = fatal) at or above the limit,
 * to the log file once one is set and to standard output before that.
 */
public class Logger
{
    private static int mLimit = 0;
    private static PrintWriter mOut = new PrintWriter(System.out, true);

    public static synchronized void log(String pMessage, int pLevel)
    {
        if (pLevel >= mLimit)
        {
            mOut.println(pMessage);
        }
    }

    public static synchronized void setLogLimit(int pLimit)
    {
        mLimit = pLimit;
    }

    public static synchronized void setLogFile(File pFile) throws IOException
    {
        mOut = new PrintWriter(new FileWriter(pFile), true);
    }
}
