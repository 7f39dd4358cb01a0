/*
 * Starts the gateway test harness and runs a basic runtime check. The constructor loads the
 * logging setup, writes a start banner, and logs a sample message both before and after
 * MGString.replace, so the two log lines can be compared. Any exception in that sequence is caught
 * and printed.
 */
package com.syderio.mediport.communicator.test;

import com.syderio.mediport.communicator.config.MGLogger;
import com.syderio.mediport.communicator.utility.MGString;

import java.io.IOException;
import java.io.PrintStream;

import org.apache.log4j.Logger;

/**
 * Gateway starter including some basic tests at Runtime
 */
public class StartGateway {
    private Logger mLog = Logger.getLogger(StartGateway.class);
    private PrintStream mOut = System.out;

    /**
     * Creates a new instance of StartGateway
     */
    public StartGateway() {
        try {
            // MGLogger is constructed before the first log call so that the banner below is
            // written with the loaded configuration.
            new MGLogger(); // Lade Logger Konfiguration
            Logger mLog = Logger.getLogger(StartGateway.class);
            mLog.info("****************************************");
            mLog.info("*** Start  Appliation ***");
            mLog.info("*** [Exit] MGateway beenden.        ***");
            mLog.info("****************************************");

            String lMsg = "Dies ist ein Test\"test es\" für Stringreplace";
            mLog.info(lMsg);
            // Only the space is given as search text, with %20 as its replacement; the escaped
            // quotes are passed through as ordinary text.
            String lMsgTrans = MGString.replace(lMsg, " ", "%20");
            mLog.info(lMsgTrans);
        }
        catch (Exception jsEx) {
            jsEx.printStackTrace();
        }
    }

    /**
     * Class Starter
     */
    public static void main(String[] args) {
        new StartGateway();
    }

    /**
     * Set current Thread waiting time
     * @input long millis
     */
    protected void setWaitingTime(long millis) {
        try {
            // An interruption ends the sleep early, and the rest of the requested time is not
            // waited out.
            Thread.sleep(millis);
        }
        catch (InterruptedException intEx) {
            intEx.printStackTrace();
        }
    }

    /**
     * Exit gateway with EXIT statement
     */
    private void readyToExit() {
        try {
            StringBuffer lBuf = null;
            while (true) {
		        lBuf = new StringBuffer();
		        while (true) {
		        // Each byte read becomes one char in the buffer, and a line ends at a newline;
		        // carriage returns are skipped so that exit followed by CR LF still matches.
		        int i = System.in.read();
		        if (i == '\n') {
			        // The comparison ignores case, so Exit or EXIT also ends the process with
			        // status 0.
			        if (lBuf.toString().equalsIgnoreCase("exit")) {
                        System.exit(0);
                        return;
                    } else {
                        System.out.println("Beenden Sie das Program mit [Exit] !");
                        // Any other line prints the prompt and breaks to the outer loop, which
                        // starts a fresh buffer.
                        lBuf = null;
                        break;
                    }
                }
		        else if (i == '\r') {
                }
		        else {
                    lBuf.append((char)i);
                }
		        }
                }
        } catch (IOException ioEx) {
            ioEx.printStackTrace();
        }
    }
}
