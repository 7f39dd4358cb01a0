/*
 * Checks the lease rules of the shared JDConnectionPool: connections in use are not handed out
 * twice, a returned one is handed out again, and closeConnections empties the pool.
 */
package com.syderio.mediport.communicator.database;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.config.MGLogger;

import junit.framework.TestCase;

/**
 * JDConnectionPool test cases. Its setUp loads the configuration, also for JDConnectionTest
 * after it in DatabaseSuite.
 */
public class JDConnectionPartnerTest extends TestCase {

	public JDConnectionPartnerTest(String name) {
		super(name);
	}

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		new MGLogger();
		MGConfig.MultiClientList.clear();
		MGConfig.load();
	}

	public void testPoolLeasesFreeConnectionsAndClosesAll() throws Exception {
		JDConnectionPool lPool = JDConnectionPool.getInstance();
		JDConnection lFirst = lPool.getConnection();
		JDConnection lSecond = lPool.getConnection();
		assertNotSame(lFirst, lSecond);
		// closeConnection only marks the connection free again, so the pool can return this same
		// object.
		lSecond.closeConnection();
		assertSame(lSecond, lPool.getConnection());
		lPool.getConnection();
		// At least three: lFirst, lSecond and the one leased on the line before; the shared
		// instance may already hold more.
		assertTrue(lPool.getPoolSize() >= 3);
		lPool.closeConnections();
		assertEquals(0, lPool.getPoolSize());
	}
}
