package com.syderio.mediport.communicator;

import com.syderio.mediport.communicator.cert.CertSuite;
import com.syderio.mediport.communicator.config.ConfigSuite;
import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.config.MGLogger;
import com.syderio.mediport.communicator.database.DatabaseSuite;
import com.syderio.mediport.communicator.fileinterface.FileinterfaceSuite;
import com.syderio.mediport.communicator.iointerface.IointerfaceSuite;
import com.syderio.mediport.communicator.scheduler.MyScheduler;
import com.syderio.mediport.communicator.scheduler.SchedulerSuite;
import com.syderio.mediport.communicator.transport.TransportSuite;
import com.syderio.mediport.communicator.utility.FileUtils;
import com.syderio.mediport.communicator.utility.FileUtilsSmb;
import com.syderio.mediport.communicator.utility.LogAnalyzer;
import com.syderio.mediport.communicator.utility.UtilitySuite;
import com.syderio.mediport.communicator.xml.XmlSuite;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.regex.Pattern;

import junit.framework.TestSuite;
import junit.textui.TestRunner;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * TestSuite for the mediport communicator.
 * 
 */
public class CommunicatorSuite {
    /* Local Properties */

    private static final String TEST_LOGCONFIG = "test/testdata/config/mpcommunicator_test.logger";

    /**
     * Log of the current run only: hasError, hasInfo, hasWarn, hasNone and hasPattern read it, and
     * cleanUpTestDirs deletes it. The path is relative to ROOT_DIR_DATA.
     */
    private static final String TEST_LOGFILE = "test/temp/log/mpcommunicator.log";

    /**
     * Cumulative log. cleanUpTestDirs appends the current log here before deleting it, and main
     * clears it once at the start of a full run.
     */
    private static final String TEST_LOGFILE_ALL = "test/temp/log/mpcommunicator_all.log";

    //Test case directories used by prepSend, indexed by test number
    private static final String[] TEST_SENDFILES = { "dummy",
            "1test_short_ok", "2test", "3test_err", "4test_err", "5test_ok",
            "6test_err", "7test_err", "8test_err", "sendreceive_xml4.3" };

    /**
     * Index 0 is a "dummy" placeholder so that document indexes start at 1, as TEST_SENDFILES
     * does.
     */
    public static final String[] TEST_SENDDOCS_XML_ERROR = { "dummy",
            "test/testdata/send_receive/8test_err/HOi_0001a.xml" };

    public static final String[] TEST_SENDDOCS_XML_OK = { "dummy",
            "test/testdata/send_receive/1test_short_ok/HOi_0002.xml" };

    /**
     * Starts at 1 so the first auto-numbered message prints as "T1".
     */
    private static int mActTestNbr = 1;

    private static Logger mLog = Logger.getLogger(CommunicatorSuite.class);

    private static FileUtils mFileUtils = new FileUtils();

    /**
     * Must be set before prepSendCtrlDoc or prepSendDoc runs with an SMB config, or the JVM exits.
     * It is prefixed to the file argument as is, with no separator added.
     */
    public static String mTestDirSmb = null;

    /**
     * performs all necessary setup and tasks before TestSuite execution.
     * 
     */
    public static void preTest() throws Exception {
        //create empty multi clientlist
        MGConfig.MultiClientList.clear();

        // The logger instance is created first, then the config is loaded, because cleanUpTestDirs
        // takes its directories from MGConfig.
        new MGLogger(); //create logger instance
        MGConfig.load(); //loads Mediport General Configuration
        cleanUpTestDirs();
        // This must come after cleanUpTestDirs, which removes all root appenders. Configuring here
        // attaches them again for the tests.
        PropertyConfigurator.configure(MGConfig.ROOT_DIR_APPLICATION + TEST_LOGCONFIG);
    }

    public static void cleanUpTestDirs() {
        try {
            // With JCIFS active no local directory is cleaned; only the log rotation below runs.
            if (!MGConfig.USE_JCIFS) {
                FileUtils.cleanDirectory(MGConfig.MGLIGHT_ERROR_DIR);
                // Must clean only xml files!!!
                FileUtils.cleanDirectory(MGConfig.MGLIGHT_RECEIVE_DIR, new XmlFileFilter());
                // Unlike the receive and send dirs, the error and receive-test dirs are emptied
                // completely.
                FileUtils.cleanDirectory(MGConfig.MGLIGHT_RECEIVE_TEST_DIR);
                FileUtils.cleanDirectory(MGConfig.MGLIGHT_SEND_DIR, new XmlFileFilter());
            }

            // Appending before the delete keeps every run's lines in the cumulative log.
            FileUtils.appendFile(MGConfig.ROOT_DIR_DATA + TEST_LOGFILE, MGConfig.ROOT_DIR_DATA
                    + TEST_LOGFILE_ALL);
            // detach all appenders before deleting the current log file
            mLog.getRootLogger().removeAllAppenders();
            FileUtils.fileDelete(MGConfig.ROOT_DIR_DATA + TEST_LOGFILE);
        } catch (Exception e) {
            // Failures are not rethrown. A failed cleanup only prints a bracketed note, and the
            // caller carries on.
            writeSubMsg("Error cleanUpTestDirs:" + e.getMessage());
        }
    }

    /**
     * Copies the XML and XSD test files belonging to test case pTestNbr from
     * the testdata/send_receive folder to the send dir.
     * 
     * @param pTestNbr
     */
    public static void prepSend(int pTestNbr) {

        String[] lFileExtensions = { "xml", "xsd" };
        try {
            // pTestNbr indexes TEST_SENDFILES, so valid values are 1 to 9. Out-of-range values
            // throw, and the exception is caught and printed. Only .xml and .xsd files are copied,
            // from a path relative to the working directory.
            FileUtils.copyDirToDirectory("test/testdata/send_receive/" + TEST_SENDFILES[pTestNbr],
                    MGConfig.MGLIGHT_SEND_DIR, lFileExtensions);
        } catch (Exception e) {
            writeSubMsg("Error prepSend:" + e.getMessage());
        }

    }

    /**
     * Copies the given configuration file to the config folder, reloads the
     * configuration and sets global parameters accordingly.
     * 
     * @param file
     */
    public static void prepAndSetConfig(String file) {
        try {
            // copy config file to the config dir
            FileUtils.fileCopy(file, MGConfig.ROOT_DIR_DATA + "config/mpcommunicator.config");

            //reinitialize multi clientlist
            MGConfig.MultiClientList = new ArrayList();

            // Local directories are the starting value before load. The helper instance chosen
            // below depends on the value load leaves here.
            MGConfig.USE_JCIFS = false; //set local dir default

            //reload config, this will also set MGConfig.USE_JCIFS !
            MGConfig.load();

            // Every *Dyn helper in this class goes through mFileUtils, so its type must match the
            // transport of the loaded config.
            if (!MGConfig.USE_JCIFS) { //set corresponding file util instance
                mFileUtils = new FileUtils();
            } else {
                mFileUtils = new FileUtilsSmb();
            }

            MyScheduler.doStartupCheck();
        } catch (Exception ex) {
            writeSubMsg("Error prepConfig:" + ex.getMessage());
        }
    }

    /**
     * Cleans all send control dirs of the client
     */
    public static void cleanSendCtrlDirs(int clientId) {
        // For clientId 3 this matches "CLIENT.3.DIR.1" and "CLIENT.3.DIR.12", but not
        // "CLIENT.31.DIR.1" or "CLIENT.3.SEND_DIR". The dots are escaped so they match only a
        // literal dot.
        String key = "^CLIENT\\." + clientId + "\\.DIR\\.(\\d+)$";
        Enumeration propKeys = MGConfig.mProp.propertyNames();
        while (propKeys.hasMoreElements()) {
            String propKey = (String) propKeys.nextElement();
            if (propKey.matches(key)) {
                try {
                    String dir = MGConfig.ROOT_DIR_DATA
                            + MGConfig.mProp.getProperty(propKey);
                    // Missing directories are skipped. Each directory's failure is caught on its
                    // own, so the remaining ones are still cleaned.
                    if (mFileUtils.fileExistsDyn(dir)) {
                        mFileUtils.cleanDirectoryDyn(dir);
                    }
                } catch (Exception ex) {
                    writeSubMsg("Error cleanSendCtrlDirs:" + ex.getMessage());
                }
            }
        }
    }

    /**
     * Copies send  control doc file to the correct send control dir.
     */
    public static void prepSendCtrlDoc(String file, int clientId, int configId) {
        String dir = MGConfig.ROOT_DIR_DATA +
                MGConfig.mProp.getProperty("CLIENT." + clientId + ".DIR." + configId);

        try {
            mFileUtils.forceMkdirDyn(dir);

            // In SMB mode the file is looked up under mTestDirSmb. exit(1) ends the whole test
            // run, not just this test.
            if (mFileUtils instanceof FileUtilsSmb) {
                if (mTestDirSmb == null) {
                    System.out.println("\nFor SMB Tests, must specify an SMB test directory and set "
                            + "CommunicatorSuite.mTestDirSmb!");
                    System.exit(1);
                }

                file = mTestDirSmb + file;
            }

            // The target keeps the name from the last '/' on, slash included: "a/b/x.xml" copied
            // into "D" becomes "D/x.xml". A file with no '/' makes substring(-1) throw, and that
            // exception is caught below.
            mFileUtils.fileCopyDyn(file, dir + file.substring(file.lastIndexOf('/')));
        } catch (Exception ex) {
            writeSubMsg("Error prepSendCtrlDoc:" + ex.getMessage());
        }
    }

    /**
     * Cleans the send dir
     */
    public static void cleanSendDir(int clientId) {
        String dir = MGConfig.ROOT_DIR_DATA
                + MGConfig.mProp.getProperty("CLIENT." + clientId + ".SEND_DIR");
        try {
            if (mFileUtils.fileExistsDyn(dir)) {
                // Only XML files are removed. The SMB branch casts so that it uses the overload
                // that takes the SMB filter.
                if (!MGConfig.USE_JCIFS) {
                    // Must clean only xml files!!
                    mFileUtils.cleanDirectoryDyn(dir, new XmlFileFilter());
                } else {
                    ((FileUtilsSmb) mFileUtils).cleanDirectoryDyn(dir, new XmlFileFilterSmb());
                }
            }
        } catch (Exception ex) {
            writeSubMsg("Error cleanSendDir:" + ex.getMessage());
        }
    }

    /**
     * Prepares Send dir.
     */
    public static void prepSendDir(int clientId) {
        String dir = MGConfig.ROOT_DIR_DATA +
                MGConfig.mProp.getProperty("CLIENT." + clientId + ".SEND_DIR");

        try {
            mFileUtils.forceMkdirDyn(dir);
        } catch (Exception ex) {
            writeSubMsg("Error prepSendDir:" + ex.getMessage());
        }
    }

    /**
     * Copies send dir file to correct send dir.
     */
    public static void prepSendDoc(String file, int clientId) {
        String dir = MGConfig.ROOT_DIR_DATA +
                MGConfig.mProp.getProperty("CLIENT." + clientId + ".SEND_DIR");

        try {
            mFileUtils.forceMkdirDyn(dir);

            if (mFileUtils instanceof FileUtilsSmb) {
                if (mTestDirSmb == null) {
                    System.out.println("\nFor SMB Tests, must specify an SMB test directory and set "
                            + "CommunicatorSuite.mTestDirSmb!");
                    System.exit(1);
                }

                file = mTestDirSmb + file;
            }

            // The name is derived the same way as in prepSendCtrlDoc, so the file argument must
            // contain a '/'.
            mFileUtils.fileCopyDyn(file, dir + file.substring(file.lastIndexOf('/')));
        } catch (Exception ex) {
            writeSubMsg("Error prepSendDoc:" + ex.getMessage());
        }
    }

    /**
     * Cleans the error dir
     */
    public static void cleanErrorDir(int clientId) {
        String dir = MGConfig.ROOT_DIR_DATA
                + MGConfig.mProp.getProperty("CLIENT." + clientId + ".ERROR_DIR");
        try {
            if (mFileUtils.fileExistsDyn(dir)) {
                mFileUtils.cleanDirectoryDyn(dir);
            }
        } catch (Exception ex) {
            writeSubMsg("Error cleanErrorDir:" + ex.getMessage());
        }
    }

    /**
     * Cleans the archive dir
     */
    public static void cleanArchiveDir(int clientId) {
        String dir = MGConfig.ROOT_DIR_DATA
                + MGConfig.mProp.getProperty("CLIENT." + clientId + ".SENDARCHIVE_DIR");
        try {
            if (mFileUtils.fileExistsDyn(dir)) {
                mFileUtils.cleanDirectoryDyn(dir);
            }
        } catch (Exception ex) {
            writeSubMsg("Error cleanArchiveDir:" + ex.getMessage());
        }
    }

    /**
     * Checks whether the log file contains the specified pattern and log4j
     * level ERROR
     * 
     * @param pPattern
     * @return
     */
    public static boolean hasError(String pPattern) {
        // Reads only the current run's log, which cleanUpTestDirs deletes.
        return LogAnalyzer.hasError(MGConfig.ROOT_DIR_DATA + TEST_LOGFILE, pPattern);
    }

    /**
     * Checks whether the log file contains the specified pattern and log4j
     * level INFO
     * 
     * @param pPattern
     * @return
     */
    public static boolean hasInfo(String pPattern) {
        return LogAnalyzer.hasInfo(MGConfig.ROOT_DIR_DATA + TEST_LOGFILE, pPattern);
    }

    /**
     * Checks whether the log file contains the specified pattern and log4j
     * level WARN
     * 
     * @param pPattern
     * @return
     */
    public static boolean hasWarn(String pPattern) {
        return LogAnalyzer.hasWarn(MGConfig.ROOT_DIR_DATA + TEST_LOGFILE, pPattern);
    }

    /**
     * Checks whether the log file is empty.
     * 
     * @return
     */
    public static boolean hasNone() {
        return LogAnalyzer.hasNone(MGConfig.ROOT_DIR_DATA + TEST_LOGFILE);
    }

    /**
     * Checks whether logfile contains Pattern. With Pattern, any regular
     * expressions can be tested.
     * 
     * @param pPattern
     * @return
     */
    public static boolean hasPattern(String pPattern) {
        // getLine returns null when no line matches. The pattern is compiled on every call, and an
        // invalid regex throws PatternSyntaxException.
        return (new LogAnalyzer()).getLine(MGConfig.ROOT_DIR_DATA + TEST_LOGFILE, Pattern
                .compile(pPattern)) != null;
    }

    /* Public Methods */
    /**
     * main test runner
     */
    public static void main(String[] args) {

        System.out.println("Starting MPCommunicator TestSuite:");

        try {
            // Clears the cumulative log once per full run, before preTest's cleanup appends to it.
            FileUtils.fileDelete(MGConfig.ROOT_DIR_DATA + TEST_LOGFILE_ALL);

            preTest();

            TestRunner.run(CommunicatorSuite.suite());

        } catch (Exception e) {
            System.out.println("FATAL TESTSUITE Exception[" + e.getMessage() + "]");
        }

        // Runs even after a fatal exception, so the last run's log still reaches the cumulative
        // file.
        cleanUpTestDirs();

        System.out.println("MPCommunicator TestSuite done.");

        // Exits with 0 whatever the test results are.
        System.exit(0);
    }

    /**
     * builds the test suite
     * 
     * @return TestSuite
     */
    public static TestSuite suite() {

        TestSuite suite = new TestSuite("com.syderio.mediport.communicator");
        suite.addTest(CertSuite.suite());
        suite.addTest(ConfigSuite.suite());
        suite.addTest(FileinterfaceSuite.suite());
        suite.addTest(IointerfaceSuite.suite());
        suite.addTest(SchedulerSuite.suite());
        suite.addTest(DatabaseSuite.suite());
        suite.addTest(TransportSuite.suite());
        suite.addTest(UtilitySuite.suite());
        suite.addTest(XmlSuite.suite());
        return suite;
    }

    public static void writeMsg(int pMsgNbr, String pMsgString) {

        System.out.println();
        String lMsg = "T" + pMsgNbr + ":" + pMsgString;
        System.out.print(lMsg);
        mLog.info("======================================");
        mLog.info(lMsg);
        mLog.info("======================================");
    }

    /**
     * write message without explicitly passing the testcase number, which is
     * then determined by increasing a global counter
     * 
     * @param pMsgString
     */
    public static void writeMsg(String pMsgString) {
        // Post-increment: this message uses the current number, and the next call gets the
        // following one.
        writeMsg(mActTestNbr++, pMsgString);
    }

    public static void writeSubMsg(String pMsgString) {

        // Prints no line break, so sub-messages follow the preceding "T<n>:" line, which writeMsg
        // starts on a fresh line.
        System.out.print("[" + pMsgString + "]");
    }
}
