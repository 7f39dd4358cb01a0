/*
 * Tests the client rules of MGConfig.load by feeding it configuration text through loadConfig,
 * which writes the lines to a temporary file and swaps MGConfig.CONFIGFILE around the load. Each
 * test starts with an empty MultiClientList, so the list holds only the clients of that test's
 * lines. tearDown restores the sender EAN and empties the list again, because load works on these
 * shared static fields.
 */
package com.syderio.mediport.communicator.config;

import java.io.File;
import java.io.FileWriter;

import junit.framework.TestCase;

/**
 * MGConfig test cases: the rules of the client configuration.
 */
public class MGConfigTest extends TestCase {

	/**
	 * Captured when JUnit creates the test object, which it does once per test method, so each
	 * tearDown restores the value from before that test.
	 */
	private String mSenderEan = MGConfig.MGLIGHT_SENDER_EAN;

	public MGConfigTest(String name) {
		super(name);
	}

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		new MGLogger();
		MGConfig.MultiClientList.clear();
	}

	@Override
	protected void tearDown() throws Exception {
		MGConfig.MGLIGHT_SENDER_EAN = mSenderEan;
		MGConfig.MultiClientList.clear();
		super.tearDown();
	}

	/**
	 * Loads the given lines as configuration from a temporary file below the data directory, as
	 * the program loads its configuration file.
	 */
	public static void loadConfig(String pLines) throws Exception {
		String lConfigFile = MGConfig.CONFIGFILE;
		// The directory must exist for the FileWriter below to create the file.
		new File(MGConfig.ROOT_DIR_DATA + "target").mkdirs();
		// CONFIGFILE is read relative to ROOT_DIR_DATA, as the write on the next lines shows.
		MGConfig.CONFIGFILE = "target/mpcommunicator_test.config";
		FileWriter lOut = new FileWriter(MGConfig.ROOT_DIR_DATA + MGConfig.CONFIGFILE);
		lOut.write(pLines);
		lOut.close();
		try {
			MGConfig.load();
		}
		finally {
			// Restored in finally so a load that throws, as in testMissingRequiredClientKey, still
			// leaves the real file name in place.
			MGConfig.CONFIGFILE = lConfigFile;
		}
	}

	public void testMissingRequiredClientKey() throws Exception {
		try {
			// These are the keys of the next test without CLIENT.1.ERROR_DIR, so the missing error
			// directory alone must cause the F0510 error.
			loadConfig("CLIENT.1.EAN=2099988870017\nCLIENT.1.SEND_DIR=s\nCLIENT.1.RECEIVE_DIR=r\n"
				+ "CLIENT.1.RECEIVETEST_DIR=t\nCLIENT.1.DOCSTAT_DIR=d\nCLIENT.1.PARTNER_FILE=p\n");
			fail("ConfigException expected");
		}
		catch (ConfigException ex) {
			assertTrue(ex.getMessage(), ex.getMessage().startsWith("F0510"));
		}
	}

	public void testSmbClientDirectoryStaysAsGiven() throws Exception {
		loadConfig("CLIENT.1.EAN=2099988870017\nCLIENT.1.SEND_DIR=smb://127.0.0.1/share/send\nCLIENT.1.RECEIVE_DIR=r\n"
			+ "CLIENT.1.RECEIVETEST_DIR=t\nCLIENT.1.ERROR_DIR=e\nCLIENT.1.DOCSTAT_DIR=d\nCLIENT.1.PARTNER_FILE=p\n");
		MultiClientConfig lMCC = (MultiClientConfig) MGConfig.MultiClientList.get(0);
		// The smb: address is kept as given, while the relative "r" gets ROOT_DIR_DATA put in
		// front of it.
		assertEquals("smb://127.0.0.1/share/send", lMCC.getSendDir());
		assertEquals(MGConfig.ROOT_DIR_DATA + "r", lMCC.getReceiveDir());
	}

	public void testOldStyleConfigGivesItsClient() throws Exception {
		// Old-style single-client keys without any CLIENT.n prefix must still give exactly one
		// client.
		loadConfig("mpcommunicator.sender.ean=2099988870017\nmpcommunicator.send.dir=old/send\n"
			+ "mpcommunicator.receive.dir=old/receive\nmpcommunicator.receive.test.dir=old/test\n"
			+ "mpcommunicator.error.dir=old/error\nmpcommunicator.partner.file=old/partner.txt\n"
			+ "DOCS_STATE_OUTPUTDIR=old/docstat\n");
		assertEquals(1, MGConfig.MultiClientList.size());
		MultiClientConfig lMCC = (MultiClientConfig) MGConfig.MultiClientList.get(0);
		assertEquals("2099988870017", lMCC.getEan());
		assertEquals(MGConfig.ROOT_DIR_DATA + "old/send", lMCC.getSendDir());
		// The archive directory is derived from the send directory: "old/send" becomes
		// ROOT_DIR_DATA + "old/send/archive".
		assertEquals(MGConfig.ROOT_DIR_DATA + "old/send/archive", lMCC.getSendArchiveDir());
	}
}
