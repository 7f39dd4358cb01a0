package com.syderio.mediport.communicator.transport;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.config.MGLogger;
import com.syderio.mediport.communicator.config.MultiClientConfig;
import com.syderio.mediport.communicator.database.JDConnection;
import com.syderio.mediport.communicator.database.JDConnectionPool;
import com.syderio.mediport.communicator.utility.CDocument;

import java.io.File;
import java.net.ServerSocket;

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
		// The client list is static and shared across tests, so it is cleared before the
		// configuration is loaded again.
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
		// Searches by EAN in list order and returns the first match; an EAN that no client has
		// throws IllegalArgumentException carrying that EAN.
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
		// The from EAN is used as both the transport sender and the biller, and the to EAN as both
		// the receiver and the insurance.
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
		// nanoTime gives each built invoice its own sender document id.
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
		// Partners and identifications are emptied first, so the update starts from an empty
		// partner table.
		JDConnection lCon = JDConnectionPool.getInstance().getConnection();
		lCon.deleteAllPartners();
		lCon.deleteAllIdentifications();
		lCon.closeConnection();
		RemoteClient.getInstance(MGConfig.REMOTECLIENT_CLASSNAME).updatePartner(false, pMCC);
	}

	public void testPostOfUnconfiguredSenderIsRejected() throws Exception {
		try {
			// The invoice's sender, 7601000000011, is not the EAN of the client it is posted for,
			// 2099988870017. The post must throw, with state -301 and a message starting with
			// E2933.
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
