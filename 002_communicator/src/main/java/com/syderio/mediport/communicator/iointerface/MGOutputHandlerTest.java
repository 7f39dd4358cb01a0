/*
 * Tests that MGOutputHandler stores a received document under the production or the test receive
 * directory of a client configuration, and that MGIoHelper.getUniqueDocName gives distinct names
 * when called from several threads at once. Before each test, setUp reloads MGConfig and empties
 * the local directory tree, so every test starts with no files. The tests then count the files and
 * match their names against patterns.
 */
package com.syderio.mediport.communicator.iointerface;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.config.MGLogger;
import com.syderio.mediport.communicator.config.MultiClientConfig;
import com.syderio.mediport.communicator.utility.CDocument;
import com.syderio.mediport.communicator.utility.FileUtils;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import junit.framework.TestCase;

/**
 * MGOutputHandler test cases: received documents stored in the receive directories (local files).
 */
public class MGOutputHandlerTest extends TestCase {

	/**
	 * Relative to the working directory. setUp creates and empties it, and the two receive
	 * directories are its prod and test children.
	 */
	private static final String DIR = "target/iotest/receive";

	private MultiClientConfig mMCC;

	public MGOutputHandlerTest(String name) {
		super(name);
	}

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		new MGLogger();
		// The client list is cleared before the configuration is loaded again, so entries left by
		// earlier tests do not stay in it.
		MGConfig.MultiClientList.clear();
		MGConfig.load();
		FileUtils.forceMkdir(DIR);
		FileUtils.cleanDirectory(DIR);
		// A bare configuration with only the two receive directories set. Neither subdirectory is
		// created here, so the handler has to make the one it writes to; the xmit test checks that
		// prod is never made.
		mMCC = new MultiClientConfig();
		mMCC.setReceiveDir(DIR + "/prod");
		mMCC.setReceiveTestDir(DIR + "/test");
	}

	/**
	 * Wraps the XML bytes in a CDocument with transport type Tiers_Payant, the form in which the
	 * handler gets a received document.
	 */
	private static CDocument received(String pXml) {
		CDocument lDoc = new CDocument();
		lDoc.setTransportType("Tiers_Payant");
		lDoc.setXmlContent(pXml.getBytes());
		return lDoc;
	}

	/**
	 * An empty invoice request element whose modus attribute carries the given value; its schema
	 * location ends in generalInvoiceRequest_430.xsd.
	 */
	private static String invoice(String pModus) {
		return "<invoice:request xmlns:invoice=\"http://www.forum-datenaustausch.ch/invoice\""
			+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" modus=\"" + pModus + "\""
			+ " xsi:schemaLocation=\"http://www.forum-datenaustausch.ch/invoice generalInvoiceRequest_430.xsd\"/>";
	}

	public void testReceivedDocumentsGoToTheirRoleDirectory() throws Exception {
		MGOutputHandler lHandler = new MGOutputHandler();
		CDocument lProd = received(invoice("production"));
		lHandler.output(lProd, mMCC);
		CDocument lTest = received(invoice("test"));
		lHandler.output(lTest, mMCC);

		String[] lNames = new File(DIR + "/prod").list();
		assertEquals(1, lNames.length);
		// The production name has P after the first run of digits, and the test name has T there.
		// The handler also records the stored path in mFileIdentifier, and the last part of that
		// path must equal the listed name.
		assertTrue(lNames[0], lNames[0].matches("IRGEP0430\\d+PMP\\d+\\.XML"));
		assertEquals(new File(lProd.mFileIdentifier).getName(), lNames[0]);
		assertEquals(1, new File(DIR + "/test").list().length);
		assertTrue(lTest.mFileIdentifier, new File(lTest.mFileIdentifier).getName().matches("IRGEP0430\\d+TMP\\d+\\.XML"));
	}

	public void testDocumentNamesStayUniqueAcrossThreads() throws Exception {
		// Synchronized because four threads add to it at once. A duplicate name would leave the
		// set smaller than 4 × 5000 = 20000.
		final Set<String> lNames = Collections.synchronizedSet(new HashSet<String>());
		Thread[] lThreads = new Thread[4];
		for (int i = 0; i < lThreads.length; i++) {
			lThreads[i] = new Thread() {
				@Override
				public void run() {
					try {
						for (int j = 0; j < 5000; j++) {
							lNames.add(MGIoHelper.getUniqueDocName("IR_", 1, 1, true));
						}
					} catch (MGIoException ex) {
						throw new RuntimeException(ex);
					}
				}
			};
			lThreads[i].start();
		}
		// All threads are joined before counting, so the size reflects every call.
		for (Thread lThread : lThreads) {
			lThread.join();
		}
		assertEquals(20000, lNames.size());
	}

	public void testXmitTestDocumentGoesToReceiveTest() throws Exception {
		// Here the role attribute of the prolog, not a modus attribute, selects the test
		// directory, and the prod directory must not be created at all.
		String lXmit = "<xmitDocuments:transmission xmlns:xmitDocuments=\"http://www.xmlData.ch/xmlInvoice/XSD\""
			+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
			+ " xsi:schemaLocation=\"http://www.xmlData.ch/xmlInvoice/XSD xmitDocuments_400.xsd\">"
			+ "<xmitDocuments:prolog role=\"test\"/></xmitDocuments:transmission>";
		CDocument lDoc = received(lXmit);
		new MGOutputHandler().output(lDoc, mMCC);
		assertFalse(new File(DIR + "/prod").exists());
		assertEquals(1, new File(DIR + "/test").list().length);
	}
}
