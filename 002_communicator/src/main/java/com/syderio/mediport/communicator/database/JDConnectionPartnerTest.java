package com.syderio.mediport.communicator.database;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.config.MGLogger;
import com.syderio.mediport.communicator.database.data.CPartner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Timestamp;

import junit.framework.TestCase;

/**
 * JDConnection test cases of the partner table and the pool.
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

	private static CPartner partner(String pEan, String pOrganisation) {
		CPartner lPartner = new CPartner();
		lPartner.EAN = pEan;
		lPartner.DN = "uid=EAN" + pEan + ",o=test";
		lPartner.ORGANISATION = pOrganisation;
		lPartner.DEPARTMENT = "Dept";
		lPartner.STATUS = CPartner.STATUS_ACTIV;
		lPartner.LASTMODIFIED = new Timestamp(1700000000000L);
		return lPartner;
	}

	public void testPartnersShowInPartnerFile() throws Exception {
		JDConnection lCon = JDConnectionPool.getInstance().getConnection();
		try {
			lCon.deletePartner(7601000000901L);
			lCon.deletePartner(7601000000902L);
			lCon.insertPartner(partner("7601000000901", "Old Name"));
			lCon.insertPartner(partner("7601000000902", "Gone"));
			lCon.updatePartner(partner("7601000000901", "New Name"));
			lCon.deletePartner(7601000000902L);
			assertTrue(lCon.hasPartner(partner("7601000000901", null)));
			assertEquals("uid=EAN7601000000901,o=test", lCon.getDN(7601000000901L));
			assertNull(lCon.getDN(7601000000902L));

			String lFile = MGConfig.ROOT_DIR_DATA + "target/partner_test.txt";
			lCon.outputAllPartner(lFile, ";");
			String lContent = new String(Files.readAllBytes(Paths.get(lFile)));
			assertTrue(lContent, lContent.startsWith("EAN;ORGANISATION;DEPARTMENT;"));
			assertTrue(lContent, lContent.contains("7601000000901;New Name;Dept;"));
			assertFalse(lContent, lContent.contains("Old Name"));
			assertFalse(lContent, lContent.contains("7601000000902"));
		} finally {
			lCon.deletePartner(7601000000901L);
			lCon.closeConnection();
		}
	}

	public void testPoolLeasesFreeConnectionsAndClosesAll() throws Exception {
		JDConnectionPool lPool = JDConnectionPool.getInstance();
		JDConnection lFirst = lPool.getConnection();
		JDConnection lSecond = lPool.getConnection();
		assertNotSame(lFirst, lSecond);
		lSecond.closeConnection();
		assertSame(lSecond, lPool.getConnection());
		lPool.getConnection();
		assertTrue(lPool.getPoolSize() >= 3);
		lPool.closeConnections();
		assertEquals(0, lPool.getPoolSize());
	}
}
