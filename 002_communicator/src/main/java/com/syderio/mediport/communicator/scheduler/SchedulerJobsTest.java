/*
 * Runs each scheduler job once inside the test process against a local server from TransportTest,
 * then checks files on disk, the server's document lists and the database. setUp enables send
 * archiving, fetches the configurations of two clients by EAN, empties their directories, runs the
 * scheduler's startup check, clears the stored send state and updates client 1's partners. Helpers
 * write documents and send control files, post documents from client 1 to client 2, and reload the
 * shipped configuration with extra lines for tests that need other settings.
 */
package com.syderio.mediport.communicator.scheduler;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.config.MGConfigTest;
import com.syderio.mediport.communicator.config.MultiClientConfig;
import com.syderio.mediport.communicator.config.MultiClientSendCtrlConfig;
import com.syderio.mediport.communicator.database.JDConnection;
import com.syderio.mediport.communicator.database.JDConnectionPool;
import com.syderio.mediport.communicator.iointerface.MGOutputHandler;
import com.syderio.mediport.communicator.transport.RemoteClient;
import com.syderio.mediport.communicator.transport.TransportTest;
import com.syderio.mediport.communicator.utility.CDocument;
import com.syderio.mediport.communicator.utility.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import junit.framework.TestCase;
import mediportstub.MediPortServer;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

/**
 * The jobs of the scheduler, each run as the scheduler runs it, against the MediPort stand-in.
 */
public class SchedulerJobsTest extends TestCase {

	private MediPortServer mServer;
	private MultiClientConfig mClient1;
	private MultiClientConfig mClient2;

	public SchedulerJobsTest(String name) {
		super(name);
	}

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		mServer = TransportTest.startStandIn();
		// Archiving is switched on so sent documents and finished control files land in the send
		// archive, which the send test expects.
		MGConfig.MGLIGHT_SENDARCHIVE_ENABLE = true;
		mClient1 = TransportTest.client("2099988870017");
		mClient2 = TransportTest.client("2099988870024");
		for (MultiClientConfig lMCC : new MultiClientConfig[] { mClient1, mClient2 }) {
			for (String lDir : new String[] { lMCC.getSendDir(), lMCC.getErrorDir(), lMCC.getReceiveDir(),
					lMCC.getReceiveTestDir(), lMCC.getDocStatDir() }) {
				// Each directory is created if missing and then emptied, so the file counts in the
				// tests see only what the test itself writes.
				FileUtils.forceMkdir(lDir);
				FileUtils.cleanDirectory(lDir);
			}
		}
		// Asserted here so that a failing startup check stops the test at this point rather than
		// inside a job.
		assertTrue(MyScheduler.doStartupCheck());
		JDConnection lCon = JDConnectionPool.getInstance().getConnection();
		// Stored send file information is removed, so a control file left by an earlier test is
		// not treated as one to resume.
		lCon.deleteSendFileInfo();
		lCon.closeConnection();
		TransportTest.updatePartners(mClient1);
	}

	@Override
	protected void tearDown() throws Exception {
		mServer.stop();
		super.tearDown();
	}

	/**
	 * Loads the shipped configuration with the lines added, as the program loads its configuration;
	 * the stand-in keeps its port.
	 */
	private void loadConfig(String pLines) throws Exception {
		// The port is saved and restored because the loaded file may set MGLIGHT_MEDIPORT_PORT
		// while the test server listens elsewhere. Both clients are fetched again because the old
		// objects belonged to the cleared list.
		int lPort = MGConfig.MGLIGHT_MEDIPORT_PORT;
		MGConfig.MultiClientList.clear();
		MGConfigTest.loadConfig(read(MGConfig.ROOT_DIR_DATA + MGConfig.CONFIGFILE) + "\n" + pLines);
		MGConfig.MGLIGHT_MEDIPORT_PORT = lPort;
		mClient1 = TransportTest.client("2099988870017");
		mClient2 = TransportTest.client("2099988870024");
	}

	/**
	 * Writes the document into the directory and returns its size.
	 */
	private static long write(String pDir, String pName, byte[] pContent) throws Exception {
		FileUtils.forceMkdir(pDir);
		FileOutputStream lOut = new FileOutputStream(pDir + "/" + pName);
		lOut.write(pContent);
		lOut.close();
		return pContent.length;
	}

	/**
	 * Builds one Document element of a control file. The file name also serves as SenderDocId, and
	 * DocSize gets the size that write returned.
	 */
	static String entry(String pFile, long pSize) {
		return "<Document SenderDocId=\"" + pFile + "\" FileName=\"" + pFile + "\" DocAttr=\"Tiers_Payant\""
			+ " DocPrinted=\"false\" DistType=\"0\" DocSize=\"" + pSize + "\" PrintLanguage=\"D\"/>";
	}

	/**
	 * @return a send control file listing the entries
	 */
	static byte[] controlFile(String pEntries) {
		return ("<DocumentsToSend xmlns=\"http://www.syderio.ch/mpc/XSD\">" + pEntries + "</DocumentsToSend>").getBytes();
	}

	/**
	 * Writes a send control file listing the entries into the client's SEND directory.
	 */
	private String writeControlFile(String pEntries) throws Exception {
		// The name begins with MGLIGHT_SENDER_CONTROLFILE and ends in .xml, which is the pattern
		// SmbSendFileFilter accepts on SMB directories.
		String lName = MGConfig.MGLIGHT_SENDER_CONTROLFILE + ".xml";
		write(mClient1.getSendDir(), lName, controlFile(pEntries));
		return lName;
	}

	private static String read(String pFile) throws Exception {
		return new String(Files.readAllBytes(new File(pFile).toPath()));
	}

	public void testWriteSendControlListsDroppedDocument() throws Exception {
		// The send control directory at index 1 of client 1's list serves as the drop directory,
		// and the job moves files from it into SEND.
		String lOutbox = mClient1.getSendCtrlConfigList().get(1).getPath();
		FileUtils.forceMkdir(lOutbox);
		FileUtils.cleanDirectory(lOutbox);
		write(lOutbox, "invoice.xml", TransportTest.invoice("2099988870017", "2099988870024").mXmlContent);

		new WriteSendControlJob().execute_internal();

		assertFalse(new File(lOutbox + "/invoice.xml").exists());
		assertTrue(new File(mClient1.getSendDir() + "/invoice.xml").exists());
		String lControl = read(mClient1.getSendDir() + "/" + MGConfig.MGLIGHT_SENDER_CONTROLFILE + ".xml");
		assertTrue(lControl, lControl.contains("FileName=\"invoice.xml\""));
		assertTrue(lControl, lControl.contains("DocAttr=\"Tiers_Payant\""));
	}

	public void testSendArchivesSentAndMovesFailedToError() throws Exception {
		long lGood = write(mClient1.getSendDir(), "good.xml", TransportTest.invoice("2099988870017", "2099988870024").mXmlContent);
		// The bad document differs only in the first EAN given to TransportTest.invoice. The job
		// must move it, along with its control file, to ERROR_DIR.
		long lBad = write(mClient1.getSendDir(), "bad.xml", TransportTest.invoice("7601000000011", "2099988870024").mXmlContent);
		String lControl = writeControlFile(entry("good.xml", lGood) + entry("bad.xml", lBad));

		new SendControlFileJob().execute_internal();

		// No .xml file may remain in SEND. The good document and the control file go to an archive
		// subdirectory named after the control file prefix, the control file also appears in
		// ERROR_DIR next to the bad document, and only one document reaches client 2.
		assertEquals(0, FileUtils.listFiles(mClient1.getSendDir(), new String[] { ".xml" }).length);
		File lArchive = new File(mClient1.getSendArchiveDir() + "/" + MGConfig.MGLIGHT_SENDER_CONTROLFILE);
		assertTrue(new File(lArchive, "good.xml").exists());
		assertTrue(new File(lArchive, lControl).exists());
		assertTrue(new File(mClient1.getErrorDir(), "bad.xml").exists());
		assertTrue(new File(mClient1.getErrorDir(), lControl).exists());
		assertEquals(1, RemoteClient.getInstance(MGConfig.REMOTECLIENT_CLASSNAME).getDocumentList(mClient2).size());
	}

	public void testResumedControlFileSkipsWhatWasSent() throws Exception {
		long lFirst = write(mClient1.getSendDir(), "first.xml", TransportTest.invoice("2099988870017", "2099988870024").mXmlContent);
		long lSecond = write(mClient1.getSendDir(), "second.xml", TransportTest.invoice("2099988870017", "2099988870024").mXmlContent);
		String lControl = writeControlFile(entry("first.xml", lFirst) + entry("second.xml", lSecond));
		// the scheduler is stopped while the first document is posted
		AppenderSkeleton lStop = new AppenderSkeleton() {
			@Override
			protected void append(LoggingEvent pEvent) {
				if (pEvent.getRenderedMessage().startsWith("I2501")) {
					MyScheduler.setHasToStop(true);
				}
			}
			public boolean requiresLayout() {
				return false;
			}
			public void close() {
			}
		};
		// Attached to the job's own logger and removed in finally, where the flag is also reset,
		// so later tests run with neither.
		Logger.getLogger(SendControlFileJob.class).addAppender(lStop);
		try {
			new SendControlFileJob().execute_internal();
		} finally {
			Logger.getLogger(SendControlFileJob.class).removeAppender(lStop);
			MyScheduler.setHasToStop(false);
		}
		assertTrue(new File(mClient1.getSendDir(), lControl).exists());

		// The second run resumes from the stored send state. Only second.xml is posted, so client
		// 2 holds exactly two documents, no error file appears, the control file is gone and no
		// send state remains.
		new SendControlFileJob().execute_internal();

		// the first document was not tried again
		assertEquals(0, new File(mClient1.getErrorDir()).list().length);
		assertEquals(2, RemoteClient.getInstance(MGConfig.REMOTECLIENT_CLASSNAME).getDocumentList(mClient2).size());
		assertFalse(new File(mClient1.getSendDir(), lControl).exists());
		JDConnection lCon = JDConnectionPool.getInstance().getConnection();
		assertFalse(lCon.getSendFileInfo().mExists);
		lCon.closeConnection();
	}

	public void testReceiveStoresAndConfirms() throws Exception {
		RemoteClient lClient = RemoteClient.getInstance(MGConfig.REMOTECLIENT_CLASSNAME);
		CDocument lDoc = TransportTest.invoice("2099988870017", "2099988870024");
		// Posted as client 1. After the job runs, client 2's receive directory must hold the
		// document.
		lClient.postDocument(lDoc, mClient1, MGConfig.MultiClientList);

		new ReceiveJob().execute_internal();

		String[] lReceived = new File(mClient2.getReceiveDir()).list();
		assertEquals(1, lReceived.length);
		assertTrue(lReceived[0], lReceived[0].startsWith("IRGEP0430"));
		assertTrue(read(mClient2.getReceiveDir() + "/" + lReceived[0]).contains("<invoice:biller ean_party=\"2099988870017\"/>"));
		// A null list shows that the job confirmed the document, so the server no longer offers it
		// to client 2.
		assertNull(lClient.getDocumentList(mClient2));
	}

	public void testReceiveGoesOnWithNextClientAfterFailedDocument() throws Exception {
		MultiClientConfig lFirst = (MultiClientConfig) MGConfig.MultiClientList.get(0);
		MultiClientConfig lNext = (MultiClientConfig) MGConfig.MultiClientList.get(1);
		RemoteClient lClient = RemoteClient.getInstance(MGConfig.REMOTECLIENT_CLASSNAME);
		// Each client has one document waiting, one sent in each direction.
		lClient.postDocument(TransportTest.invoice(lNext.getEan(), lFirst.getEan()), lNext, MGConfig.MultiClientList);
		lClient.postDocument(TransportTest.invoice(lFirst.getEan(), lNext.getEan()), lFirst, MGConfig.MultiClientList);
		// the first client's receive directory is a file, so storing its document fails
		File lReceiveDir = new File(lFirst.getReceiveDir());
		// The directory is deleted and a file of the same name is written in its place. finally
		// deletes that file so the next setUp can make the directory again.
		assertTrue(lReceiveDir.delete());
		write(lReceiveDir.getParent(), lReceiveDir.getName(), "<a/>".getBytes());
		try {
			new ReceiveJob().execute_internal();
		} finally {
			lReceiveDir.delete();
		}

		// The other client's document is stored even though the first one failed. The failed
		// document stays on the server unconfirmed, so its list still has one entry.
		assertEquals(1, new File(lNext.getReceiveDir()).list().length);
		assertEquals(1, lClient.getDocumentList(lFirst).size());
	}

	/**
	 * @return the invoice from client 1 to client 2 under another schema file
	 */
	private static String invoice(String pSchema) {
		// Only the schema file name in the schema location is replaced; the rest of the invoice
		// from client 1 to client 2 stays as it is.
		return new String(TransportTest.invoice("2099988870017", "2099988870024").mXmlContent).replace("generalInvoiceRequest_430.xsd", pSchema);
	}

	private static void post(String pXml) throws Exception {
		post(pXml.getBytes());
	}

	/**
	 * Takes an invoice CDocument for its other fields, then replaces the content and sets DOCSIZE
	 * to the new byte length, so the posted size matches the bytes.
	 */
	private static void post(byte[] pXml) throws Exception {
		CDocument lDoc = TransportTest.invoice("2099988870017", "2099988870024");
		lDoc.mXmlContent = pXml;
		lDoc.DOCSIZE = lDoc.mXmlContent.length;
		RemoteClient.getInstance(MGConfig.REMOTECLIENT_CLASSNAME).postDocument(lDoc, TransportTest.client("2099988870017"), MGConfig.MultiClientList);
	}

	public void testReceiveConvertsEKarusAndKeepsOriginal() throws Exception {
		String lX230 = invoice("ekarus_x230.xsd");
		// The x230 invoice gets an insured element and a record_drg with cost_fraction 0.5 and
		// external_factor 1.25. After conversion the factor must read 0.625, which is 1.25 × 0.5,
		// and both the insured element and cost_fraction must be gone.
		post(lX230.replace("<invoice:body>", "<invoice:body><invoice:insured ean_party=\"7601000000011\"/>"
			+ "<invoice:record_drg record_id=\"1\" cost_fraction=\"0.5\" external_factor=\"1.25\"/>"));
		// replace changes every occurrence of invoice to mcd, namespace prefix and element names
		// included, so the x240 document is posted under mcd names throughout.
		post(invoice("ekarus_x240.xsd").replace("invoice", "mcd"));
		// A container request that wraps the x230 invoice from its request element onward, leaving
		// out the XML declaration.
		post("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<container:request xmlns:container=\"http://www.forum-datenaustausch.ch/container\""
			+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.forum-datenaustausch.ch/container generalContainer_430.xsd\">"
			+ "<container:invoice>" + lX230.substring(lX230.indexOf("<invoice:request")) + "</container:invoice></container:request>");

		new ReceiveJob().execute_internal();

		String[] lReceived = FileUtils.listFiles(mClient2.getReceiveDir(), new String[] { ".XML" });
		String[] lOriginals = FileUtils.listFiles(mClient2.getReceiveDir() + "/" + MGOutputHandler.ORIG_SUBDIR, new String[] { ".XML" });
		// Both listings are sorted before their positions are checked. The three prefixes then
		// sort as COGEP, IRGEP, MRHSP.
		Arrays.sort(lReceived);
		Arrays.sort(lOriginals);
		assertEquals(Arrays.asList(lReceived).toString(), 3, lReceived.length);
		assertTrue(lReceived[0], lReceived[0].startsWith("COGEP0430"));
		assertTrue(lReceived[1], lReceived[1].startsWith("IRGEP0430"));
		assertTrue(lReceived[2], lReceived[2].startsWith("MRHSP0430"));
		assertTrue(lOriginals[1], lOriginals[1].startsWith("IREKP0230"));
		String lInvoice = read(mClient2.getReceiveDir() + "/" + lReceived[1]);
		assertTrue(lInvoice, lInvoice.contains("generalInvoiceRequest_430.xsd") && lInvoice.contains("external_factor=\"0.625\""));
		assertFalse(lInvoice, lInvoice.contains("insured") || lInvoice.contains("cost_fraction"));
		assertTrue(read(mClient2.getReceiveDir() + "/" + lReceived[0]).contains("generalInvoiceRequest_430.xsd"));
		assertTrue(read(mClient2.getReceiveDir() + "/" + lReceived[2]).contains("hospitalMCDRequest_430.xsd"));
		assertTrue(read(mClient2.getReceiveDir() + "/" + MGOutputHandler.ORIG_SUBDIR + "/" + lOriginals[1]).contains("<invoice:insured"));
		// Each of the three received documents leaves its original under ORIG_SUBDIR.
		assertEquals(3, lOriginals.length);
	}

	public void testReceiveConvertsEKarusInItsDeclaredEncoding() throws Exception {
		// The x240 invoice is declared ISO-8859-1 and gets a remark containing ü, which is a
		// single byte in that encoding. Both posts encode their strings in ISO-8859-1, so the
		// bytes match the declaration.
		String lX240 = invoice("ekarus_x240.xsd").replace("UTF-8", "ISO-8859-1")
			.replace("<invoice:body>", "<invoice:body><invoice:remark>M\u00fcller</invoice:remark>");
		// a second via makes the job rewrite the vias before it converts
		post(lX240.replace("ekarus_x240", "ekarus_x230")
			.replace("sequence_id=\"1\"/>", "sequence_id=\"1\"/><invoice:via via=\"7601000000011\" sequence_id=\"2\"/>").getBytes("ISO-8859-1"));
		post(lX240.replace("invoice", "mcd").getBytes("ISO-8859-1"));

		new ReceiveJob().execute_internal();

		String[] lReceived = FileUtils.listFiles(mClient2.getReceiveDir(), new String[] { ".XML" });
		assertEquals(2, lReceived.length);
		for (String lName : lReceived) {
			// Read as UTF-8. The output must declare UTF-8 and still hold the ü, which is only
			// possible if the job decoded the input by its declared encoding.
			String lXml = new String(Files.readAllBytes(new File(mClient2.getReceiveDir(), lName).toPath()), "UTF-8");
			assertTrue(lXml, lXml.contains("encoding=\"UTF-8\"") && lXml.contains("M\u00fcller"));
		}
	}

	public void testReceiveTransformsWithClientXsltAndDeletesOriginal() throws Exception {
		// The stylesheet outputs only a biller element holding the ean_party attribute of the
		// first element whose local name is biller.
		File lXslt = new File(mClient2.getSendDir(), "biller.xslt");
		write(lXslt.getParent(), lXslt.getName(), ("<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
			+ "<xsl:template match=\"/\"><biller><xsl:value-of select=\"//*[local-name()='biller']/@ean_party\"/></biller></xsl:template>"
			+ "</xsl:stylesheet>").getBytes());
		// Binds the stylesheet to client 2's documents with schema generalInvoiceRequest_430.xsd
		// and deletes originals after transformation. Because list counts subdirectories too, a
		// single entry means no ORIG_SUBDIR was kept.
		loadConfig("CLIENT.2.XSLT.generalInvoiceRequest_430.xsd=" + lXslt.getAbsolutePath()
			+ "\nDELETE_ORIGRECEIVEDDOCUMENTS_AFTER_TRANSFORMATION=true\n");
		post(invoice("generalInvoiceRequest_430.xsd"));

		new ReceiveJob().execute_internal();

		String[] lReceived = new File(mClient2.getReceiveDir()).list();
		assertEquals(1, lReceived.length);
		assertTrue(read(mClient2.getReceiveDir() + "/" + lReceived[0]).contains("<biller>2099988870017</biller>"));
		assertNull(RemoteClient.getInstance(MGConfig.REMOTECLIENT_CLASSNAME).getDocumentList(mClient2));
	}

	public void testReceiveIntoReceiverSubdirectory() throws Exception {
		// With these settings the document goes to a subdirectory named 2099988870024 inside
		// client 2's receive directory.
		loadConfig("PARSE_RECEIVER=true\nRECEIVER_EANLIST=2099988870024\n");
		post(invoice("generalInvoiceRequest_430.xsd"));

		new ReceiveJob().execute_internal();

		String[] lReceived = new File(mClient2.getReceiveDir(), "2099988870024").list();
		assertEquals(1, lReceived.length);
		assertTrue(lReceived[0], lReceived[0].startsWith("IRGEP0430"));
	}

	public void testWriteSendControlsOfPluginDirectory() throws Exception {
		// Adds send control directory 2 of client 1 as a plugin directory named plugin, located
		// next to SEND, with a document attribute, print language and schema id. SchemaID 4711
		// must then show up in the control file.
		loadConfig("CLIENT.1.DIR.2=" + new File(mClient1.getSendDir(), "../plugin").getAbsolutePath()
			+ "\nCLIENT.1.DIR.2.PLUGIN=plugin\nCLIENT.1.DIR.2.DOCATTR=Tiers_Payant\nCLIENT.1.DIR.2.PRINTLANGUAGE=D\nCLIENT.1.DIR.2.SCHEMAID=4711\n");
		MultiClientSendCtrlConfig lPluginDir = mClient1.getSendCtrlConfigList().get(2);
		FileUtils.forceMkdir(lPluginDir.getPath());
		FileUtils.cleanDirectory(lPluginDir.getPath());
		write(lPluginDir.getPath(), "plugin.xml", TransportTest.invoice("2099988870017", "2099988870024").mXmlContent);

		// The plain run leaves plugin.xml where it is. Only writeSendControls with the plugin name
		// moves the file to SEND and lists it.
		new WriteSendControlJob().execute_internal();
		assertTrue(new File(lPluginDir.getPath(), "plugin.xml").exists());

		new WriteSendControlJob().writeSendControls("plugin");
		assertTrue(new File(mClient1.getSendDir(), "plugin.xml").exists());
		String lControl = read(mClient1.getSendDir() + "/" + MGConfig.MGLIGHT_SENDER_CONTROLFILE + ".xml");
		assertTrue(lControl, lControl.contains("FileName=\"plugin.xml\"") && lControl.contains("SchemaID=\"4711\""));
	}

	public void testGetStateWritesRepliesAndDate() throws Exception {
		// The posted document gives client 1 one state to report.
		RemoteClient.getInstance(MGConfig.REMOTECLIENT_CLASSNAME).postDocument(
			TransportTest.invoice("2099988870017", "2099988870024"), mClient1, MGConfig.MultiClientList);
		// the dates have seconds: the next run starts after the posting
		Thread.sleep(1100);

		new GetStateJob().execute_internal();

		String[] lStates = FileUtils.listFiles(mClient1.getDocStatDir(), new String[] { ".xml" });
		assertEquals(1, lStates.length);
		assertTrue(lStates[0].startsWith(MGConfig.DOCS_STATE_OUTPUT_PREFIX));
		assertTrue(read(mClient1.getDocStatDir() + "/" + lStates[0]).contains("DocStatus=\"" + MGConfig.SDS_DOC_ORIG_IN_OUTBOX + "\""));
		assertTrue(read(mClient1.getDocStatDir() + MGConfig.DOCS_STATE_LAST_DATE_FILE).contains(MGConfig.DOCS_STATE_LAST_EXECUTE_KEY + "="));

		// the next run asks only for what came since
		new GetStateJob().execute_internal();
		// Still one file. Since GetStateJob writes every non-null reply, the second run must have
		// received null for the later date.
		assertEquals(1, FileUtils.listFiles(mClient1.getDocStatDir(), new String[] { ".xml" }).length);
	}

	public void testArchiveDeleteRemovesOldArchives() throws Exception {
		File lOld = new File(mClient1.getSendArchiveDir(), "old_archive");
		lOld.mkdirs();
		write(lOld.getPath(), "sent.xml", "<a/>".getBytes());
		// Sets the old archive's time one day past MGLIGHT_SENDARCHIVE_MAXTIME days, for example
		// 31 days back when the limit is 30, while the new archive keeps the current time.
		lOld.setLastModified(System.currentTimeMillis() - 86400000L * (MGConfig.MGLIGHT_SENDARCHIVE_MAXTIME + 1));
		File lNew = new File(mClient1.getSendArchiveDir(), "new_archive");
		lNew.mkdirs();

		new ArchiveDeleteJob().execute_internal();

		assertFalse(lOld.exists());
		assertTrue(lNew.exists());
	}
}
