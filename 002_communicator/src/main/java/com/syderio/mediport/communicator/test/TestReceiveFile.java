/*
 * Runs the receive job once as a console test. The constructor loads logging and gateway
 * configuration in that order, logs a banner, and calls the job directly on the current thread.
 * Any exception from the job is logged as fatal, and construction then continues into a loop that
 * waits on standard input. That loop returns at end of input or exits the process when a line
 * reads exit.
 */
package com.syderio.mediport.communicator.test;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.config.MGLogger;
import com.syderio.mediport.communicator.scheduler.ReceiveJob;

import java.io.IOException;
import java.io.PrintStream;

import org.apache.log4j.Logger;

/**
 * Gateway TestClasse
 */
public class TestReceiveFile {
    private Logger mLog = Logger.getLogger(TestReceiveFile.class);
    private PrintStream mOut = System.out;

    /**
     * Creates a new instance of TestReceiveFile
     */
    public TestReceiveFile() {
        // Both loads precede the banner and the job, so log output and job settings are configured
        // before either is used.
        try {
            // Lade Logger
            MGLogger.load();
            // Lade MGC Config
            MGConfig.load();
            Logger mLog = Logger.getLogger(TestReceiveFile.class);
            mLog.info("**********************************************");
            mLog.info("*** Start  TestReceiveFile             ***");
            mLog.info("*** [Exit] TestReceiveFile beenden.    ***");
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
        new TestReceiveFile();
    }

    /**
     * Set current Thread waiting time
     * @input long millis
     */
    protected void setWaitingTime(long millis) {
        try {
            // An interruption cuts the wait short, and the exception is printed rather than
            // rethrown.
            Thread.sleep(millis);
        }
        catch (InterruptedException intEx) {
            intEx.printStackTrace();
        }
    }

    /**
     * Runs the receive job once
     */
    private void dotest() {
        ReceiveJob lReceiveJob = new ReceiveJob();
        try {
            // The job is invoked with null as its argument, so it runs exactly once here rather
            // than on a schedule; its failures end in the fatal log entry.
            lReceiveJob.execute(null);
        } catch (Exception e) {
            mLog.fatal("lReceiveJob", e);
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
		        // Bytes collect in the buffer until a newline, with carriage returns ignored, and
		        // then the whole line is compared to exit without regard to case.
		        if (i == '\n') {
			        if (lBuf.toString().equalsIgnoreCase("exit")) {
                        System.exit(0);
                        return;
                    } else {
                        System.out.println("Beenden Sie das Program mit [Exit] !");
                        // Any other line prints the prompt, and the outer loop restarts with an
                        // empty buffer.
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
