/*
 * Runs PartnerUpdateJob against a server that TransportTest.startStandIn starts for each test,
 * then checks the partner info file of every configured client. The partners and identifications
 * in the database and any old files are removed first, so whatever is found can only come from
 * this run.
 */
package com.syderio.mediport.communicator.scheduler;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.config.MultiClientConfig;
import com.syderio.mediport.communicator.database.JDConnection;
import com.syderio.mediport.communicator.database.JDConnectionPool;
import com.syderio.mediport.communicator.transport.TransportTest;

import java.io.File;
import java.nio.file.Files;

import junit.framework.TestCase;
import mediportstub.MediPortServer;

public class PartnerUpdateJobTest extends TestCase {

	private MediPortServer mServer;

	public PartnerUpdateJobTest(String name) {
		super(name);
	}

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		// Stopped in tearDown, so each test gets a fresh server.
		mServer = TransportTest.startStandIn();
	}

	@Override
	protected void tearDown() throws Exception {
		mServer.stop();
		super.tearDown();
	}

	public void testPartnersOfEachClientWritten() throws Exception {
		// The pooled connection is returned with closeConnection before the job runs.
		JDConnection lCon = JDConnectionPool.getInstance().getConnection();
		lCon.deleteAllPartners();
		lCon.deleteAllIdentifications();
		lCon.closeConnection();
		for (Object lMCC : MGConfig.MultiClientList) {
			new File(((MultiClientConfig) lMCC).getPartnerInfoFileName()).delete();
		}

		new PartnerUpdateJob().execute_internal();

		for (Object lMCC : MGConfig.MultiClientList) {
			String lFile = new String(Files.readAllBytes(new File(((MultiClientConfig) lMCC).getPartnerInfoFileName()).toPath()));
			// The expected entry is the client 2 EAN followed by name and role, with the fields
			// separated by semicolons.
			assertTrue(lFile, lFile.contains("2099988870024;Communicator Test 2;Insurance;"));
			// the inactive partner is left out
			assertFalse(lFile, lFile.contains("7601000000998"));
		}
	}
}
