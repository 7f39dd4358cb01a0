/*
 * Starts the program as a separate java process in each of its two modes and watches its log file
 * to see jobs run and the process end. setUp builds a fresh installation directory by copying the
 * shipped files. start writes a configuration that points at the local test server and a free RMI
 * port. The tests end the process through the stop file, through the RMI exit call, or with a
 * configuration whose directory cannot be made, and then check the exit code and the log entries.
 */
package com.syderio.mediport.communicator.scheduler;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.rmi.IRemote;
import com.syderio.mediport.communicator.transport.RemoteClient;
import com.syderio.mediport.communicator.transport.TransportTest;
import com.syderio.mediport.communicator.utility.CDocument;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.Naming;
import java.util.concurrent.TimeUnit;

import junit.framework.TestCase;
import mediportstub.MediPortServer;

/**
 * The two modes of the program, each started as its own process from an installation in
 * target/modetest that talks to the MediPort stand-in: scheduler mode (MyScheduler) and RMI server
 * mode (ServerEngine).
 */
public class ProgramModesTest extends TestCase {

	/**
	 * Absolute, so that paths handed to the child process stay correct, since the child runs with
	 * DIR as its working directory.
	 */
	private static final Path DIR = Paths.get("target/modetest").toAbsolutePath();

	private MediPortServer mServer;
	private int mRmiPort;

	public ProgramModesTest(String name) {
		super(name);
	}

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		mServer = TransportTest.startStandIn();
		// Binding port 0 lets the system pick a free port. The socket is closed at once so the
		// child process can bind that port for RMI.
		ServerSocket lSocket = new ServerSocket(0);
		mRmiPort = lSocket.getLocalPort();
		lSocket.close();
		// Data and logs from earlier runs are removed, so waitForLog sees only this run's log.
		org.codehaus.plexus.util.FileUtils.deleteDirectory(DIR.toFile());
		Files.createDirectories(DIR.resolve("config"));
		for (String lFile : new String[] { "UninstallerData/installvariables.properties", "config/mpcommunicator.logger",
				"config/mpcommunicatordb.sql", "config/_ks.mp", MGConfig.KEYSTORENAME }) {
			Files.createDirectories(DIR.resolve(lFile).getParent());
			// Each file keeps its relative path under DIR. normalize removes redundant parts such
			// as . or .. from the name before it is placed there.
			Files.copy(Paths.get(lFile), DIR.resolve(Paths.get(lFile).normalize().toString()));
		}
	}

	@Override
	protected void tearDown() throws Exception {
		mServer.stop();
		super.tearDown();
	}

	/**
	 * Starts the main class in DIR with the shipped configuration and the given changes.
	 */
	private Process start(String pMainClass, String pConfig) throws Exception {
		// The shipped configuration is edited by plain text replacement, so the defaults 8443 and
		// 1099 must appear exactly as written, or the ports stay unchanged. Console stop is
		// disabled because the child's standard input is a pipe that nothing writes to. pConfig is
		// appended last.
		String lConfig = new String(Files.readAllBytes(Paths.get("config/mpcommunicator.config")))
			.replace("mpcommunicator.mediport.port=8443", "mpcommunicator.mediport.port=" + MGConfig.MGLIGHT_MEDIPORT_PORT)
			.replace("rmi.serverport=1099", "rmi.serverport=" + mRmiPort)
			+ "\nmpcommunicator.task.consolestop.enable=false\n" + pConfig;
		Files.write(DIR.resolve("config/mpcommunicator.config"), lConfig.getBytes());
		// The child uses the test's own class path, so it runs the same compiled classes. Its
		// standard output and errors are merged into out.txt in DIR.
		return new ProcessBuilder("java", "-Djava.security.properties=" + Paths.get("stubs/iaik.security").toAbsolutePath(),
			"-cp", System.getProperty("java.class.path"), pMainClass)
			.directory(DIR.toFile()).redirectErrorStream(true).redirectOutput(DIR.resolve("out.txt").toFile()).start();
	}

	/**
	 * Waits until the program's log holds the text.
	 */
	private static void waitForLog(String pText) throws Exception {
		// Polls every 100 ms, up to 300 times, so a text must appear within about 30 seconds. The
		// whole log is reread on each try, so an entry written earlier in the run also counts.
		Path lLog = DIR.resolve("data/log/mpcommunicator.log");
		for (int i = 0; i < 300; i++) {
			if (Files.exists(lLog) && new String(Files.readAllBytes(lLog)).contains(pText)) {
				return;
			}
			Thread.sleep(100);
		}
		fail("[" + pText + "] not in the log of " + DIR);
	}

	/**
	 * Each waitForLog waits for one message code. Creating data/mpcommunicator_stop must then make
	 * the process exit with code 0, and I2208 must be logged afterwards.
	 */
	public void testSchedulerModeRunsJobsAndStopsThroughStopFile() throws Exception {
		Process lProcess = start("com.syderio.mediport.communicator.scheduler.MyScheduler", "");
		waitForLog("I2206");
		// the partner update and the receive job run at the start
		waitForLog("I2905");
		waitForLog("I2903");
		Files.createFile(DIR.resolve("data/mpcommunicator_stop"));
		assertTrue(lProcess.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, lProcess.exitValue());
		waitForLog("I2208");
	}

	public void testSchedulerModeEndsWhenADirectoryCannotBeMade() throws Exception {
		// ERROR_DIR is placed below a copied file, so no directory can be made there. The process
		// must end on its own within 30 seconds and log F2203. destroy runs before the assertion
		// so that a hung process does not outlive a failed test.
		Process lProcess = start("com.syderio.mediport.communicator.scheduler.MyScheduler",
			"CLIENT.1.ERROR_DIR=" + DIR.resolve("config/mpcommunicatordb.sql/error") + "\n");
		boolean lEnded = lProcess.waitFor(30, TimeUnit.SECONDS);
		lProcess.destroy();
		assertTrue(lEnded);
		waitForLog("F2203");
	}

	/**
	 * Scheduler mode with the client directories on the share of the Samba server that
	 * stubs/samba.sh starts (the share is the directory target/samba/share).
	 */
	public void testSchedulerModeWithDirectoriesOnSmbShare() throws Exception {
		// The relative path lies inside the directory served as the share. Client 1 gets a
		// document and a control file that lists it.
		Path lShare = Paths.get("target/samba/share/modetest");
		org.codehaus.plexus.util.FileUtils.deleteDirectory(lShare.toFile());
		Files.createDirectories(lShare.resolve("client1/send_dir"));
		CDocument lInvoice = TransportTest.invoice("2099988870017", "2099988870024");
		Files.write(lShare.resolve("client1/send_dir/smb.xml"), lInvoice.mXmlContent);
		Files.write(lShare.resolve("client1/send_dir/" + MGConfig.MGLIGHT_SENDER_CONTROLFILE + ".xml"),
			SchedulerJobsTest.controlFile(SchedulerJobsTest.entry("smb.xml", lInvoice.DOCSIZE)));
		// Partners are updated and one document is posted before the start, so client 2 has
		// something to receive even if the sent document is not delivered in time.
		TransportTest.updatePartners(TransportTest.client("2099988870017"));
		RemoteClient.getInstance(MGConfig.REMOTECLIENT_CLASSNAME).postDocument(lInvoice, TransportTest.client("2099988870017"), MGConfig.MultiClientList);
		// Holds the jcifs user and password lines plus five directories for each of the two
		// clients. Each directory is an smb location under modetest/client1 or modetest/client2
		// named by the lower-cased key; SEND_DIR of client 1, for example, ends in
		// client1/send_dir.
		StringBuilder lConfig = new StringBuilder("jcifs.smb.client.username=mpcommunicator\njcifs.smb.client.password=mpcommunicator\n");
		for (String lKey : new String[] { "SEND_DIR", "SENDARCHIVE_DIR", "RECEIVE_DIR", "RECEIVETEST_DIR", "ERROR_DIR" }) {
			for (String lClient : new String[] { "1", "2" }) {
				lConfig.append("CLIENT.").append(lClient).append('.').append(lKey).append("=smb://127.0.0.1/mpcommunicator/modetest/client")
					.append(lClient).append('/').append(lKey.toLowerCase()).append('\n');
			}
		}

		Process lProcess = start("com.syderio.mediport.communicator.scheduler.MyScheduler", lConfig.toString());
		waitForLog("I2501");
		waitForLog("I2401");
		Files.createFile(DIR.resolve("data/mpcommunicator_stop"));
		assertTrue(lProcess.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, lProcess.exitValue());

		// An empty send directory shows that the document and its control file were moved off the
		// share.
		assertEquals(0, lShare.resolve("client1/send_dir").toFile().list().length);
		// the document posted before the start, and the one sent if it went out first
		String[] lReceived = lShare.resolve("client2/receive_dir").toFile().list();
		assertTrue(lReceived.length > 0);
		for (String lName : lReceived) {
			assertTrue(lName, lName.startsWith("IRGEP0430"));
		}
	}

	public void testServerEngineRunsJobWhenCalledOverRmi() throws Exception {
		Process lProcess = start("com.syderio.mediport.communicator.rmi.ServerEngine", "rmi.enable=true\n");
		IRemote lRemote = null;
		// Retries the lookup every 100 ms until the server has bound its name, and fails after 300
		// tries.
		for (int i = 0; lRemote == null; i++) {
			try {
				lRemote = (IRemote) Naming.lookup("//127.0.0.1:" + mRmiPort + "/MPCommunicator");
			}
			catch (Exception notYet) {
				assertTrue("ServerEngine not bound", i < 300);
				Thread.sleep(100);
			}
		}
		// The call returns -1 here, and the job's run is then confirmed by I2903 in the log.
		assertEquals(-1, lRemote.executeReceive());
		waitForLog("I2903");
		// exit ends the server process, which must then finish with code 0.
		lRemote.exit();
		assertTrue(lProcess.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, lProcess.exitValue());
	}
}
