/*
 * Drives MGFileInput through MGInputHandler over local directories below the data directory. setUp
 * creates and empties send, error and archive directories. The test writes a control file listing
 * three documents, reads it back, then inputs and archives each one and moves it to the error
 * directory on failure. The assertions check the error codes in order and where each file ends up.
 */
package com.syderio.mediport.communicator.fileinterface;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.config.MGLogger;
import com.syderio.mediport.communicator.iointerface.MGInputHandler;
import com.syderio.mediport.communicator.iointerface.MGIoException;
import com.syderio.mediport.communicator.utility.CChannel;
import com.syderio.mediport.communicator.utility.CDocument;
import com.syderio.mediport.communicator.utility.CSendFileInfo;
import com.syderio.mediport.communicator.utility.FileUtils;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import junit.framework.TestCase;

/**
 * MGFileInput test cases through MGInputHandler: send control files, archive and error directory
 * (local files).
 */
public class MGFileInputTest extends TestCase {

	private static final String DIR = "target/iotest/send";

	public MGFileInputTest(String name) {
		super(name);
	}

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		new MGLogger();
		MGConfig.MultiClientList.clear();
		MGConfig.load();
		for (String lDir : new String[] { DIR + "/send", DIR + "/error", DIR + "/archive" }) {
			FileUtils.forceMkdir(lDir);
			FileUtils.cleanDirectory(lDir);
		}
	}

	private static void write(String pFile, String pContent) throws Exception {
		FileWriter lOut = new FileWriter(pFile);
		lOut.write(pContent);
		lOut.close();
	}

	/**
	 * Builds one Document entry of the control file; DocSize is the byte size declared for the
	 * file.
	 */
	private static String entry(String pFile, long pSize) {
		return "<Document SenderDocId=\"" + pFile + "\" FileName=\"" + pFile + "\" DocAttr=\"Tiers_Payant\""
			+ " DocPrinted=\"false\" DistType=\"0\" DocSize=\"" + pSize + "\" PrintLanguage=\"D\"/>";
	}

	public void testControlFileDocumentsArchivedOrMovedToError() throws Exception {
		write(DIR + "/send/a.xml", "<a/>");
		write(DIR + "/send/b.xml", "<b/>");
		write(DIR + "/error/c.xml", "kept");
		String lControl = MGConfig.MGLIGHT_SENDER_CONTROLFILE + "_1.xml";
		// a.xml declares its true 4 bytes, b.xml declares 99 against 4, and c.xml is listed but
		// exists only in the error directory.
		write(DIR + "/send/" + lControl, "<DocumentsToSend xmlns=\"http://www.syderio.ch/mpc/XSD\">"
			+ entry("a.xml", 4) + entry("b.xml", 99) + entry("c.xml", 4) + "</DocumentsToSend>");
		new File(DIR + "/archive/run").mkdir();

		MGInputHandler lHandler = new MGInputHandler(DIR + "/send", DIR + "/error");
		// The handler finds the control file in the send directory and reads its three entries.
		CSendFileInfo lInfo = lHandler.getSendFileInfo();
		assertEquals(lControl, lInfo.mFilename);
		assertEquals(3, lInfo.mvDocList.size());
		lHandler.setArchiveDir(DIR + "/archive/run");
		CChannel lArchive = new CChannel(lHandler.getArchiveDir());
		// Although "run" was created beforehand, the channel is expected at "run.1", and the run
		// directory must stay empty.
		assertEquals(DIR + "/archive/run.1", lArchive.mChannelname);

		String lErrors = "";
		for (Object lEntry : lInfo.mvDocList) {
			CDocument lDoc = (CDocument) lEntry;
			try {
				lHandler.input(lDoc);
				lHandler.archive(lDoc, lArchive, true);
			} catch (MGIoException ex) {
				// Keeps only the five-character code, as in "E1007".
				lErrors += ex.getMessage().substring(0, 5);
				try {
					lHandler.moveToErrorChannel(lDoc, true);
				} catch (MGIoException missing) {
					lErrors += "-";
				}
			}
		}
		// a.xml passes; b.xml, whose declared size differs, gives E1007; c.xml gives E1005, and
		// its move to the error directory also fails, adding "-".
		assertEquals("E1007E1005-", lErrors);
		assertEquals("<a/>", new String(Files.readAllBytes(new File(DIR + "/archive/run.1/a.xml").toPath())));
		assertEquals(0, new File(DIR + "/archive/run").list().length);
		assertTrue(new File(DIR + "/error/b.xml").exists());
		// The failed move leaves the c.xml already in the error directory unchanged.
		assertEquals("kept", new String(Files.readAllBytes(new File(DIR + "/error/c.xml").toPath())));
		// Both the archived a.xml and the moved b.xml are gone from the send directory.
		assertFalse(new File(DIR + "/send/a.xml").exists());
		assertFalse(new File(DIR + "/send/b.xml").exists());
	}
}
