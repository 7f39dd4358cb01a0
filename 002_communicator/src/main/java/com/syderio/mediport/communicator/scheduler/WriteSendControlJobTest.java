/*
 * Tests that WriteSendControlJob builds the right send-control files from staged documents. Each
 * scenario empties the send-control and SEND directories of clients 1 and 2, stages input
 * documents into client/config slots, runs execute_internal once, then checks each expected entry
 * with assertSendCtrl. assertSendCtrl finds the SEND directory through MGConfig.mProp and parses
 * the control file with XMLBeans. It then compares the entry for one file name against the
 * configured values or their defaults. A test method must assign mFileUtils before running a
 * scenario, because assertSendCtrl reads files through it.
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

/**
 * Test class for WriteSendControlJob
 */

public class WriteSendControlJobTest extends TestCase {
	/**
	 * Expected document attribute for an entry. It is consulted only when the configuration has no
	 * DOCATTR for that client and config; NONE then means no entry should have been expected.
	 */
	public enum DocAttr { NONE, DIRECT, TIERS_GARANT, TIERS_PAYANT };

	/**
	 * Recreated by setUp before every test method, so scenarios within one test method share the
	 * same job instance.
	 */
	private WriteSendControlJob writeSendControlJob=null;
	/**
	 * Stays null until a test method assigns either FileUtils or FileUtilsSmb; assertSendCtrl
	 * dereferences it without a null check.
	 */
	private FileUtils mFileUtils = null;
	/**
	 * Share URL and local path are expected to reach the same storage: assertSendCtrl writes a
	 * copy under the URL's "tmp/" and reads it back under the local path's "tmp/".
	 */
	private String LOCAL_SMB_TEST_DIR = "smb://fileserver.example/mpc_share_test/";
	private String LOCAL_SMB_TEST_DIR_NON_SMB = "D:/mpc_share_test/";
	/**
	 * CommunicatorSuite.preTest runs before the job is created, so the job is built after the
	 * suite's per-test preparation.
	 */
	protected void setUp() throws Exception {
		super.setUp();
		CommunicatorSuite.preTest();
		writeSendControlJob = new WriteSendControlJob();
	}

	protected void tearDown() throws Exception {
		writeSendControlJob = null;
		super.tearDown();
	}
	
	/**
	 * Turns a missing, surplus or mismatched entry into a JUnit failure, and turns IO or XML
	 * errors into a failure message.
	 */
	public void assertSendCtrl(boolean existfile, boolean existentry, int clientId, int configId, String sendCtrl, String filename, DocAttr pDocattr) {
		// existfile: test if send control with name=sendctrl in SEND dir exists
		// existentry: test if sendCtrl has an entry for filename
		// sendCtrl: name of send control file
		// clientId, configId: select the SEND dir and the configured values of the entry
		String dir = MGConfig.ROOT_DIR_DATA +  MGConfig.mProp.getProperty("CLIENT."+clientId+".SEND_DIR");
		// A missing CLIENT.n.SEND_DIR property yields a path containing "null", so the file lookup
		// then fails.
		String sendCtrlWithPath = dir + "/" + sendCtrl;
		try {
			boolean existactual = mFileUtils.fileExistsDyn(sendCtrlWithPath);
			// Existence must match both ways: an unexpected control file fails just like a missing
			// one.
			assertTrue(existfile == existactual);

			if (existactual) {
				// XmlObject parses a java.io.File, so under SMB the control file is first copied
				// to the share's tmp folder and then read back through the local path.
				if (mFileUtils instanceof FileUtilsSmb) {
					mFileUtils.forceMkdirDyn(LOCAL_SMB_TEST_DIR + "tmp/");
					((FileUtilsSmb)mFileUtils).copyFileDyn(new SmbFile(sendCtrlWithPath), new SmbFile(LOCAL_SMB_TEST_DIR + "tmp/" + sendCtrl));
					sendCtrlWithPath = LOCAL_SMB_TEST_DIR_NON_SMB + "tmp/" + sendCtrl;
				}
				XmlObject xobj = XmlObject.Factory.parse(new File(sendCtrlWithPath));
				// The cast throws ClassCastException if the file's root element is not the
				// DocumentsToSend type.
				DocumentsToSendDocument xmldoc = (DocumentsToSendDocument)xobj;
				xmldoc.validate();

				DocumentType doc=null;
				int num = xmldoc.getDocumentsToSend().sizeOfDocumentArray();
				int i;
				// Linear search by exact file name; after the loop i equals num exactly when
				// nothing matched, and doc is used only when a match was found.
				for (i=0; i<num; i++) {
					doc = xmldoc.getDocumentsToSend().getDocumentArray(i);
					if (doc.getFileName().equals(filename)) {
						break;
					}
				}
				// Callers pass "" as filename when they only need the control file to exist with
				// no entry for that name.
				if (!existentry) {
					assertTrue(i==num);
				} else {
					assertTrue("Unexpected test case, expected entry in ["+sendCtrl+"] for file ["+filename+"] not found", i<num);
					// For clientId 1 and configId 2 the prefix is "CLIENT.1.DIR.2.", and each key
					// below is appended to it.
					String prefix = "CLIENT."+clientId+".DIR."+configId+".";
					String docattr = MGConfig.mProp.getProperty(prefix+"DOCATTR");
					// A configured DOCATTR always wins over pDocattr; the enum only supplies the
					// expected text when none is configured.
					if (docattr == null) {
						switch (pDocattr) {
						case NONE:
							// An entry was found, but the caller declared no attribute and none is
							// configured, so the expectation itself is inconsistent and the test
							// fails here.
							assertTrue("Unexpected test case, DocAttr not specified but not configured either and sendcontrol-entry exists",false);
							return;
						case DIRECT:
							docattr = "direct";
							break;
						case TIERS_GARANT:
							docattr = "Tiers_Garant_Manuell";
							break;
						case TIERS_PAYANT:
							docattr = "Tiers_Payant";
							break;
						default:
							break;
						}
					}
					// Compared through toString of the XMLBeans value, so the configured text must
					// match the schema spelling exactly, including case.
					assertEquals("DOCATTR["+filename+"]", docattr, doc.getDocAttr().toString());
					// Absent properties fall back to defaults: DOCPRINTED "true", DISTTYPE "0",
					// PRINTLANGUAGE "D". For example, with no DISTTYPE configured, getDistType()
					// must be 0.
					assertEquals("DOCPRINTED["+filename+"]", MGConfig.mProp.getProperty(prefix+"DOCPRINTED","true"), Boolean.toString(doc.getDocPrinted()));
					assertEquals("DISTTYPE["+filename+"]", MGConfig.mProp.getProperty(prefix+"DISTTYPE","0"), Integer.toString(doc.getDistType()));
					assertEquals("PRINTLANGUAGE["+filename+"]", MGConfig.mProp.getProperty(prefix+"PRINTLANGUAGE","D"), doc.getPrintLanguage().toString());
					// With no TRUSTCENTEREAN configured the element must be absent from the entry,
					// not merely empty.
					String tc=MGConfig.mProp.getProperty(prefix+"TRUSTCENTEREAN");
					if (tc==null) 
						assertTrue(!doc.isSetTrustCenterEAN());
					else
					 assertEquals("TRUSTCENTEREAN["+filename+"]", tc, doc.getTrustCenterEAN());
					// Same rule as the trust center EAN: an unconfigured ISPAPERINVOICE means the
					// element must not be set at all.
					String ispaperinv=MGConfig.mProp.getProperty(prefix+"ISPAPERINVOICE");
					if (ispaperinv==null) 
						assertTrue(!doc.isSetIsPaperInvoice());
					else
						assertEquals("ISPAPERINVOICE["+filename+"]", ispaperinv, Boolean.toString(doc.getIsPaperInvoice()));
					// The entry must name a file that is still present in the SEND directory after
					// the job ran.
					assertTrue("File in sendcontrol exists", mFileUtils.fileExistsDyn(dir+"/"+doc.getFileName()));
				}
			}
		} catch (IOException ex) {
			// IO and XML failures carry distinct numbers so the log shows which kind of error
			// stopped the check.
			CommunicatorSuite.writeSubMsg("Error assertSendCtrl 1:"+ex.getMessage());
			fail("Error assertSendCtrl 1:"+ex.getMessage());
		} catch (XmlException ex) {
			CommunicatorSuite.writeSubMsg("Error assertSendCtrl 2:"+ex.getMessage());
			fail("Error assertSendCtrl 2:"+ex.getMessage());
		}
	}
	
	/**
	 * Uses the local-file configuration. Both scenarios run in sequence, and each one clears its
	 * directories first.
	 */
	public void test_execute_internal() {
		CommunicatorSuite.writeMsg("WriteSendControlJobTest.test_execute_internal");
		CommunicatorSuite.prepAndSetConfig("test/testdata/send_receive/sendCtrl/mpcommunicator.config");
		mFileUtils = new FileUtils();
		run1execute_internal();
		run2execute_internal();
	}


	/**
	 * SMB variant: it loads the SMB configuration, mirrors the XML test data into the share's
	 * local path and points the suite at the share URL before switching mFileUtils to
	 * FileUtilsSmb.
	 */
	public void xxtest_smb_execute_internal() throws Exception {
		CommunicatorSuite.writeMsg("WriteSendControlJobTest.test_smb_execute_internal");
		CommunicatorSuite.prepAndSetConfig("test/testdata/send_receive/sendCtrl/mpcommunicator_smb.config");
		String[] ext = { "xml" };
		FileUtils.copyDirToDirectory("test/testdata/send_receive/sendCtrl", "D:/mpc_share_test/test/testdata/send_receive/sendCtrl", ext);
		CommunicatorSuite.mTestDirSmb = LOCAL_SMB_TEST_DIR; 
		mFileUtils = new FileUtilsSmb();
		run1execute_internal();
		run2execute_internal();
	}
	
	/**
	 * Fixed order: clean, stage documents, prepare the SEND directories, execute, assert. Staging
	 * after execute would leave the job nothing to process.
	 */
	private void run1execute_internal() {
		CommunicatorSuite.cleanSendCtrlDirs(1);
		CommunicatorSuite.cleanSendDir(1);
		CommunicatorSuite.cleanSendCtrlDirs(2);
		CommunicatorSuite.cleanSendDir(2);
	
		// The arguments are client id and config id; they select which directory slot the document
		// is staged into.
		CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendCtrl/xmit_400.xml", 1, 1);
		CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendCtrl/GenCredReq_400.xml", 1, 1);
		CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendCtrl/MDInvReq_tp_400.xml", 1, 2);
		CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendCtrl/MDInvReq_tg_400.xml", 1, 2);
		CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendCtrl/GenCredReq_400.II.xml", 1, 2);
		CommunicatorSuite.prepSendCtrlDoc("test/testdata/send_receive/sendCtrl/HospInvReq_400.xml", 2, 3);
		CommunicatorSuite.prepSendDir(1);
		CommunicatorSuite.prepSendDir(2);

		this.writeSendControlJob.execute_internal();

		// For client 1, config 1 documents are expected in SendControl.xml and config 2 documents
		// in SendControl.1.xml.
		assertSendCtrl(true, true, 1,1, "SendControl.xml", "xmit_400.xml", DocAttr.NONE);
		assertSendCtrl(true, true, 1,1, "SendControl.xml", "GenCredReq_400.xml", DocAttr.NONE);		
		assertSendCtrl(true, true, 1,2, "SendControl.1.xml", "MDInvReq_tp_400.xml", DocAttr.TIERS_PAYANT);
		assertSendCtrl(true, true, 1,2, "SendControl.1.xml", "MDInvReq_tg_400.xml", DocAttr.TIERS_GARANT);
		// GenCredReq_400.II.xml is staged for client 1 config 2 but must not get an entry in
		// SendControl.1.xml.
		assertSendCtrl(true, false, 1,2, "SendControl.1.xml", "GenCredReq_400.II.xml", DocAttr.NONE);
		// Client 2 configs 1, 2 and 4 had nothing staged; each check only requires that
		// SendControl.xml exists.
		assertSendCtrl(true, false, 2,1, "SendControl.xml", "", DocAttr.NONE);
		assertSendCtrl(true, false, 2,2, "SendControl.xml", "", DocAttr.NONE);
		assertSendCtrl(true, true, 2,3, "SendControl.xml", "HospInvReq_400.xml", DocAttr.NONE);
		assertSendCtrl(true, false, 2,4, "SendControl.xml", "", DocAttr.NONE);
	}

	/**
	 * Uses the 4.3 test data. All client 1 documents here are staged under config 2 and are
	 * expected in SendControl.xml, unlike the first scenario.
	 */
	private void run2execute_internal() {
		CommunicatorSuite.cleanSendCtrlDirs(1);
		CommunicatorSuite.cleanSendDir(1);
		CommunicatorSuite.cleanSendCtrlDirs(2);
		CommunicatorSuite.cleanSendDir(2);
	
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

		this.writeSendControlJob.execute_internal();

		assertSendCtrl(true, true, 1,2, "SendControl.xml", "Invoice_Request_430_hospital_drg_01.xml", DocAttr.TIERS_PAYANT);
		// Each file with encryption in its name staged for client 1 config 2 is expected to get no
		// entry, while the encryption files staged for client 2 config 1 are expected to get
		// entries.
		assertSendCtrl(true, false, 1, 2, "SendControl.xml", "Invoice_Request_430_encryption.xml", DocAttr.NONE);		
		assertSendCtrl(true, true, 1, 2, "SendControl.xml", "Invoice_Response_430_Accepted01.xml", DocAttr.DIRECT);		
		assertSendCtrl(true, true, 1, 2, "SendControl.xml", "MCD_Request_Hospital_430_hospital_01.xml", DocAttr.DIRECT);		
		assertSendCtrl(true, true, 1, 2, "SendControl.xml", "MCD_Response_Hospital_430_Accepted01.xml", DocAttr.DIRECT);		
		assertSendCtrl(true, true, 1, 2, "SendControl.xml", "Status_Request_430_01.xml", DocAttr.DIRECT);		
		assertSendCtrl(true, true, 1, 2, "SendControl.xml", "Status_Response_430_01.xml", DocAttr.DIRECT);		
		assertSendCtrl(true, true, 1, 2, "SendControl.xml", "Container_Request_430_01_NurInvoice.xml", DocAttr.TIERS_PAYANT);		
		assertSendCtrl(true, true, 1, 2, "SendControl.xml", "Container_Request_430_01_mit_Invoice_und_MCD.xml", DocAttr.TIERS_PAYANT);		
		assertSendCtrl(true, true, 1, 2, "SendControl.xml", "Container_Request_430_01_Invoice_TG_und_MCD_Response.xml", DocAttr.TIERS_GARANT);
		assertSendCtrl(true, false, 1, 2, "SendControl.xml", "Container_Request_430_01_NurInvoice_encryption.xml", DocAttr.NONE);		
		assertSendCtrl(true, false, 1, 2, "SendControl.xml", "Container_Request_430_01_Invoice_encryption_und_MCD_Request.xml", DocAttr.NONE);		
		assertSendCtrl(true, true, 1, 2, "SendControl.xml", "Container_Response_430_01_NurInvoice_Response.xml", DocAttr.DIRECT);		
		assertSendCtrl(true, true, 1, 2, "SendControl.xml", "Container_Response_430_01_mit_Invoice_und_MCD.xml", DocAttr.DIRECT);	
		assertSendCtrl(true, true, 1, 2, "SendControl.xml", "Container_Request_430_01_NurMCD.xml", DocAttr.DIRECT);	
		assertSendCtrl(true, true, 1, 2, "SendControl.xml", "Container_Response_430_01_NurMCD_Response.xml", DocAttr.DIRECT);	

		
		// Client 2 config 1 entries expect Tiers_Payant unless a DOCATTR is configured for that
		// slot.
		assertSendCtrl(true, true, 2,1, "SendControl.xml", "Invoice_Request_430_encryption_2.xml", DocAttr.TIERS_PAYANT);
		assertSendCtrl(true, true, 2,1, "SendControl.xml", "Invoice_Request_430_physician_normal_430.xml", DocAttr.TIERS_PAYANT);
		assertSendCtrl(true, true, 2,1, "SendControl.xml", "Container_Request_430_01_Invoice_encryption_und_MCD_Request_2.xml", DocAttr.TIERS_PAYANT);
	}
	
	/**
	 * Runs the tests with the text runner and then always exits with status 0, whatever the test
	 * outcome.
	 */
	public static void main(String[] args) {
		try {
			TestRunner.run(WriteSendControlJobTest.class);
		} catch (Exception e) {
			System.out.println("FATAL WriteSendControlJobTest Exception["+e.getMessage()+"]");
		}
		System.exit(0);

	}

}
