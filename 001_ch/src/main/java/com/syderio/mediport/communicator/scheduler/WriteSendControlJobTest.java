/*
 * Checks that the send-control job writes the expected control XML for each client send folder.
 * Each run cleans the folders, stages sample documents and send directories through the suite
 * helpers, calls execute_internal once, and then checks the results with assertSendCtrl. A test
 * method first loads a config and picks a file-utility implementation in mFileUtils, which all
 * later file checks use. The same three runs execute on the local file system and, in the SMB
 * variant, on a share. setUp and tearDown save and restore the global config so that one test's
 * config does not carry over into the next.
 */
package com.syderio.mediport.communicator.scheduler;

import com.syderio.mediport.communicator.CommunicatorSuite;
import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.utility.FileUtils;
import com.syderio.mediport.communicator.utility.FileUtilsSmb;
import com.syderio.mediport.communicator.xml.SendControl10.DocumentType;
import com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument;

import java.io.File;
import java.io.IOException;

import jcifs.smb.SmbFile;

import junit.framework.TestCase;
import junit.textui.TestRunner;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

public class WriteSendControlJobTest extends TestCase {
	/**
	 * Expected document attribute passed by the caller. It is only used when the folder's config
	 * has no DOCATTR key; NONE means the caller expects no entry.
	 */
	public static enum DocAttr { 
		NONE,
		DIRECT,
		TIERS_GARANT,
		TIERS_PAYANT
	}

	/**
	 * Recreated in setUp for every test method, so no job state carries over between test methods.
	 */
	private WriteSendControlJob writeSendControlJob = null;
	/**
	 * Null until a test method assigns it, so assertSendCtrl must not be called before one of the
	 * test entry points has run.
	 */
	private FileUtils mFileUtils = null;
	private String LOCAL_SMB_TEST_DIR = "smb://fileserver.example/mpc_share_test/";
	/**
	 * Local-drive path that is read as the same folder as the SMB share above; parsing after an
	 * SMB copy relies on that mapping.
	 */
	private String LOCAL_SMB_TEST_DIR_NON_SMB = "D:/mpc_share_test/";

	/**
	 * The job is built after preTest and before saveConfig, so the saved config is the one the
	 * suite set up, not one loaded later by prepAndSetConfig.
	 */
	protected void setUp() throws Exception {
		super.setUp();
		CommunicatorSuite.preTest();
		this.writeSendControlJob = new WriteSendControlJob();
		CommunicatorSuite.saveConfig();
	}

	protected void tearDown() throws Exception {
		this.writeSendControlJob = null;
		CommunicatorSuite.restoreConfig();
		super.tearDown();
	}

	/**
	 * Asserts on one control file and one entry in it. existfile is whether the control file
	 * exists in the client's SEND_DIR; existentry is whether an entry named filename exists.
	 * configId selects the CLIENT.<clientId>.DIR.<configId>. keys that give the expected field
	 * values. IO and XML errors turn into test failures. A ClassCastException from a root element
	 * of another type is not caught here.
	 */
	public void assertSendCtrl(boolean existfile, boolean existentry, int clientId, int configId, String sendCtrl, String filename, DocAttr pDocattr) {
		String dir = MGConfig.ROOT_DIR_DATA + MGConfig.mProp.getProperty("CLIENT." + clientId + ".SEND_DIR");
		String sendCtrlWithPath = dir + "/" + sendCtrl;
		try {
			boolean existactual = mFileUtils.fileExistsDyn(sendCtrlWithPath);			
			assertTrue(existfile == existactual);
			if (existactual) {
				// XmlBeans can only parse a local File, so the SMB control file is first copied
				// into a tmp folder on the share. The path is then switched to the local-drive
				// view of that same copy.
				if (mFileUtils instanceof FileUtilsSmb) {
					mFileUtils.forceMkdirDyn(LOCAL_SMB_TEST_DIR + "tmp/");
					((FileUtilsSmb) mFileUtils).copyFileDyn(new SmbFile(sendCtrlWithPath), new SmbFile(LOCAL_SMB_TEST_DIR + "tmp/" + sendCtrl));
					sendCtrlWithPath = LOCAL_SMB_TEST_DIR_NON_SMB + "tmp/" + sendCtrl;
				}
				XmlObject xobj = XmlObject.Factory.parse(new File(sendCtrlWithPath));
				DocumentsToSendDocument xmldoc = (DocumentsToSendDocument) xobj;
				// validate() returns a boolean that is not checked, so a schema-invalid document
				// still reaches the field assertions.
				xmldoc.validate();

				// Search entry with filename
				DocumentType doc = null;
				// Linear scan by file name. When there is no match, i ends equal to num and doc
				// holds the last entry, or stays null if the list is empty. For that reason every
				// later use of doc is guarded by the i < num check.
				int num = xmldoc.getDocumentsToSend().sizeOfDocumentArray(), i;
				for (i = 0; i < num; i++) {
					doc = xmldoc.getDocumentsToSend().getDocumentArray(i);
					if (doc.getFileName().equals(filename)) {
						break;
					}
				}
				
				// For a negative case it is enough that no entry has this name. The other entries
				// are not inspected.
				if (!existentry) {
					assertTrue(i == num); // corresponding sendcontrol Entry does not exist
					return;
				}

				// search entry found
				assertTrue("Unexpected test case, expected entry in [" + sendCtrl + "] for file [" + filename + "] not found", i < num);
				// Example: client 1 and config 2 give the prefix "CLIENT.1.DIR.2.", so the keys
				// read below are CLIENT.1.DIR.2.DOCATTR and so on.
				String prefix = "CLIENT." + clientId + ".DIR." + configId + ".";
				String docattr = MGConfig.mProp.getProperty(prefix + "DOCATTR");
				// A configured DOCATTR always wins over pDocattr. When the key is absent, the
				// expected text comes from the caller. For example, TIERS_PAYANT expects
				// "Tiers_Payant" and TIERS_GARANT expects "Tiers_Garant_Manuell".
				if (docattr == null) {
					switch (pDocattr) {
					case DIRECT:
						docattr = "direct";
						break;
					case NONE:
						// Once an entry has been found, NONE is treated as a mistake in the test
						// case, because an unconfigured entry is expected to carry an explicit
						// attribute.
						assertTrue("Unexpected test case: expected DocAttr not specified but not configured, so DIRECT should be expected (sendcontrol-entry exists)", false);
						return;
					case TIERS_GARANT:
						docattr = "Tiers_Garant_Manuell";
						break;
					case TIERS_PAYANT:
						docattr = "Tiers_Payant";
						break;
					}
				}
				assertEquals("DOCATTR[" + filename + "]", docattr, doc.getDocAttr().toString());
				// Config values and document values are compared as strings, with defaults for
				// missing keys. For example, an unset DISTTYPE expects distType 0 to print as "0",
				// and an unset PRINTLANGUAGE expects "D".
				assertEquals("DOCPRINTED[" + filename + "]", MGConfig.mProp.getProperty(prefix + "DOCPRINTED", "true"), Boolean.toString(doc.getDocPrinted()));
				assertEquals("DISTTYPE[" + filename + "]", MGConfig.mProp.getProperty(prefix + "DISTTYPE", "0"), Integer.toString(doc.getDistType()));
				assertEquals("PRINTLANGUAGE[" + filename + "]", MGConfig.mProp.getProperty(prefix + "PRINTLANGUAGE", "D"), doc.getPrintLanguage().toString());
				// Optional elements follow one rule: when no key is configured, the element must
				// be absent from the entry, not merely empty. When a key is configured, the values
				// must match exactly.
				String tc = MGConfig.mProp.getProperty(prefix + "TRUSTCENTEREAN");
				if (tc == null) {
					assertTrue(!doc.isSetTrustCenterEAN());
				} else {
					assertEquals("TRUSTCENTEREAN[" + filename + "]", tc, doc.getTrustCenterEAN());
				}
				String ispaperinv = MGConfig.mProp.getProperty(prefix + "ISPAPERINVOICE");
				if (ispaperinv == null) {
					assertTrue(!doc.isSetIsPaperInvoice());
				} else {
					assertEquals("ISPAPERINVOICE[" + filename + "]", ispaperinv, Boolean.toString(doc.getIsPaperInvoice()));
				}
				String schemaID = MGConfig.mProp.getProperty(prefix + "SCHEMAID");
				if (schemaID == null) {
					assertTrue(!doc.isSetSchemaID());
				} else {
					assertEquals("SCHEMAID[" + filename + "]", schemaID, doc.getSchemaID());
				}

				// The entry must also point to a document that really exists in the same send
				// directory, so a control entry without its file fails here.
				assertTrue("File in sendcontrol exists", mFileUtils.fileExistsDyn(dir + "/" + doc.getFileName()));				
			}
		} catch (IOException ex) {
			CommunicatorSuite.writeSubMsg("Error assertSendCtrl 1:" + ex.getMessage());
			fail("Error assertSendCtrl 1:" + ex.getMessage());
		} catch (XmlException ex) {
			CommunicatorSuite.writeSubMsg("Error assertSendCtrl 2:" + ex.getMessage());
			fail("Error assertSendCtrl 2:" + ex.getMessage());
		}
	}

	/**
	 * Local-file variant. The config must be set before mFileUtils and the runs, because
	 * assertSendCtrl reads SEND_DIR and the DIR keys from MGConfig.
	 */
	public void test_execute_internal() {
		CommunicatorSuite.writeMsg("WriteSendControlJobTest.test_execute_internal");
		CommunicatorSuite.prepAndSetConfig("test/testdata/send_receive/sendCtrl/mpcommunicator.config");
		mFileUtils = new FileUtils();
		run1execute_internal();
		run2execute_internal();
		run3execute_internal();
	}

	/**
	 * SMB variant. The sendCtrl XML test data is copied onto the drive that backs the share, and
	 * the suite's SMB root is pointed at the share before the same three runs use FileUtilsSmb.
	 */
	public void xxtest_smb_execute_internal() throws Exception {
		CommunicatorSuite.writeMsg("WriteSendControlJobTest.test_smb_execute_internal");
		CommunicatorSuite.prepAndSetConfig("test/testdata/send_receive/sendCtrl/mpcommunicator_smb.config");
		String[] ext = new String[] {"xml"};
		FileUtils.copyDirToDirectory("test/testdata/send_receive/sendCtrl", "D:/mpc_share_test/test/testdata/send_receive/sendCtrl", ext);
		CommunicatorSuite.mTestDirSmb = LOCAL_SMB_TEST_DIR;
		mFileUtils = new FileUtilsSmb();
		run1execute_internal();
		run2execute_internal();
		run3execute_internal();
	}

	/**
	 * Both clients are cleared before staging, so the control files seen afterwards come only from
	 * this single execute_internal call. The last two prepSendCtrlDoc arguments are the client and
	 * the config folder. These match the clientId and configId that the asserts use.
	 */
	private void run1execute_internal() {
		CommunicatorSuite.cleanSendCtrlDirs(1);
		CommunicatorSuite.cleanSendDir(1);
		CommunicatorSuite.cleanSendCtrlDirs(2);
		CommunicatorSuite.cleanSendDir(2);
		CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendCtrl/xmit_400.xml", 1, 1);
		CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendCtrl/GenCredReq_400.xml", 1, 1);
		CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendCtrl/MDInvReq_tp_400.xml", 1, 2);
		CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendCtrl/MDInvReq_tg_400.xml", 1, 2);
		CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendCtrl/GenCredReq_400.II.xml", 1, 2);
		CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendCtrl/HospInvReq_400.xml", 2, 3);

		CommunicatorSuite.prepSendDir(1);
		CommunicatorSuite.prepSendDir(2);

		writeSendControlJob.execute_internal();

		// Client 1, folder 1 is expected in SendControl.xml and folder 2 in SendControl.1.xml.
		// This shows that separate folders of one client can produce separate control files.
		assertSendCtrl(true, true, 1, 1, "SendControl.xml", "xmit_400.xml", DocAttr.NONE);
		assertSendCtrl(true, true, 1, 1, "SendControl.xml", "GenCredReq_400.xml", DocAttr.NONE);
		assertSendCtrl(true, true, 1, 2, "SendControl.1.xml", "MDInvReq_tp_400.xml", DocAttr.TIERS_PAYANT);
		assertSendCtrl(true, true, 1, 2, "SendControl.1.xml", "MDInvReq_tg_400.xml", DocAttr.TIERS_GARANT);
		assertSendCtrl(true, true, 1, 2, "SendControl.1.xml", "GenCredReq_400.II.xml", DocAttr.DIRECT);
		// Folders 1, 2 and 4 of client 2 got no documents. The SendControl.xml is still expected
		// to exist, but without an entry, checked with an empty file name that matches nothing.
		assertSendCtrl(true, false, 2, 1, "SendControl.xml", "", DocAttr.NONE);
		assertSendCtrl(true, false, 2, 2, "SendControl.xml", "", DocAttr.NONE);
		assertSendCtrl(true, true, 2, 3, "SendControl.xml", "HospInvReq_400.xml", DocAttr.NONE);
		assertSendCtrl(true, false, 2, 4, "SendControl.xml", "", DocAttr.NONE);
	}

	/**
	 * Applies the same process to XML 4.3 samples: sixteen documents in client 1, folder 2, and
	 * three in client 2, folder 1. Each expected attribute is listed per file.
	 */
	private void run2execute_internal() {
		// reset sendcontrol folders, sendfolders, 
		CommunicatorSuite.cleanSendCtrlDirs(1);
		CommunicatorSuite.cleanSendDir(1);
		CommunicatorSuite.cleanSendCtrlDirs(2);
		CommunicatorSuite.cleanSendDir(2);

		// Prepare sendcontrol entries with some xml4.3 files
		CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendctrl_xml4.3/Invoice_Request_430_hospital_drg_01.xml", 1, 2);
		CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendctrl_xml4.3/Invoice_Request_430_encryption.xml", 1, 2);
		CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendctrl_xml4.3/Invoice_Response_430_Accepted01.xml", 1, 2);
		CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendctrl_xml4.3/MCD_Request_Hospital_430_hospital_01.xml", 1, 2);
		CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendctrl_xml4.3/MCD_Response_Hospital_430_Accepted01.xml", 1, 2);
		CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendctrl_xml4.3/Status_Request_430_01.xml", 1, 2);
		CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendctrl_xml4.3/Status_Response_430_01.xml", 1, 2);
		CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendctrl_xml4.3/Container_Request_430_01_NurInvoice.xml", 1, 2);
		CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendctrl_xml4.3/Container_Request_430_01_mit_Invoice_und_MCD.xml", 1, 2);
		CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendctrl_xml4.3/Container_Request_430_01_Invoice_TG_und_MCD_Response.xml", 1, 2);
		CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendctrl_xml4.3/Container_Request_430_01_NurInvoice_encryption.xml", 1, 2);
		CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendctrl_xml4.3/Container_Request_430_01_Invoice_encryption_und_MCD_Request.xml", 1, 2);
		CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendctrl_xml4.3/Container_Response_430_01_NurInvoice_Response.xml", 1, 2);
		CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendctrl_xml4.3/Container_Response_430_01_mit_Invoice_und_MCD.xml", 1, 2);
		CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendctrl_xml4.3/Container_Request_430_01_NurMCD.xml", 1, 2);
		CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendctrl_xml4.3/Container_Response_430_01_NurMCD_Response.xml", 1, 2);

		CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendctrl_xml4.3/Invoice_Request_430_encryption_2.xml", 2, 1);
		CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendctrl_xml4.3/Invoice_Request_430_physician_normal_430.xml", 2, 1);
		CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendctrl_xml4.3/Container_Request_430_01_Invoice_encryption_und_MCD_Request_2.xml", 2, 1);

		CommunicatorSuite.prepSendDir(1);
		CommunicatorSuite.prepSendDir(2);

		// Call execute
		writeSendControlJob.execute_internal();

		// assert all files of each sendcontrol
		assertSendCtrl(true, true, 1, 2, "SendControl.xml", "Invoice_Request_430_hospital_drg_01.xml", DocAttr.TIERS_PAYANT);
		assertSendCtrl(true, true, 1, 2, "SendControl.xml", "Invoice_Request_430_encryption.xml", DocAttr.DIRECT);
		assertSendCtrl(true, true, 1, 2, "SendControl.xml", "Invoice_Response_430_Accepted01.xml", DocAttr.DIRECT);
		assertSendCtrl(true, true, 1, 2, "SendControl.xml", "MCD_Request_Hospital_430_hospital_01.xml", DocAttr.DIRECT);
		assertSendCtrl(true, true, 1, 2, "SendControl.xml", "MCD_Response_Hospital_430_Accepted01.xml", DocAttr.DIRECT);
		assertSendCtrl(true, true, 1, 2, "SendControl.xml", "Status_Request_430_01.xml", DocAttr.DIRECT);
		assertSendCtrl(true, true, 1, 2, "SendControl.xml", "Status_Response_430_01.xml", DocAttr.DIRECT);
		assertSendCtrl(true, true, 1, 2, "SendControl.xml", "Container_Request_430_01_NurInvoice.xml", DocAttr.TIERS_PAYANT);
		assertSendCtrl(true, true, 1, 2, "SendControl.xml", "Container_Request_430_01_mit_Invoice_und_MCD.xml", DocAttr.TIERS_PAYANT);
		// The only tiers-garant case in this run. It is passed TIERS_GARANT while the other
		// requests here expect TIERS_PAYANT or DIRECT.
		assertSendCtrl(true, true, 1, 2, "SendControl.xml", "Container_Request_430_01_Invoice_TG_und_MCD_Response.xml", DocAttr.TIERS_GARANT);
		assertSendCtrl(true, true, 1, 2, "SendControl.xml", "Container_Request_430_01_NurInvoice_encryption.xml", DocAttr.DIRECT);
		assertSendCtrl(true, true, 1, 2, "SendControl.xml", "Container_Request_430_01_Invoice_encryption_und_MCD_Request.xml", DocAttr.DIRECT);
		assertSendCtrl(true, true, 1, 2, "SendControl.xml", "Container_Response_430_01_NurInvoice_Response.xml", DocAttr.DIRECT);
		assertSendCtrl(true, true, 1, 2, "SendControl.xml", "Container_Response_430_01_mit_Invoice_und_MCD.xml", DocAttr.DIRECT);
		assertSendCtrl(true, true, 1, 2, "SendControl.xml", "Container_Request_430_01_NurMCD.xml", DocAttr.DIRECT);
		assertSendCtrl(true, true, 1, 2, "SendControl.xml", "Container_Response_430_01_NurMCD_Response.xml", DocAttr.DIRECT);
		
		assertSendCtrl(true, true, 2, 1, "SendControl.xml", "Invoice_Request_430_encryption_2.xml", DocAttr.TIERS_PAYANT);
		assertSendCtrl(true, true, 2, 1, "SendControl.xml", "Invoice_Request_430_physician_normal_430.xml", DocAttr.TIERS_PAYANT);
		assertSendCtrl(true, true, 2, 1, "SendControl.xml", "Container_Request_430_01_Invoice_encryption_und_MCD_Request_2.xml", DocAttr.TIERS_PAYANT);
	}
	
	/**
	 * Only client 2 is cleaned here, so client 1 keeps whatever run2 left behind. No client 1
	 * asserts follow.
	 */
	private void run3execute_internal() {
		// reset sendcontrol folders, sendfolders, 
		CommunicatorSuite.cleanSendCtrlDirs(2);
		CommunicatorSuite.cleanSendDir(2);

		// Prepare sendcontrol entries with some xml4.3 files
		CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/9test/xmit_01106915264.xml", 2, 3);
		CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/9test/general_Credit_Request_430_01_physio.xml", 2, 4);
		CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/9test/general_Credit_Response_430_02_hospital_stationary_a.xml", 2, 4);
		CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/9test/Test_eForm_Request_01.xml", 2, 4);
		CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/9test/Test_eForm_Response_01.xml", 2, 4);
		CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/9test/Test_Notification_01.xml", 2, 4);

		CommunicatorSuite.prepSendDir(2);

		// Call execute
		writeSendControlJob.execute_internal();

		// assert all files of each sendcontrol
		assertSendCtrl(true, true, 2, 3, "SendControl.xml", "xmit_01106915264.xml", DocAttr.TIERS_PAYANT);
		// Folder 4 entries are expected in SendControl.1.xml in this run, while folder 3 stays in
		// SendControl.xml.
		assertSendCtrl(true, true, 2, 4, "SendControl.1.xml", "general_Credit_Request_430_01_physio.xml", DocAttr.DIRECT);
		assertSendCtrl(true, true, 2, 4, "SendControl.1.xml", "general_Credit_Response_430_02_hospital_stationary_a.xml", DocAttr.DIRECT);
		assertSendCtrl(true, true, 2, 4, "SendControl.1.xml", "Test_eForm_Request_01.xml", DocAttr.DIRECT);
		assertSendCtrl(true, true, 2, 4, "SendControl.1.xml", "Test_eForm_Response_01.xml", DocAttr.DIRECT);
		assertSendCtrl(true, true, 2, 4, "SendControl.1.xml", "Test_Notification_01.xml", DocAttr.DIRECT);
	}
	
	/**
	 * Runs the class with the text runner from the command line. It then ends the process with
	 * status 0 after the run, including when the run threw and the message was printed.
	 */
	public static void main(String[] args) {
		try {
			TestRunner.run(WriteSendControlJobTest.class);
		} catch (Exception e) {
			System.out.println("FATAL WriteSendControlJobTest Exception[" + e.getMessage() + "]");
		}
		System.exit(0);
	}
}
