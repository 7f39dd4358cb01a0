package com.syderio.mediport.communicator.scheduler;

import com.syderio.mediport.communicator.CommunicatorSuite;
import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.transport.HttpsClient;
import com.syderio.mediport.communicator.utility.FileUtils;
import com.syderio.mediport.communicator.utility.FileUtilsSmb;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import junit.framework.TestCase;

/**
 * Integration tests for the archiving of documents sent from the local SEND directory,
 * covering the archive and error directories, document states and partner updates.
 */

public class ArchiveJobTest extends TestCase {
    
    private PartnerUpdateJob partnerUpdateJob = null;
    private GetStateJob getStateJob = null;
    private SendControlFileJob sendControlFileJob = null;
    private ReceiveJob receiveJob = null;

    /**
     * Null until prepare_standard or prepare_smb runs; every assertion helper and
     * writeSimpleSendControl depend on it. The instance type selects local or SMB file access.
     */
    private FileUtils mFileUtils = null;

    private String LOCAL_SMB_TEST_DIR = "smb://fileserver.example/mpc_share_test/";


    /**
     * Initialize the config and the jobs
     */
    protected void setUp() throws Exception {
        super.setUp();
        CommunicatorSuite.preTest();
    
        // create the jobs
        partnerUpdateJob = new PartnerUpdateJob();
        getStateJob = new GetStateJob();
        sendControlFileJob = new SendControlFileJob();
        receiveJob = new ReceiveJob();

    }
    
    /**
     * Release the jobs
     */
    protected void tearDown() throws Exception {
        // mFileUtils is not reset here; each test sets it again through prepare_standard or
        // prepare_smb.
        partnerUpdateJob = null;
        getStateJob = null;
        sendControlFileJob = null;
        receiveJob = null;
        super.tearDown();
    }
    // -------------------------------------------------------------
    //    Assertion & Util functions
    // -------------------------------------------------------------
    public void assertNumArchiveDirs (int clientId, int num) throws java.io.IOException {
        // Counts every entry in the archive directory; the tests expect one subdirectory per send
        // control file that archived at least one document.
        String[] fileList = mFileUtils.listFilesDyn(MGConfig.mProp.getProperty("CLIENT." + clientId + ".SENDARCHIVE_DIR") + "/", null);
        assertTrue(fileList.length == num);
    }
    public void assertArchiveFiles (int clientId, String[] fileNames) throws java.io.IOException {
        boolean found = false;
        List expectedList = Arrays.asList(fileNames);
        // Duplicate expected names collapse into one entry here.
        TreeSet sortedExpectedList = new TreeSet(expectedList);
        String archivedir = MGConfig.mProp.getProperty("CLIENT." + clientId + ".SENDARCHIVE_DIR");
        String[] archiveList = mFileUtils.listFilesDyn(archivedir + "/", null);
        int i = 0, j = 0;
        for (i=0; i < archiveList.length; i++) {
            String[] fileList = mFileUtils.listFilesDyn(archivedir + "/" + archiveList[i] + "/", null);
            List actualList = Arrays.asList(fileList);
            TreeSet sortedActualList = new TreeSet(actualList);
            // Sets are compared without regard to order, so a subdirectory matches only if it
            // holds exactly the expected names, with no extra or missing file. Passes if any one
            // archive subdirectory matches.
            if (sortedActualList.equals(sortedExpectedList)) found = true;
        }
        assertTrue(found);
    }
    public void assertErrorFile (int clientId, String fileName) throws java.io.IOException {
        String dir = MGConfig.mProp.getProperty("CLIENT." + clientId + ".ERROR_DIR");
        assertTrue(mFileUtils.fileExistsDyn(dir + "/" + fileName));
    }
    public void assertSendDirEmpty (int clientId) throws java.io.IOException {
        String [] extensions = { ".xml", ".Xml", ".XML" };
        // Only files with these three spellings of the .xml extension count; other files left in
        // the send directory do not fail the check.
        String [] fileList = mFileUtils.listFilesDyn(MGConfig.mProp.getProperty("CLIENT." + clientId + ".SEND_DIR") + "/", extensions);
        assertTrue(fileList.length == 0);
   }

    // -------------------------------------------------------------
    //    RUN FUNCTIONS
    // -------------------------------------------------------------


    /* test #1 ..
     * tests the archiving/error dir logic for two clients.
     * The send, archive and error directories are cleaned, then documents and send control
     * files are placed in the send directories and the send control job runs twice.
     * Successfully sent documents must end up in the archive directories, failed ones
     * in the error directories, and the send directories must be empty.
     */
    public void run1execute_internal(String config) throws java.io.IOException { 

        CommunicatorSuite.prepAndSetConfig(config);

        // clean send, archive and error dirs
        CommunicatorSuite.cleanSendDir(1);
        CommunicatorSuite.cleanSendDir(2);
        CommunicatorSuite.cleanArchiveDir(1);
        CommunicatorSuite.cleanArchiveDir(2);        
        CommunicatorSuite.cleanErrorDir(1);
        CommunicatorSuite.cleanErrorDir(2);                

        // Prepare send documents..
        CommunicatorSuite.prepSendDoc("test/testdata/send_receive/sendWithArchiving/xmit_400.xml", 1);
        CommunicatorSuite.prepSendDoc("test/testdata/send_receive/sendWithArchiving/GenCredReq_400.xml", 1);
        CommunicatorSuite.prepSendDoc("test/testdata/send_receive/sendWithArchiving/SendControl_2err.xml", 1);
        CommunicatorSuite.prepSendDoc("test/testdata/send_receive/sendWithArchiving/GenCredReq_400.II.xml", 1);
        CommunicatorSuite.prepSendDoc("test/testdata/send_receive/sendWithArchiving/HospInvReq_400.xml", 1);
        CommunicatorSuite.prepSendDoc("test/testdata/send_receive/sendWithArchiving/SendControl_1ok1err.xml", 1);
        CommunicatorSuite.prepSendDoc("test/testdata/send_receive/sendWithArchiving/MDInvReq_tp_400.xml", 1);
        CommunicatorSuite.prepSendDoc("test/testdata/send_receive/sendWithArchiving/MDInvReq_tg_400.xml", 1);
        CommunicatorSuite.prepSendDoc("test/testdata/send_receive/sendWithArchiving/SendControl_2ok.xml", 1);
        CommunicatorSuite.prepSendDoc("test/testdata/send_receive/sendWithArchiving/GenCredReq_400.xml", 2);
        CommunicatorSuite.prepSendDoc("test/testdata/send_receive/sendWithArchiving/MDInvReq_tp_400.xml", 2);
        CommunicatorSuite.prepSendDoc("test/testdata/send_receive/sendWithArchiving/SendControl.xml", 2);

        // send
        // first round
        sendControlFileJob.execute_internal(); 

        // intermediate work (prepare for round #2 send)
        CommunicatorSuite.prepSendDoc("test/testdata/send_receive/sendWithArchiving/round2/MDInvReq_tp_400.2.xml", 2);
        CommunicatorSuite.prepSendDoc("test/testdata/send_receive/sendWithArchiving/round2/MDInvReq_tg_400.2.xml", 2);
        CommunicatorSuite.prepSendDoc("test/testdata/send_receive/sendWithArchiving/round2/SendControl.xml", 2);

        // send
        // second round
        sendControlFileJob.execute_internal(); 
        
        // verify
        /* CLIENT #1 ..
          - 2 send archive directories
          - xmit_400.xml moved to error dir
          - GenCredReq_400.xml moved to error dir
          - SendControl_2err.xml moved to error dir
          - GenCredReq_400.II.xml and SendControl_1ok1err.xml in archive dir.
          - HospInvReq_400.xml moved to error dir
          - SendControl_1ok1err.xml in error dir          
          - MDInvReq's moved to archive dir.
          - SendControl_2ok.xml moved to archive dir.
          - send folder empty
        */
        
        assertNumArchiveDirs(1, 2);
        assertErrorFile(1, "xmit_400.xml");
        assertErrorFile(1, "GenCredReq_400.xml");
        assertErrorFile(1, "SendControl_2err.xml");                        
        // SendControl_1ok1err.xml is expected both here and in the error directory.
        String[] fileNames = { "GenCredReq_400.II.xml",  "SendControl_1ok1err.xml"};
        assertArchiveFiles(1, fileNames);
        assertErrorFile(1, "HospInvReq_400.xml");
        assertErrorFile(1, "SendControl_1ok1err.xml");
        String[] fileNames2 = { "MDInvReq_tp_400.xml",  "MDInvReq_tg_400.xml", "SendControl_2ok.xml"};
        assertArchiveFiles(1, fileNames2);
        assertSendDirEmpty(1);
        
        /* CLIENT #2 ..
          - 2 send archive directories
          - GenCredReq_400.xml moved to error dir
          - MDInvReq_tp_400.xml moved to archive dir
          - SendControl.xml in error dir
          - MDInvReq_tg_400.2.xml moved to error dir
          - SendControl.1.xml moved to error dir          
          - MDInvReq_tp_400.2.xml moved to archive dir
          - SendControl.xml moved to archive dir.
          - send folder empty
        */

        assertNumArchiveDirs(2, 2);
        assertErrorFile(2, "GenCredReq_400.xml");
        // Both rounds place a file named SendControl.xml for client 2. The error directory is
        // expected to hold it once as SendControl.xml and once as SendControl.1.xml, and each
        // archive directory holds its own SendControl.xml.
        assertErrorFile(2, "SendControl.xml");                        
        String[] fileNames3 = { "MDInvReq_tp_400.xml",  "SendControl.xml"};
        assertArchiveFiles(2, fileNames3);
        assertErrorFile(2, "MDInvReq_tg_400.2.xml");
        assertErrorFile(2, "SendControl.1.xml");
        String[] fileNames4 = { "MDInvReq_tp_400.2.xml",  "SendControl.xml"};
        assertArchiveFiles(2, fileNames4);
        assertSendDirEmpty(2);
    }


    /**
     * Returns the path of the most recently modified status file of the client.
     */
    private String newestStatusFile (int clientId) throws java.io.IOException { 
        String [] extensions = { ".xml", ".Xml", ".XML" };
        String dir = MGConfig.mProp.getProperty("CLIENT." + clientId + ".DOCSTAT_DIR");
        // Lists through the static FileUtils methods, not mFileUtils, whichever mode is active.
        String [] fileList = FileUtils.listFiles(dir + "/", extensions);
        int j = 0;
        long time = 0;
        for (int i=0; i < fileList.length; i++) {
            // Strictly greater: on equal modification times the file listed first wins. An empty
            // directory leaves j at 0, and fileList[0] then throws.
            if (FileUtils.fileModified(dir + "/" + fileList[i]) > time) {
                time = FileUtils.fileModified(dir + "/" + fileList[i]);
                j = i;
            }
        }
        return (dir + "/" + fileList[j]);
    }

    /**
     * In SMB mode the relative path is prefixed with CommunicatorSuite.mTestDirSmb, so prepare_smb
     * must run first; if that directory is unset the whole JVM exits with status 1 instead of
     * failing the test.
     */
    private void writeSimpleSendControl(String file, long timestamp) throws java.lang.Exception {
        if (mFileUtils instanceof FileUtilsSmb) {
            if (CommunicatorSuite.mTestDirSmb == null) {
                System.out.println("\nFor SMB Tests, must specify an SMB test directory and set CommunicatorSuite.mTestDirSmb!");
                System.exit(1);                    
            }        
            file = CommunicatorSuite.mTestDirSmb + file;
        }
        BufferedWriter writer = new BufferedWriter(mFileUtils.getOutputStreamWriterDyn(file));
        writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        writer.newLine();
        writer.write("<DocumentsToSend xsi:schemaLocation=\"http://www.xsd.example/mpc/XSD SendControl10.xsd\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns=\"http://www.xsd.example/mpc/XSD\">");
        writer.newLine();
        // Each SenderDocId ends in the run's timestamp, so run2execute_internal can pick out this
        // run's entries in a status file that may also list earlier runs.
        writer.write("<Document SenderDocId=\"MDInvReq_tp_400_2099988870154_docstatus_test_" + timestamp + "\" FileName=\"MDInvReq_tp_400_2099988870154.xml\" DocAttr=\"Tiers_Payant\" DocPrinted=\"true\" DistType=\"0\" Subject=\"MDInvReq_tp_400_2099988870154\" DocSize=\"10261\" PrintLanguage=\"D\"/>");
        writer.newLine();
        writer.write("<Document SenderDocId=\"MDInvReq_tg_400_2099988870154_docstatus_test_" + timestamp + "\" FileName=\"MDInvReq_tg_400_2099988870154.xml\" DocAttr=\"Tiers_Garant_Manuell\" DocPrinted=\"true\" DistType=\"0\" Subject=\"MDInvReq_tg_400_2099988870154\" DocSize=\"10261\" PrintLanguage=\"D\"/>");
        writer.newLine();
        writer.write("<Document SenderDocId=\"HospInvReq_400_tp_2099988870154_docstatus_test_" + timestamp + "\" FileName=\"HospInvReq_400_tp_2099988870154.xml\" DocAttr=\"Tiers_Payant\" DocPrinted=\"true\" DistType=\"0\" Subject=\"HospInvReq_400_tp_2099988870154\" DocSize=\"17407\" PrintLanguage=\"D\"/>");
        writer.newLine();
        writer.write("</DocumentsToSend>");
        writer.newLine();
        writer.close();
    }

    private int readStatusFile (String file, String [] data) throws java.lang.Exception {
        // Opened with FileInputStream, so the path must be a local file path.
        BufferedReader statusfile = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
        int i=0;
        while ((data[i] = statusfile.readLine()) != null) i++;
        statusfile.close();
        return i;
    }

    // the DocStatus attribute is expected six lines above the SenderDocumentID line
    private boolean verifyStatus (String [] data, int numlines, String docId, int status) {
        boolean found = false;
        for (int i = 0; i < numlines; i++) {
            if (data[i].startsWith(docId)) {
                assertTrue(data[i-6].endsWith(" DocStatus=\"" + status + "\""));
                found = true;
            }
        }
        return found;
    }

    /* test #2
       - 3 documents and a send control file with timestamped sender doc ids
       - send & getstate, verify the document states in the newest status file
       - receive & getstate, verify the document states again
    */
    public void run2execute_internal(String config) throws java.lang.Exception { 

        CommunicatorSuite.prepAndSetConfig(config);     
        CommunicatorSuite.cleanSendDir(1);

        // Prepare send documents (3 in total)
        CommunicatorSuite.prepSendDoc("test/testdata/send_receive/various/MDInvReq_tp_400_2099988870154.xml", 1);
        CommunicatorSuite.prepSendDoc("test/testdata/send_receive/various/MDInvReq_tg_400_2099988870154.xml", 1);
        CommunicatorSuite.prepSendDoc("test/testdata/send_receive/various/HospInvReq_400_tp_2099988870154.xml", 1);

        // write a timestamped send control file, prepare it for sending and delete the local copy
        long timestamp = new java.util.Date().getTime();
        writeSimpleSendControl("test/testdata/send_receive/various/SendControl_3ok_timestamped.xml", timestamp);
        CommunicatorSuite.prepSendDoc("test/testdata/send_receive/various/SendControl_3ok_timestamped.xml", 1);
        // The generated file is only needed until prepSendDoc has placed it for client 1; deleting
        // it keeps it out of the test data directory.
        FileUtils.fileDelete("test/testdata/send_receive/various/SendControl_3ok_timestamped.xml");

        // send & getstate, verify docstatus's were properly updated
        sendControlFileJob.execute_internal(); 
        getStateJob.execute_internal();
        String file = newestStatusFile(1);     
        // Sized for status files of at most 9999 lines; readStatusFile needs one slot for the
        // terminating null.
        String [] data = new String[10000];
        int numlines = readStatusFile(file, data);
        // Expected states after send and getstate: 2 for the tp invoice and the hospital invoice,
        // 3 for the tg invoice.
        assertTrue(verifyStatus(data, numlines, "        SenderDocumentID=\"MDInvReq_tp_400_2099988870154_docstatus_test_" + timestamp + "\"", 2));
        assertTrue(verifyStatus(data, numlines, "        SenderDocumentID=\"MDInvReq_tg_400_2099988870154_docstatus_test_" + timestamp + "\"", 3));   
        assertTrue(verifyStatus(data, numlines, "        SenderDocumentID=\"HospInvReq_400_tp_2099988870154_docstatus_test_" + timestamp + "\"", 2));                  

        // receive & getstate
        // verify docstatus's were properly updated
        receiveJob.execute_internal();
        getStateJob.execute_internal();
        file = newestStatusFile(1);     
        String [] data2 = new String[10000];
        numlines = readStatusFile(file, data2);        
        // After receive and getstate the tp and hospital invoices are expected at 5, while the tg
        // invoice stays at 3.
        assertTrue(verifyStatus(data2, numlines, "        SenderDocumentID=\"MDInvReq_tp_400_2099988870154_docstatus_test_" + timestamp + "\"", 5));
        assertTrue(verifyStatus(data2, numlines, "        SenderDocumentID=\"MDInvReq_tg_400_2099988870154_docstatus_test_" + timestamp + "\"", 3));        
        assertTrue(verifyStatus(data2, numlines, "        SenderDocumentID=\"HospInvReq_400_tp_2099988870154_docstatus_test_" + timestamp + "\"", 5));

    }
    
    /* test #3
       Tests partner updates for various config combinations and sending afterwards.
         1. run partner update with the test and the prod config, record the partner file sizes.
         2. run partner update with two test clients, verify both partner files match the test partner file.
         3. run partner update with the prod config again, verify the partner file size is unchanged; clean client 1.
         4. send a document for client 1, verify it is archived.
         5. run partner update with two test clients, verify both partner files match the test partner file; clean client 2.
         6. send a document for client 2, verify it is archived.
    */
    public void run3execute_internal(String [] configs) throws java.lang.Exception { 

        // 1.
        CommunicatorSuite.prepAndSetConfig(configs[0]); 
        partnerUpdateJob.execute_internal();
        long testpartnerfilesize_org = new File(MGConfig.mProp.getProperty("CLIENT.1.PARTNER_FILE")).length();
        CommunicatorSuite.writeSubMsg("config.0: testpartnerfilesize_org=" + testpartnerfilesize_org);
        CommunicatorSuite.prepAndSetConfig(configs[1]); 
        // The flag is set to true before every partner update run after the first; the first run
        // uses whatever value the flag already has.
        HttpsClient.mFirstUpdatePartner=true;
        partnerUpdateJob.execute_internal();
        long prodpartnerfilesize_org = new File(MGConfig.mProp.getProperty("CLIENT.1.PARTNER_FILE")).length();
        CommunicatorSuite.writeSubMsg("config.1: prodpartnerfilesize_org=" + prodpartnerfilesize_org);

        // 2.
        CommunicatorSuite.prepAndSetConfig(configs[2]); 
        HttpsClient.mFirstUpdatePartner=true;
        partnerUpdateJob.execute_internal();
        long testpartnerfilesizeclient1 = new File(MGConfig.mProp.getProperty("CLIENT.1.PARTNER_FILE")).length();
        long testpartnerfilesizeclient2 = new File(MGConfig.mProp.getProperty("CLIENT.2.PARTNER_FILE")).length();
        CommunicatorSuite.writeSubMsg("config.2: testpartnerfilesizeclient1=" + testpartnerfilesizeclient1);
        CommunicatorSuite.writeSubMsg("config.2: testpartnerfilesizeclient2=" + testpartnerfilesizeclient2);
        // Only file lengths are compared, so a partner file of the same size but different content
        // passes. File.length() returns 0 for a missing file, so two missing files also compare
        // equal.
        assertTrue(testpartnerfilesizeclient1 == testpartnerfilesize_org);
        assertTrue(testpartnerfilesizeclient2 == testpartnerfilesize_org);

        // 3.
        CommunicatorSuite.prepAndSetConfig(configs[3]);
        HttpsClient.mFirstUpdatePartner=true;
        partnerUpdateJob.execute_internal();
        long prodpartnerfilesize_new = new File(MGConfig.mProp.getProperty("CLIENT.1.PARTNER_FILE")).length();
        CommunicatorSuite.writeSubMsg("config.3: prodpartnerfilesize_new=" + prodpartnerfilesize_new);
        assertTrue(prodpartnerfilesize_new == prodpartnerfilesize_org);

        // Cleared so that step 4's expectation of exactly one archive directory refers only to
        // this send.
        CommunicatorSuite.cleanSendDir(1);
        CommunicatorSuite.cleanArchiveDir(1); 

        // 4.
        CommunicatorSuite.prepSendDoc("test/testdata/send_receive/partner/xmit_400.prod.xml", 1);
        CommunicatorSuite.prepSendDoc("test/testdata/send_receive/partner/SendControl.prod.xml", 1);
        sendControlFileJob.execute_internal(); 
  
        // verify
       assertNumArchiveDirs(1, 1);
       String[] fileNames1 = { "xmit_400.prod.xml",  "SendControl.prod.xml"};
       assertArchiveFiles(1, fileNames1);

        // 5.
        CommunicatorSuite.prepAndSetConfig(configs[4]);
        HttpsClient.mFirstUpdatePartner=true;
        partnerUpdateJob.execute_internal();
        testpartnerfilesizeclient1 = new File(MGConfig.mProp.getProperty("CLIENT.1.PARTNER_FILE")).length();
        testpartnerfilesizeclient2 = new File(MGConfig.mProp.getProperty("CLIENT.2.PARTNER_FILE")).length();
        assertTrue(testpartnerfilesizeclient1 == testpartnerfilesize_org);
        assertTrue(testpartnerfilesizeclient2 == testpartnerfilesize_org);
        // Cleared so that step 6's expectation of exactly one archive directory for client 2
        // refers only to this send.
        CommunicatorSuite.cleanSendDir(2);
        CommunicatorSuite.cleanArchiveDir(2); 

        // 6.
        CommunicatorSuite.prepSendDoc("test/testdata/send_receive/partner/GenCredReq_400.test.xml", 2);
        CommunicatorSuite.prepSendDoc("test/testdata/send_receive/partner/SendControl.test.xml", 2);
        sendControlFileJob.execute_internal(); 
  
        // verify
        assertNumArchiveDirs(2, 1);
        String[] fileNames2 = { "GenCredReq_400.test.xml",  "SendControl.test.xml"};
        assertArchiveFiles(2, fileNames2);       
    }
    
    /* test #4 
        - two clients (3 and 5), each with two documents and a send control file
        - transmit & send control
        - test that both send directories are empty and info I2501 was logged
    */
    public void run4execute_internal(String config) throws java.io.IOException 
    { 
        CommunicatorSuite.prepAndSetConfig(config);     
        CommunicatorSuite.cleanSendDir(3);
        CommunicatorSuite.cleanSendDir(5);
        CommunicatorSuite.cleanErrorDir(3);
        CommunicatorSuite.cleanErrorDir(5);

        CommunicatorSuite.prepSendDoc("test/testdata/send_receive/various/MDInvReq_tp_400.xml", 3);
        CommunicatorSuite.prepSendDoc("test/testdata/send_receive/various/MDInvReq_tg_400.xml", 3);
        CommunicatorSuite.prepSendDoc("test/testdata/send_receive/various/SendControl_3.xml", 3);
        CommunicatorSuite.prepSendDoc("test/testdata/send_receive/various/GenCredReq_400.xml", 5);
        CommunicatorSuite.prepSendDoc("test/testdata/send_receive/various/HospInvReq_400.xml", 5);
        CommunicatorSuite.prepSendDoc("test/testdata/send_receive/various/SendControl_5.xml", 5);
        sendControlFileJob.execute_internal();
        assertSendDirEmpty(3);
        assertSendDirEmpty(5);
        // Both send directories being empty is not enough; the I2501 info must also have been
        // logged during this run.
        assertTrue(CommunicatorSuite.hasInfo("I2501"));
    }

    /* test #5
       - one client, two documents, one of them faulty
       - transmit & send control
       - test that the faulty document and the send control file moved to the error directory, and that error E2934 was logged.
    */
    public void run5execute_internal(String config) throws java.io.IOException 
    {
        CommunicatorSuite.prepAndSetConfig(config);     
        CommunicatorSuite.cleanSendDir(5);
        CommunicatorSuite.cleanErrorDir(5);

        CommunicatorSuite.prepSendDoc("test/testdata/send_receive/various/GenCredReq_400.xml", 5);
        CommunicatorSuite.prepSendDoc("test/testdata/send_receive/various/HospInvReq_400.err.xml", 5);
        CommunicatorSuite.prepSendDoc("test/testdata/send_receive/various/SendControl_5err.xml", 5);
        sendControlFileJob.execute_internal();
        assertSendDirEmpty(5);
        // Only the faulty document and its send control file are checked in the error directory;
        // GenCredReq_400.xml is covered by the empty send directory check alone.
        assertErrorFile(5, "HospInvReq_400.err.xml");
        assertErrorFile(5, "SendControl_5err.xml");
        // the error must show up in the logfile
        assertTrue(CommunicatorSuite.hasError("E2934"));
   }    

    // -------------------------------------------------------------
    //    Test Functions 1 thru 5 (locally run)
    // -------------------------------------------------------------
    private void prepare_standard() {
        mFileUtils = new FileUtils();
    }

    public void test1() throws Exception {
        prepare_standard();
        CommunicatorSuite.writeMsg("ArchiveJobTest.test1");        
        run1execute_internal("test/testdata/send_receive/sendWithArchiving/mpcommunicator.config");
    }
    public void test2() throws Exception {
        prepare_standard();
        CommunicatorSuite.writeMsg("ArchiveJobTest.test2");
        run2execute_internal("test/testdata/send_receive/various/mpcommunicator_test1client.config");
    }
    /* unit test 3 ..
       - config file names indicate test/prod and the number of clients
    */
    public void test3() throws Exception {
        prepare_standard();
        String [] configs = {
            "test/testdata/send_receive/partner/mpcommunicator_test1client.config", 
            "test/testdata/send_receive/partner/mpcommunicator_prod1client.config",
            "test/testdata/send_receive/partner/mpcommunicator_test2clients.config", 
            "test/testdata/send_receive/partner/mpcommunicator_prod1client.config", 
            "test/testdata/send_receive/partner/mpcommunicator_test2clients.config"
        };
        CommunicatorSuite.writeMsg("ArchiveJobTest.test3");
        run3execute_internal(configs);
    }

    public void test4() throws Exception {
        prepare_standard();
        CommunicatorSuite.writeMsg("ArchiveJobTest.test4");
        run4execute_internal("test/testdata/send_receive/various/mpcommunicator_test2clientsII.config");
    }

    public void test5() throws Exception {
        prepare_standard();
        CommunicatorSuite.writeMsg("ArchiveJobTest.test5");
        run5execute_internal("test/testdata/send_receive/various/mpcommunicator_test2clientsII.config");                
    }

    private void prepare_smb() throws java.io.IOException {
        // Only files with the xml extension are copied to the share.
        String [] ext = { "xml" };
        FileUtils.copyDirToDirectory("test/testdata/send_receive/sendWithArchiving", "D:/mpc_share_test/test/testdata/send_receive/sendWithArchiving", ext);
        FileUtils.copyDirToDirectory("test/testdata/send_receive/sendWithArchiving/round2", "D:/mpc_share_test/test/testdata/send_receive/sendWithArchiving/round2", ext);
        FileUtils.copyDirToDirectory("test/testdata/send_receive/various", "D:/mpc_share_test/test/testdata/send_receive/various", ext);
        FileUtils.copyDirToDirectory("test/testdata/send_receive/partner", "D:/mpc_share_test/test/testdata/send_receive/partner", ext);
        // Must be set before any run that calls writeSimpleSendControl, which otherwise exits.
        CommunicatorSuite.mTestDirSmb = LOCAL_SMB_TEST_DIR;
        mFileUtils = new FileUtilsSmb();
    }

    public void test1_smb() throws Exception {
        prepare_smb();
        CommunicatorSuite.writeMsg("ArchiveJobTest.test1_smb");
        run1execute_internal("test/testdata/send_receive/sendWithArchiving/mpcommunicator_smb.config");
    }
    public void test2_smb() throws Exception {
        prepare_smb();
        CommunicatorSuite.writeMsg("ArchiveJobTest.test2_smb");
        run2execute_internal("test/testdata/send_receive/various/mpcommunicator_test1client_smb.config");
    }

    public void test3_smb() throws Exception {
        prepare_smb();
        String [] configs = {
            "test/testdata/send_receive/partner/mpcommunicator_test1client_smb.config", 
            "test/testdata/send_receive/partner/mpcommunicator_prod1client_smb.config",
            "test/testdata/send_receive/partner/mpcommunicator_test2clients_smb.config", 
            "test/testdata/send_receive/partner/mpcommunicator_prod1client_smb.config", 
            "test/testdata/send_receive/partner/mpcommunicator_test2clients_smb.config"
        };
        CommunicatorSuite.writeMsg("ArchiveJobTest.test3_smb");
        run3execute_internal(configs);
    }
    
    public void test4_smb() throws Exception {
        prepare_smb();
        CommunicatorSuite.writeMsg("ArchiveJobTest.test4_smb");
        run4execute_internal("test/testdata/send_receive/various/mpcommunicator_test2clientsII_smb.config");
    }

    public void test5_smb() throws Exception {
        prepare_smb();
        CommunicatorSuite.writeMsg("ArchiveJobTest.test5_smb");
        run5execute_internal("test/testdata/send_receive/various/mpcommunicator_test2clientsII_smb.config");                
    }

    public static void main(String[] args) {
        int lStatus = 1;
	try {
            if (junit.textui.TestRunner.run(new junit.framework.TestSuite(ArchiveJobTest.class)).wasSuccessful()) lStatus = 0;
	} catch (Exception e) {
            System.out.println("FATAL ArchiveJobTest Exception[" + e.getMessage() + "]");
	}
        // Exits with status 0 only when all tests passed.
        System.exit(lStatus);
    }

}
