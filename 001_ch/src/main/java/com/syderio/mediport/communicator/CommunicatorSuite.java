package com.syderio.mediport.communicator;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.config.MGLogger;
import com.syderio.mediport.communicator.scheduler.MyScheduler;
import com.syderio.mediport.communicator.utility.FileUtils;
import com.syderio.mediport.communicator.utility.FileUtilsSmb;
import com.syderio.mediport.communicator.utility.LogAnalyzer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.regex.Pattern;

import junit.framework.TestSuite;
import junit.textui.TestRunner;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Shared helpers and entry point for the communicator tests. State is static (MGConfig,
 * mFileUtils, the log file), so tests must run one after another.
 */
public class CommunicatorSuite {
  
  //test directories
  private static final String TEST_LOGCONFIG = "test/testdata/config/mpcommunicator_test.logger";
  private static final String TEST_LOGFILE = "test/temp/log/mpcommunicator.log";
  private static final String TEST_LOGFILE_ALL = "test/temp/log/mpcommunicator_all.log";
  /**
   * The array index is the test number. Entry 0 is a placeholder, so numbering starts at 1. An
   * out-of-range number is caught in prepSend or prepXslt and only printed.
   */
  private static final String[] TEST_SENDFILES = {
    "dummy",
    "1test_short_ok",
    "2test",
    "3test_err",
    "4test_err",
    "5test_ok",
    "6test_err",
    "7test_err",
    "8test_err",
    "9test",
    "sendreceive_xml4.3",
    "sendreceive_xslt"
  };
  public static final String[] TEST_SENDDOCS_XML_ERROR = {
    "dummy",  //array index 0 not used
    "test/testdata/send_receive/8test_err/HOi_0001a.xml"
  };

  public static final String[] TEST_SENDDOCS_XML_OK = {
    "dummy",  //array index 0 not used
    "test/testdata/send_receive/1test_short_ok/HOi_0002.xml"
 };
    
  //local
  private static int mActTestNbr = 1;  //counter for test numbers for output
  private static Logger mLog = Logger.getLogger(CommunicatorSuite.class);
  /**
   * Replaced by prepAndSetConfig to match USE_JCIFS; every *Dyn call below goes through it.
   */
  private static FileUtils mFileUtils = new FileUtils(); //by default use non-JCIFS file routines
  /**
   * Prefixed directly onto source paths in the SMB case, so it must end with a path separator.
   */
  public static String mTestDirSmb = null; //set JCIFS URL for all test SMB commands; must be changed if other SMB servers Used.


  /**
  * Read config, clean up the test directories and set up the test logger on a new and empty log-file.
  */
  public static void preTest() 
    throws Exception {

    //re-init client configs 
    MGConfig.MultiClientList.clear();      //needed for multi-client config test!

    //DON'T USE ANY LOGGING UNTIL MGLIGHT DIRS SET UP
    
    //first accesss to a config var, so create and init Config-class
    new MGLogger(); //initialize logging info
    // Load must come before cleanUpTestDirs, which reads its directories from MGConfig. The test
    // log config is applied only after cleanup, because cleanup removes all root appenders.
    MGConfig.load();
    
    //write-access creates dirs and cleans them out as well
    cleanUpTestDirs();    

    //now that basic config is known, can start logging
    PropertyConfigurator.configure(MGConfig.ROOT_DIR_APPLICATION + TEST_LOGCONFIG); //set up logger for tests
        
  }

  /**
  * Delete files from the temp-directories and move the current test log into the overall test log.
  */
  public static void cleanUpTestDirs() {

    try {
     
      // Under JCIFS the local MGLight directories are left untouched.
      if (!MGConfig.USE_JCIFS) {
        FileUtils.cleanDirectory(MGConfig.MGLIGHT_ERROR_DIR);
        // The receive and send dirs lose only files accepted by XmlFileFilter; the error and
        // receive-test dirs are emptied completely.
        FileUtils.cleanDirectory(MGConfig.MGLIGHT_RECEIVE_DIR, new XmlFileFilter());
        FileUtils.cleanDirectory(MGConfig.MGLIGHT_RECEIVE_TEST_DIR);
        FileUtils.cleanDirectory(MGConfig.MGLIGHT_SEND_DIR, new XmlFileFilter());
      }
      
      // Order matters: append the current log to the overall log, detach the appenders so nothing
      // still writes to the file, then delete it.
      FileUtils.appendFile(MGConfig.ROOT_DIR_DATA + TEST_LOGFILE, MGConfig.ROOT_DIR_DATA + TEST_LOGFILE_ALL);
      Logger.getRootLogger().removeAllAppenders();
      FileUtils.fileDelete(MGConfig.ROOT_DIR_DATA + TEST_LOGFILE);
    }
    catch (Exception e) {
      writeSubMsg("Error cleanUpTestDirs:"+e.getMessage());
    }
    
  }

  /**
   * Prepare for sending by copying all files from a testdir into the MGLIGHT_SEND_DIR
   * 
   * @param pTestNbr integer referencing the entry in array TEST_SENDFILES
   */
  public static void prepSend(int pTestNbr) {
    
    String[] lFileExtensions = {"xml","xsd"};
    
    try {
      FileUtils.copyDirToDirectory("test/testdata/send_receive/" + TEST_SENDFILES[pTestNbr], MGConfig.MGLIGHT_SEND_DIR, lFileExtensions);
    }
    catch (Exception e) {
      writeSubMsg("Error prepSend:"+e.getMessage());
    }
    
  }
  
  /**
   * Copy all xslt files from a testdir into the given destination directory
   * 
   * @param pTestNbr integer referencing the entry in array TEST_SENDFILES
   * @param pDestDir destination directory, relative to ROOT_DIR_DATA
   */
  public static void prepXslt(int pTestNbr, String pDestDir) {
    
    String[] lFileExtensions = {"xslt"};
    
    try {
      FileUtils.copyDirToDirectory("test/testdata/send_receive/" + TEST_SENDFILES[pTestNbr], MGConfig.ROOT_DIR_DATA + pDestDir, lFileExtensions);
    }
    catch (Exception e) {
      writeSubMsg("Error prepSend:"+e.getMessage());
    }
    
  }

  /**
   * Prepare for re-set by copying the given minimal config into mpcommunicator.config.
   * NOTE saveConfig must be run before, to back-up real config!
   * 
   * @param file config file to use
   */
  public static void prepAndSetConfig(String file) {
    
    try {
      FileUtils.fileCopy(file, MGConfig.ROOT_DIR_DATA + "config/mpcommunicator.config");
     //this prevents the multi-client test to create a 2nd entry for client 1
      MGConfig.MultiClientList = new ArrayList();
      
      //must init MGConfig, to pick up new config and re-set static variables like FILE_HAS_CONTROLCODES
      MGConfig.USE_JCIFS = false;
      // USE_JCIFS is forced to false just before; the file routines below follow whatever value
      // load leaves.
      MGConfig.load();
      //choose the file routines matching the config
      if(!MGConfig.USE_JCIFS) {
        mFileUtils = new FileUtils(); //use non-JCIFS file routines 
      }   
      else {
        mFileUtils = new FileUtilsSmb(); //use JCIFS file routines 	   
      }
    
      // Runs the startup check against the freshly loaded config; a failure is only reported as a
      // sub-message.
      MyScheduler.doStartupCheck();
    }
    catch (Exception ex) {
      writeSubMsg("Error prepConfig:"+ex.getMessage());
    }
    
  }

  /**
   * Move the current "mpcommunicator.config" away, to restore it later via restoreConfig().
   */
  public static void saveConfig() {
    //move config away, to restore after running config tests via restoreConfig
    if (!FileUtils.renameFile(MGConfig.ROOT_DIR_DATA + "config/mpcommunicator.config",
                              MGConfig.ROOT_DIR_DATA + "config/mpcommunicator.config_origConfig")) {
    
     System.out.println("\nCannot save original configuration config/mpcommunicator.config "
       + "=> manually comment-out ArchiveJobTest and WriteSendControlJobTest Junit tests that overwrite existing config. in SchedulerSuite.suite()");
     // Stops the whole JVM, because later tests would overwrite the only copy of the real config.
     System.exit(1);  //--> this is a fail for the whole client Junits and cannot continue
    }
  }

  /**
   * Restore a config saved via saveConfig().
   */
  public static void restoreConfig() {
    
    // The delete comes first, so if the rename then fails, no mpcommunicator.config is left.
    try {
      //delete the now active minimum config
      FileUtils.fileDelete(MGConfig.ROOT_DIR_DATA + "config/mpcommunicator.config");
     //move backup config to current Active one
      if (!FileUtils.renameFile(MGConfig.ROOT_DIR_DATA + "config/mpcommunicator.config_origConfig", MGConfig.ROOT_DIR_DATA + "config/mpcommunicator.config")) {
        System.out.println("\nCould not restore original configuration from config/mpcommunicator.config_origConfig to config/mpcommunicator.config!");
      }  
    }
    catch (IOException ex) {
      System.out.println("\nException:"+ex);        
    }
    
  }

  /**
   * Clean out all CLIENT.&lt;clientId&gt;.DIR.&lt;n&gt; dirs for a certain clientId contained
   * in a loaded config.<br>
   * Static variables needed from MGConfig: mProp
   *
   * @param clientId number of client to clean out the dirs for.
   */
  public static void cleanSendCtrlDirs(int clientId) {

    // Anchored, so for client 2 it matches CLIENT.2.DIR.15 but not CLIENT.12.DIR.1, CLIENT.2.DIR.x
    // or CLIENT.2.SEND_DIR.
    String key = "^CLIENT\\."+clientId+"\\.DIR\\.(\\d+)$";
    String propKey = null;

    Enumeration propKeys = MGConfig.mProp.propertyNames();
    while (propKeys.hasMoreElements()) {
      propKey = (String) propKeys.nextElement();
      if (propKey.matches(key)) {
        // Each directory has its own try, so one failure does not stop the remaining keys.
        try {
          String dir = MGConfig.ROOT_DIR_DATA + MGConfig.mProp.getProperty(propKey);
          if (mFileUtils.fileExistsDyn(dir)) {
            mFileUtils.cleanDirectoryDyn(dir);
          }
        }
        catch (Exception ex) {
          writeSubMsg("Error cleanSendCtrlDirs:"+ex.getMessage());
        }
      }
    } 
  }
  
  /**
   * Prepare for sending by copying the given file into the corresponding 
   * dir for the given clientId and configuration index.<br>
   * Static variables needed from MGConfig: ROOT_DIR_DATA<br>
   * 
   * @param file file to copy for the specific test run
   * @param clientId specifies client for the specific test run, corresponds to client in config-file
   * @param configId specified configuration for the specific test run, corresponds to 
   *   directory to be filled in config-file, of the form <CLIENT.<clientId>.DIR.<configId>=>folder in which file should be put
   */
  public static void prepSendCtrlDoc(String file, int clientId, int configId) {
    
    String dir = MGConfig.ROOT_DIR_DATA + MGConfig.mProp.getProperty("CLIENT." + clientId + ".DIR." + configId);
    try {
      mFileUtils.forceMkdirDyn(dir); //in case it has not been created so far
      
      
      //for smb, append source path
      if (mFileUtils instanceof FileUtilsSmb) {
        if (mTestDirSmb == null) {
          System.out.println("\nFor SMB Tests, must specify an SMB test directory and set CommunicatorSuite.mTestDirSmb!");
          // Ends the whole test run; an SMB copy cannot proceed without a source directory.
          System.exit(1);       
        }
        // Only the source gets the SMB prefix; the destination name is still taken after the last
        // '/'.
        file = mTestDirSmb + file;
      }
      // The substring keeps the leading slash, e.g. "test/a/HOi_0002.xml" gives "/HOi_0002.xml",
      // which is appended to dir. A path without '/' makes substring(-1) throw, which is caught
      // and reported.
      mFileUtils.fileCopyDyn(file, dir + file.substring(file.lastIndexOf('/')));
    }
    catch (Exception ex) {
      writeSubMsg("Error prepSendCtrlDoc:"+ex.getMessage());
    }
    
    
  }
  

  /**
   * Clean out the SEND_DIR for a specified client id (from config-file).
   * 
   * @param clientId number of client to clean out SEND_DIR for  
   */
  public static void cleanSendDir(int clientId) {
    String dir = MGConfig.ROOT_DIR_DATA +  MGConfig.mProp.getProperty("CLIENT."+clientId+".SEND_DIR");
    try {
      if (mFileUtils.fileExistsDyn(dir)) {
        // The cast holds because prepAndSetConfig installs FileUtilsSmb whenever USE_JCIFS is
        // true. If the flag is set some other way, the ClassCastException is only reported as a
        // sub-message.
        if (!MGConfig.USE_JCIFS) {
           mFileUtils.cleanDirectoryDyn(dir, new XmlFileFilter());
        }
        else {
           ((FileUtilsSmb)mFileUtils).cleanDirectoryDyn(dir, new XmlFileFilterSmb());
        }
        
      }
    }
    catch (Exception ex) {
      writeSubMsg("Error cleanSendDir:"+ex.getMessage());
    }
  }
  
  /**
   * Prepare to do a document run by creating the SEND_DIR of a client, if it does not exist yet.
   * 
   * @param clientId number of client to prepare SEND_DIR for
   */
  public static void prepSendDir(int clientId) {
    String dir = MGConfig.ROOT_DIR_DATA  + MGConfig.mProp.getProperty("CLIENT."+clientId+".SEND_DIR");
    try {
      mFileUtils.forceMkdirDyn(dir);
    }
    catch (Exception ex) {
      writeSubMsg("Error prepSendDir:"+ex.getMessage());
    }
  }

  /**
   * Prepare for sending by copying the given file into the SEND_DIR for the given client id. 
   * 
   * @param file document to send
   * @param clientId internal client id (see config files)
   */
  public static void prepSendDoc(String file, int clientId) {
    String dir = MGConfig.ROOT_DIR_DATA + MGConfig.mProp.getProperty("CLIENT."+clientId+".SEND_DIR");
    try {
      mFileUtils.forceMkdirDyn(dir); //in case it has not been created so far
      //for smb, append source path
      if (mFileUtils instanceof FileUtilsSmb) {
        if (mTestDirSmb == null) {
          System.out.println("\nFor SMB Tests, must specify an SMB test directory and set CommunicatorSuite.mTestDirSmb!");
          System.exit(1);  
        }
        file = mTestDirSmb + file;
      }
      mFileUtils.fileCopyDyn(file, dir + file.substring(file.lastIndexOf('/')));
      
    }
    catch (Exception ex) {
      writeSubMsg("Error prepSendDoc:"+ex.getMessage());
    }
    
  }
  

  /**
   * Clean out the ERROR_DIR for a specified client id (from config-file)
   * 
   * @param clientId number of client to clean out ERROR_DIR for  
   */
  public static void cleanErrorDir(int clientId) {
    String dir = MGConfig.ROOT_DIR_DATA +  MGConfig.mProp.getProperty("CLIENT."+clientId+".ERROR_DIR");
    try {
      if (mFileUtils.fileExistsDyn(dir)) {
        mFileUtils.cleanDirectoryDyn(dir);    
      }
    }
    catch (Exception ex) {
      writeSubMsg("Error cleanErrorDir:"+ex.getMessage());
    }
  }

  /**
   * Clean out the SENDARCHIVE_DIR for a specified client id (from config-file)
   * 
   * @param clientId number of client to clean out SENDARCHIVE_DIR for  
   */
  public static void cleanArchiveDir(int clientId) {
    String dir = MGConfig.ROOT_DIR_DATA +  MGConfig.mProp.getProperty("CLIENT."+clientId+".SENDARCHIVE_DIR");
    try {
      if (mFileUtils.fileExistsDyn(dir)) {
        mFileUtils.cleanDirectoryDyn(dir);    
      }
    }
    catch (Exception ex) {
      writeSubMsg("Error cleanArchiveDir:"+ex.getMessage());
    }
  }


  /**
  * Search current log for pattern following error level and return true if found
  * 
  * @param pPattern - pattern to search for in log
  * @return  true if pattern found; false if not found or if searched pattern has no error or other pre-pattern
  */
  public static boolean hasError(String pPattern) {
    // Searches only the current test log, which cleanUpTestDirs moves away and deletes.
    return LogAnalyzer.hasError(MGConfig.ROOT_DIR_DATA + TEST_LOGFILE, pPattern);
  }
  
  /**
  * Search current log for pattern following info level and return true if found
  * 
  * @param pPattern - pattern to search for in log
  * @return true if pattern found; false if not found or if searched pattern has no info or other pre-pattern
  */
  public static boolean hasInfo(String pPattern) {
    return LogAnalyzer.hasInfo(MGConfig.ROOT_DIR_DATA + TEST_LOGFILE, pPattern);
  }
  
  /**
  * Search current log for pattern following warning level and return true if found
  * 
  * @param pPattern - pattern to search for in log
  * @return true if pattern found; false if not found or if searched pattern has no warning or other pre-pattern
  */
  public static boolean hasWarn(String pPattern) {
    return LogAnalyzer.hasWarn(MGConfig.ROOT_DIR_DATA + TEST_LOGFILE, pPattern);
  }
    
  /**
  * Search current log-file for any type of logger messages and return true if none was found.
  * 
  * @return TRUE if no loggings in log-file<br>
  *         FALSE if loggings in log-file
  */
  public static boolean hasNone() {
      return LogAnalyzer.hasNone(MGConfig.ROOT_DIR_DATA  + TEST_LOGFILE);
  }

  /**
  * Does exact search of current log-file for given String and return TRUE if it was found.
  * 
  * @param pPattern String to search in logger, must be exact includung & or | etc.
  * @return TRUE if searched String found in log-file<br>
  *         FALSE otherwise
  */
  public static boolean hasPattern(String pPattern) {
    LogAnalyzer la = new LogAnalyzer();
    
    // pPattern is compiled as a regular expression, so characters such as | or . act as regex
    // operators. Wrap them with Pattern.quote to match literally. An invalid pattern throws
    // PatternSyntaxException from here.
    return (la.getLine(MGConfig.ROOT_DIR_DATA + TEST_LOGFILE, Pattern.compile(pPattern)) != null);
  }



  /**
  * Main
  *
  * @param args arguments- not needed
  * 
  */
  public static void main(String[] args) {

    System.out.println("Starting MPCommunicator TestSuite:");

           
    try {
      //delete all logs and use special junit-log
      FileUtils.fileDelete(MGConfig.ROOT_DIR_DATA + TEST_LOGFILE_ALL);
      
      //static function, needed in every test-class, to do startup-checks
      preTest();
      //---------------- run test: command line
      TestRunner.run(suite());
    }
    catch (Exception e) {
      System.out.println("FATAL TESTSUITE" + " Exception[" + e.getMessage() +"]");
      
      //exception should not happen
    }
    
     // Runs even after a fatal exception, so the current log still reaches the overall log.
     cleanUpTestDirs();     // clean out tmp files
    
    System.out.println("MPCommunicator TestSuite done.");
    
    // Exit status is 0 regardless of test failures.
    System.exit(0);
    
  }


  /**
   * Composes the all test-Modules
   * @return the TestSuite object;
   */
  public static TestSuite suite(){

    // Suites run in the order added and share the static config set up by preTest.
    TestSuite suite = new TestSuite("com.syderio.mediport.communicator");

    /**Main Modules*/    
     suite.addTest(com.syderio.mediport.communicator.cert.CertSuite.suite());
     suite.addTest(com.syderio.mediport.communicator.config.ConfigSuite.suite());
     suite.addTest(com.syderio.mediport.communicator.fileinterface.FileinterfaceSuite.suite());
     suite.addTest(com.syderio.mediport.communicator.iointerface.IointerfaceSuite.suite());
     suite.addTest(com.syderio.mediport.communicator.scheduler.SchedulerSuite.suite());
      
    /**Other Modules*/
    suite.addTest(com.syderio.mediport.communicator.database.DatabaseSuite.suite());
    suite.addTest(com.syderio.mediport.communicator.transport.TransportSuite.suite());
    suite.addTest(com.syderio.mediport.communicator.utility.UtilitySuite.suite());
    suite.addTest(com.syderio.mediport.communicator.xml.XmlSuite.suite());

    return suite;
  }

  /**
   * Output headline for 1st level test, and write to log4j logfile with EValue 'all'.
   *
   * @param pMsgNbr number to display for test
   * @param pMsgString string to display for test
   */
  public static void writeMsg(final int pMsgNbr, final String pMsgString) {
    
      System.out.println();
      
      // E.g. number 3 and "Config" give "T3:Config".
      String lMsg = "T" + pMsgNbr + ":" + pMsgString;
      System.out.print(lMsg);  
      mLog.info("======================================");
      mLog.info(lMsg);
      mLog.info("======================================");
  }
  
  /** Output headline for 1st level test, and write to log4j logfile with EValue 'all'.
   * the test number is incremented after every call of this
  * @param pMsgString -String be output
  */
 public static void writeMsg(String pMsgString)
 {
   // Post-increment, so the first call prints T1.
   writeMsg(mActTestNbr++, pMsgString);
 }
 
  /** Output of a sub-test message in brackets.
  * @param pMsgString -String be output
  */
 public static void writeSubMsg(String pMsgString)
 {
     // Printed without a newline, so it lands on the current headline line; writeMsg starts a new
     // line first.
     System.out.print("[" +  pMsgString + "]");
 }

}
