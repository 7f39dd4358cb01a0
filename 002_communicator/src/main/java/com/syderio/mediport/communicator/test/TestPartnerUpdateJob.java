/*
 * Runs the partner update job once from the console. The constructor loads logging and then
 * gateway configuration, writes a banner, and runs the job on the calling thread. It then blocks
 * on standard input until a line reading exit arrives or the input ends. A job exception is only
 * logged as fatal, so the exit loop is reached either way.
 */
package com.syderio.mediport.communicator.test;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.config.MGLogger;
import com.syderio.mediport.communicator.scheduler.PartnerUpdateJob;

import java.io.IOException;
import java.io.PrintStream;

import org.apache.log4j.Logger;

/**
 * Gateway TestClasse
 */
public class TestPartnerUpdateJob {
    private Logger mLog = Logger.getLogger(TestPartnerUpdateJob.class);
    private PrintStream mOut = System.out;

    /**
     * Creates a new instance of TestPartnerUpdateJob
     */
    public TestPartnerUpdateJob() {
        // Logging is loaded before configuration, and both are loaded before dotest, so the job
        // and its log calls start with the settings in place.
        try {
            // Lade Logger
            MGLogger.load();
            // Lade MGC Config
            MGConfig.load();
            Logger mLog = Logger.getLogger(StartGateway.class);
            mLog.info("**********************************************");
            mLog.info("*** Start  TestPartnerUpdateJob             ***");
            mLog.info("*** [Exit] TestPartnerUpdateJob beenden.    ***");
            mLog.info("**********************************************");

            dotest();

            readyToExit();
        }
        catch (Exception jsEx) {
            jsEx.printStackTrace();
        }
    }

    /**
     * Class Starter
     */
    public static void main(String[] args) {
        new TestPartnerUpdateJob();
    }

    /**
     * Set current Thread waiting time
     * @input long millis
     */
    protected void setWaitingTime(long millis) {
        try {
            // If interrupted, the sleep stops early and the exception is printed instead of being
            // passed on.
            Thread.sleep(millis);
        }
        catch (InterruptedException intEx) {
            intEx.printStackTrace();
        }
    }

    /**
     * Runs the partner update job once
     */
    private void dotest() {
        PartnerUpdateJob lPartnerUpdateJob = new PartnerUpdateJob();
        try {
            // execute_internal is called directly rather than through a scheduler, so dotest
            // returns only after this single run has finished.
            lPartnerUpdateJob.execute_internal();
        } catch (Exception e) {
            mLog.fatal("lPartnerUpdateJob", e);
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
		        int i = System.in.read();
		        // At the end of the input no exit line can come any more.
		        if (i < 0) {
		            return;
		        }
		        // A newline closes the line, and its text is compared to exit ignoring case;
		        // carriage returns are skipped below, so CR LF line ends still match.
		        if (i == '\n') {
			        if (lBuf.toString().equalsIgnoreCase("exit")) {
                        System.exit(0);
                        return;
                    } else {
                        System.out.println("Beenden Sie das Program mit [Exit] !");
                        // On a mismatch the prompt is printed, and the outer loop begins a new
                        // buffer for the next line.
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
