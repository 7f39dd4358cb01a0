/*
 * Runs the send control file job once from the console and then waits for an exit line on standard
 * input. The constructor fixes the order: load logging, load gateway configuration, log a banner,
 * run the job, then block in the exit loop. Job failures are logged as fatal and do not prevent
 * the exit loop. A second routine parses a sample send control XML file with XmlSaxParser and logs
 * each parsed entry. It closes its input stream in all cases.
 */
package com.syderio.mediport.communicator.test;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.config.MGLogger;
import com.syderio.mediport.communicator.scheduler.SendControlFileJob;
import com.syderio.mediport.communicator.utility.IOUtil;
import com.syderio.mediport.communicator.xml.XmlParserException;
import com.syderio.mediport.communicator.xml.XmlSaxParser;
import com.syderio.mediport.communicator.xml.data.CSendControlFileEntry;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.xml.sax.InputSource;

/**
 * Gateway TestClasse
 */
public class TestSendControlFile {
    private Logger mLog = Logger.getLogger(TestSendControlFile.class);
    private PrintStream mOut = System.out;

    /**
     * Creates a new instance of TestSendControlFile
     */
    public TestSendControlFile() {
        // Configuration is loaded before dotest, so the job is created and run after the settings
        // have been read.
        try {
            // Lade Logger
            MGLogger.load();
            // Lade MGC Config
            MGConfig.load();
            Logger mLog = Logger.getLogger(StartGateway.class);
            mLog.info("**********************************************");
            mLog.info("*** Start  TestSendControlFile             ***");
            mLog.info("*** [Exit] TestSendControlFile beenden.    ***");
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
        new TestSendControlFile();
    }

    /**
     * Set current Thread waiting time
     * @input long millis
     */
    protected void setWaitingTime(long millis) {
        try {
            // The sleep ends early on interruption, and the exception is printed.
            Thread.sleep(millis);
        }
        catch (InterruptedException intEx) {
            intEx.printStackTrace();
        }
    }

    /**
     * Runs the send control file job once
     */
    private void dotest() {
        SendControlFileJob lSendControlFileJob = new SendControlFileJob();
        try {
            // execute is called with null as its single argument, so the job runs once on this
            // thread, and dotest returns when it is done.
            lSendControlFileJob.execute(null);
        } catch (Exception e) {
            mLog.fatal("lSendControlFileJob", e);
        }
    }

    /**
     * Parses a send control test file and logs its entries
     */
    private void dotest_readControlFile() {
        // The relative path is resolved against the process working directory, so the test must be
        // started from the directory that contains test/data.
        File lFile = new File("test/data/SendControl10.xml");
        BufferedInputStream lIN = null;
        try {
            lIN = new BufferedInputStream(new FileInputStream(lFile));
            // The InputSource only wraps the buffered stream; getByteStream below hands that same
            // stream to the parser.
            InputSource lIS = new InputSource(lIN);
            XmlSaxParser lParser = new XmlSaxParser(XmlSaxParser.SENDCONTROLFILE);
            // The parser is built for the send control file format; a null result skips the
            // logging loop, and an empty Vector logs nothing.
            Vector lvParseResult = lParser.parseSendControlFile(lIS.getByteStream());
            if (null != lvParseResult) {
                Enumeration lEnum = lvParseResult.elements();
                while (lEnum.hasMoreElements()) {
                    // Every element is cast to CSendControlFileEntry, so the parser result must
                    // hold only such entries.
                    CSendControlFileEntry lEntry = (CSendControlFileEntry)lEnum.nextElement();
                    mLog.info(lEntry.toString());
                }
            }
        }
        catch (NumberFormatException numEx) {
            // A NumberFormatException raised anywhere in the try block is logged as fatal, like
            // the parse and IO errors below.
            mLog.fatal("NumberFormatException", numEx);
        }
        catch (XmlParserException parseEx) {
            mLog.fatal("XmlParserException", parseEx);
        }
        catch (IOException ioEx) {
            mLog.fatal("IOException", ioEx);
        }
        finally {
            // The stream is handed to IOUtil.shutdownStream on every path, including when opening
            // the file threw and lIN is still null.
            IOUtil.shutdownStream(lIN);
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
		        // At a newline the collected line is matched against exit ignoring case; carriage
		        // returns are dropped, so CR LF input works too.
		        if (i == '\n') {
			        if (lBuf.toString().equalsIgnoreCase("exit")) {
                        System.exit(0);
                        return;
                    } else {
                        System.out.println("Beenden Sie das Program mit [Exit] !");
                        // Other lines print the prompt, and the outer loop starts an empty buffer.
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
