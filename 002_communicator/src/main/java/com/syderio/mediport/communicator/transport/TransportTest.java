package com.syderio.mediport.communicator.transport;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.config.MGLogger;
import com.syderio.mediport.communicator.config.MultiClientConfig;
import com.syderio.mediport.communicator.database.JDConnection;
import com.syderio.mediport.communicator.database.JDConnectionPool;
import com.syderio.mediport.communicator.utility.CDocStateFilter;
import com.syderio.mediport.communicator.utility.CDocument;
import com.syderio.mediport.communicator.xml.data.CDocListResponse;
import com.syderio.mediport.communicator.xml.data.CResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Vector;

import junit.framework.TestCase;
import mediportstub.MediPortServer;

/**
 * Requests of the transport layer through RemoteClient, as the jobs make them, against the
 * MediPort stand-in started in-process.
 */
public class TransportTest extends TestCase {

	private MediPortServer mServer;

	public TransportTest(String name) {
		super(name);
	}

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		mServer = startStandIn();
	}

	/**
	 * Loads the shipped configuration and starts the MediPort stand-in on a free port it names.
	 */
	public static MediPortServer startStandIn() throws Exception {
		new MGLogger();
		MGConfig.MultiClientList.clear();
		MGConfig.load();
		ServerSocket lSocket = new ServerSocket(0);
		MGConfig.MGLIGHT_MEDIPORT_PORT = lSocket.getLocalPort();
		lSocket.close();
		MediPortServer lServer = new MediPortServer(new File("stubs/partners.txt"));
		lServer.start(MGConfig.MGLIGHT_MEDIPORT_PORT);
		return lServer;
	}

	@Override
	protected void tearDown() throws Exception {
		mServer.stop();
		super.tearDown();
	}

	/**
	 * @return the configuration of the client with the EAN
	 */
	public static MultiClientConfig client(String pEan) {
		for (Object lMCC : MGConfig.MultiClientList) {
			if (((MultiClientConfig) lMCC).getEan().equals(pEan)) {
				return (MultiClientConfig) lMCC;
			}
		}
		throw new IllegalArgumentException(pEan);
	}

	/**
	 * @return a generalInvoiceRequest 4.30 from one EAN to another, as a send control file lists it
	 */
	public static CDocument invoice(String pFrom, String pTo) {
		String lXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<invoice:request xmlns:invoice=\"http://www.forum-datenaustausch.ch/invoice\""
			+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
			+ " xsi:schemaLocation=\"http://www.forum-datenaustausch.ch/invoice generalInvoiceRequest_430.xsd\" modus=\"production\">"
			+ "<invoice:processing><invoice:transport from=\"" + pFrom + "\" to=\"" + pTo + "\">"
			+ "<invoice:via via=\"7601001304307\" sequence_id=\"1\"/></invoice:transport></invoice:processing>"
			+ "<invoice:payload><invoice:body><invoice:biller ean_party=\"" + pFrom + "\"/>"
			+ "<invoice:insurance ean_party=\"" + pTo + "\"/></invoice:body></invoice:payload></invoice:request>\n";
		CDocument lDoc = new CDocument();
		lDoc.mXmlContent = lXml.getBytes();
		lDoc.mSchemaName = "http://www.forum-datenaustausch.ch/invoice generalInvoiceRequest_430.xsd";
		lDoc.mFileIdentifier = "invoice_" + pFrom + ".xml";
		lDoc.DOCATTR = "Tiers_Payant";
		lDoc.SENDERDOCID = "DOC-" + System.nanoTime();
		lDoc.DOCPRINTED = "false";
		lDoc.DISTTYPE = "0";
		lDoc.DOCSIZE = lDoc.mXmlContent.length;
		lDoc.PRINTLANGUAGE = "D";
		lDoc.SUBJECT = "Invoice to " + pTo;
		return lDoc;
	}

	/**
	 * Brings the partners of the stand-in into the database and the client's partner file.
	 */
	public static void updatePartners(MultiClientConfig pMCC) throws Exception {
		JDConnection lCon = JDConnectionPool.getInstance().getConnection();
		lCon.deleteAllPartners();
		lCon.deleteAllIdentifications();
		lCon.closeConnection();
		RemoteClient.getInstance(MGConfig.REMOTECLIENT_CLASSNAME).updatePartner(false, pMCC);
	}

	public void testPartnerUpdateWritesPartnerFile() throws Exception {
		MultiClientConfig lMCC = client("2099988870017");
		new File(lMCC.getPartnerInfoFileName()).delete();
		updatePartners(lMCC);
		String lFile = new String(Files.readAllBytes(new File(lMCC.getPartnerInfoFileName()).toPath()));
		assertTrue(lFile, lFile.contains("2099988870024;Communicator Test 2;Insurance;"));
		assertFalse(lFile, lFile.contains("7601000000998"));
	}

	public void testPostedDocumentIsListedFetchedAndConfirmed() throws Exception {
		MultiClientConfig lClient1 = client("2099988870017");
		MultiClientConfig lClient2 = client("2099988870024");
		updatePartners(lClient1);
		RemoteClient lClient = RemoteClient.getInstance(MGConfig.REMOTECLIENT_CLASSNAME);
		CDocument lDoc = invoice("2099988870017", "2099988870024");

		CResponse lRes = (CResponse) lClient.postDocument(lDoc, lClient1, MGConfig.MultiClientList);
		assertEquals(MGConfig.SDS_DOC_ORIG_IN_OUTBOX, lRes.DOCSTATE);
		assertEquals("uid=EAN2099988870024,ou=Test,ou=MPGateway,ou=Kostentraeger,o=vendor.example", lRes.RECEIVERDN);

		Vector lList = lClient.getDocumentList(lClient2);
		assertEquals(1, lList.size());
		CDocListResponse lEntry = (CDocListResponse) lList.get(0);
		assertEquals(lRes.MDID, lEntry.MDID);
		assertEquals("Tiers_Payant", lEntry.CONTENTTYPE);

		InputStream lIn = lClient.getDocument(lEntry.MDID, lClient2);
		ByteArrayOutputStream lOut = new ByteArrayOutputStream();
		lIn.transferTo(lOut);
		assertEquals(new String(lDoc.mXmlContent), lOut.toString());

		lClient.setStatus(lEntry.MDID, MGConfig.SDS_DOC_RECEIVED, lClient2);
		assertNull(lClient.getDocumentList(lClient2));
		byte[] lStates = lClient.getDocumentStates(new CDocStateFilter(), lClient1, new int[1]);
		assertTrue(new String(lStates).contains("DocStatus=\"15\""));
	}

	public void testPostOfUnconfiguredSenderIsRejected() throws Exception {
		try {
			RemoteClient.getInstance(MGConfig.REMOTECLIENT_CLASSNAME).postDocument(
				invoice("7601000000011", "2099988870024"), client("2099988870017"), MGConfig.MultiClientList);
			fail("RemoteClientException expected");
		}
		catch (RemoteClientException ex) {
			assertEquals(ex.getMessage(), -301, ex.getState());
			assertTrue(ex.getMessage(), ex.getMessage().startsWith("E2933"));
		}
	}
}
