package com.syderio.mediport.communicator.database;

import com.syderio.mediport.communicator.CommunicatorSuite;
import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.database.data.CPartner;
import com.syderio.mediport.communicator.utility.CDocument;
import com.syderio.mediport.communicator.utility.CSendFileInfo;
import com.syderio.mediport.communicator.utility.FileUtils;

import java.io.File;
import java.sql.Timestamp;

import junit.framework.TestCase;
import junit.textui.TestRunner;

/**
 * JDConnection test cases.
 */
public class JDConnectionTest extends TestCase {

	JDConnection jdconnection = null;

	public JDConnectionTest (String name) 
	{
		super(name);
	}

	public JDConnection createInstance() 
	{
		return JDConnectionPool.getInstance().getConnection();
	}

	@Override
	protected void setUp() throws Exception 
	{
		super.setUp();
		// Each test gets its own pooled connection, closed again in tearDown.
		jdconnection = createInstance();
	}

	@Override
	protected void tearDown() throws Exception 
	{
		jdconnection.closeConnection();
		jdconnection=null;
		super.tearDown();
	}

	public void testGetDN() throws Exception 
	{
		CommunicatorSuite.writeMsg("JDConnectionTest.testGetDN");

		// positive test, DN should be found
		String lDn = jdconnection.getDN(2099988870017L);
		// Needs a database holding a partner with this EAN; 7 must have no entry.
		assertEquals("uid=EAN2099988870017,ou=Test,ou=MPGateway,ou=Kostentraeger,o=vendor.example", lDn);

        // negative test, DN should not be found
		assertNull(jdconnection.getDN(7L));
	}

	public void testGetDocumentCategory() throws Exception 
	{
		CommunicatorSuite.writeMsg("JDConnectionTest.testGetDocumentCategory");

		// positive test, DocumentCategory should be found
		String lDocCat = jdconnection.getDocumentCategory("http://www.xmlData.ch/xmlInvoice/XSD HospitalInvoiceResponse_300.xsd");
		assertEquals("InvoiceResponse", lDocCat);

        // negative test, DocumentCategory should not be found
		assertNull(jdconnection.getDocumentCategory("dummy"));
	}

	public void testGetFileIdentifier() throws Exception 
	{
		CommunicatorSuite.writeMsg("JDConnectionTest.testGetFileIdentifier");

		// positive test, FileIdentifier should be found
		CDocument lCDocument = new CDocument();
		lCDocument.mSchemaName = "http://www.xmlData.ch/xmlInvoice/XSD HospitalInvoiceRequest_300.xsd";
		String lRes = jdconnection.getFileIdentifier(lCDocument);
		assertEquals("IRHS_0300", lRes);

		// negative test, FileIdentifier should not be found, UNKN is default file identifier
		lCDocument.mSchemaName = "NOT_DEFINED";
		lRes = jdconnection.getFileIdentifier(lCDocument);
		// A schema with no entry gives the default identifier "UNKN", not null.
		assertEquals("UNKN", lRes);
	}

	public void testStoreSendFileInfo() throws Exception 
	{
		CommunicatorSuite.writeMsg("JDConnectionTest.testStoreSendFileInfo");

		// Test scenario: 
		// store CSendFileInfo
		// get this stored SendFileInfo
		// test if stored and read CSendFileInfos are equal
		// delete stored SendFileInfo
		// get this stored SendFileInfo, should be different from intial

		CSendFileInfo lCSendFileInfo = new CSendFileInfo(); 
		lCSendFileInfo.mActPos = 1L;
		lCSendFileInfo.mFileSize = 2L;
		lCSendFileInfo.mLastModified = 3L;
		lCSendFileInfo.mNbrOfDocuments = 4L;
		lCSendFileInfo.mExists = true;

			CSendFileInfo lCSendFileInfoRet = jdconnection.getSendFileInfo();
			// Any leftover record is deleted first so the store starts from an empty state.
			if (lCSendFileInfoRet.mExists)
				jdconnection.deleteSendFileInfo();
			jdconnection.storeSendFileInfo(lCSendFileInfo);
			lCSendFileInfoRet = jdconnection.getSendFileInfo();
			assertTrue(lCSendFileInfo.isEqual(lCSendFileInfoRet));
			jdconnection.deleteSendFileInfo();
			lCSendFileInfoRet = jdconnection.getSendFileInfo();
			// After the delete, the returned info must differ from the stored values.
			assertFalse(lCSendFileInfo.isEqual(lCSendFileInfoRet));
	}

	public void testGetSendFileInfo() throws Exception 
	{
	}

	public void testDeleteSendFileInfo() throws Exception 
	{
	}

	public void testGetLastPartnerUpdate() throws Exception {
		CommunicatorSuite.writeMsg("JDConnectionTest.testGetLastPartnerUpdate");

		Timestamp lLastUpdate = new Timestamp(0L);
		Timestamp lLastUpdateDB = jdconnection.getLastPartnerUpdate();
		// Only asserts the stored time is not before the epoch, so any real timestamp passes.
		assertTrue(lLastUpdate.getTime() <= lLastUpdateDB.getTime());
	}

	public void testCloseConnection() throws Exception 
	{
	}

	public void testDeletePartnerUpdateFlag() throws Exception {
		CommunicatorSuite.writeMsg("JDConnectionTest.testDeletePartnerUpdateFlag");

		// Test scenario:
		// if flag exists, delete it
		// check if it still exists
		// set the flag
		// check again if it exists
		// delete it again

		if (jdconnection.getPartnerUpdateFlag()) {
			// The flag is cleared first so the assertFalse starts from a known state.
			jdconnection.deletePartnerUpdateFlag();
		}
		assertFalse(jdconnection.getPartnerUpdateFlag());
		jdconnection.setPartnerUpdateFlag();
		assertTrue(jdconnection.getPartnerUpdateFlag());
		// Clears the flag again so the database is left as it was found.
		jdconnection.deletePartnerUpdateFlag();
	}

	public void testBeginTransaction() throws Exception 
	{
	}

	public void testCommitTransaction() throws Exception 
	{
	}

	public void testRollbackTransaction() throws Exception 
	{
	}

	public void testHasPartner() throws Exception 
	{
		CommunicatorSuite.writeMsg("JDConnectionTest.testHasPartner");

		CPartner lCPartner = new CPartner();

		Timestamp lLastUpdateDB = jdconnection.getLastPartnerUpdate();
		// A time above 0 is taken to mean the partner table has been filled, so the positive check
		// runs only then.
		if (lLastUpdateDB.getTime() > 0L) {
			// positive test, PartnerInfoTable may not be empty, a Partner has to be present
			lCPartner.EAN = "2099988870017";
			assertTrue(jdconnection.hasPartner(lCPartner));
		}

		// negative test, Partner does not exist
		lCPartner.EAN = "007";
		assertFalse(jdconnection.hasPartner(lCPartner));

		// test special Partner (MG light Sender EAN)
		lCPartner.EAN = MGConfig.MGLIGHT_SENDER_EAN;
		// This sender EAN must count as a partner whatever the table holds.
		assertTrue(jdconnection.hasPartner(lCPartner));
	}

	public void testInsertPartner() throws Exception 
	{
	}

	public void testOutputAllPartner() throws Exception 
	{
		CommunicatorSuite.writeMsg("JDConnectionTest.testOutputAllPartner");

		// Test scenarion:
		// check if file exists and has contents

		String lFileName = FileUtils.getRandomFileName();
		jdconnection.outputAllPartner(lFileName, ";");

		File lFile = new File(lFileName);
		assertTrue(lFile.exists());
		assertTrue(lFile.length() > 0L);

		FileUtils.fileDelete(lFileName);
	}

	public void testUpdatePartner() throws Exception 
	{
	}

	public void testValidate() throws Exception 
	{
		CommunicatorSuite.writeMsg("JDConnectionTest.testValidate");

		assertTrue(jdconnection.validate());
	}

	public void testVault() throws Exception 
	{
	}

	public static void main(String[] args) {
		// Lets this class run on its own without the suite.
		TestRunner.run(JDConnectionTest.class);
	}

}
