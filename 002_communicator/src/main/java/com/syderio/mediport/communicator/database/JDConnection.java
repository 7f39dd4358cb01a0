package com.syderio.mediport.communicator.database;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.database.data.CPartner;
import com.syderio.mediport.communicator.utility.CDocument;
import com.syderio.mediport.communicator.utility.CSendFileInfo;
import com.syderio.mediport.communicator.utility.FileUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

import org.apache.log4j.Logger;

/**
 * A pooled connection to the database of the communicator, with the queries of the
 * application.<br>
 * The database is the embedded file database MGConfig names; its tables and lookup data are
 * created from DBSCRIPT when it is new.
 */
public class JDConnection {

	/**
	 * Log4j-Logger
	 */
	private static Logger mLog = Logger.getLogger(JDConnection.class);

	/**
	 * Tables and lookup data of a new database, relative to the application directory.
	 */
	public static final String DBSCRIPT = "config/mpcommunicatordb.sql";

	private Connection mCon;

	private boolean mInUse = true;

	/**
	 * Opens a connection, leased to the caller.
	 * 
	 * @param pPool the pool the connection belongs to
	 */
	public JDConnection(JDConnectionPool pPool) {
		try {
			// each commit is written at once, so a stopped program loses none
			mCon = DriverManager.getConnection(MGConfig.DBURL + MGConfig.DBNAME + ";hsqldb.write_delay=false", MGConfig.DBUSER, "");
			createTables();
		} catch (Exception ex) {
			mLog.fatal("F0902: DB[" + MGConfig.DBNAME + "] cannot be opened. [" + ex.getMessage() + "]");
		}
	}

	/**
	 * Creates the tables and lookup data when the database is new.
	 */
	private void createTables() throws SQLException, IOException {
		synchronized (JDConnection.class) {
			ResultSet lRs = mCon.getMetaData().getTables(null, null, "PARTNER", null);
			boolean lIsNew = !lRs.next();
			lRs.close();
			if (lIsNew) {
				String lScript = new String(Files.readAllBytes(Paths.get(MGConfig.ROOT_DIR_APPLICATION + DBSCRIPT)), StandardCharsets.UTF_8);
				Statement lStmt = mCon.createStatement();
				for (String lSql : lScript.replaceAll("(?m)^--.*$", "").split(";\\s*\\n")) {
					if (lSql.trim().length() > 0) {
						lStmt.execute(lSql);
					}
				}
				lStmt.close();
				mLog.info("I0903: DB[" + MGConfig.DBNAME + "] created.");
			}
		}
	}

	/**
	 * Takes the connection for a caller if it is free.
	 * 
	 * @return true if the caller has it now
	 */
	public synchronized boolean lease() {
		if (mInUse) {
			return false;
		}
		mInUse = true;
		return true;
	}

	/**
	 * @return true if the database answers
	 */
	public boolean validate() {
		try {
			return mCon != null && mCon.isValid(5);
		} catch (SQLException sqlEx) {
			return false;
		}
	}

	/**
	 * Gives the connection back to its pool.
	 */
	public synchronized void closeConnection() {
		mInUse = false;
	}

	public void beginTransaction() throws SQLException {
		mCon.setAutoCommit(false);
	}

	public void commitTransaction() throws SQLException {
		if (!mCon.getAutoCommit()) {
			mCon.commit();
			mCon.setAutoCommit(true);
		}
	}

	public void rollbackTransaction() throws SQLException {
		if (!mCon.getAutoCommit()) {
			mCon.rollback();
			mCon.setAutoCommit(true);
		}
	}

	/**
	 * Runs an insert, update or delete.
	 */
	private int update(String pSql, Object... pValues) throws SQLException {
		PreparedStatement lStmt = prepare(pSql, pValues);
		try {
			return lStmt.executeUpdate();
		} finally {
			lStmt.close();
		}
	}

	/**
	 * Prepares the statement with its values as parameters.
	 */
	private PreparedStatement prepare(String pSql, Object... pValues) throws SQLException {
		PreparedStatement lStmt = mCon.prepareStatement(pSql);
		for (int i = 0; i < pValues.length; i++) {
			lStmt.setObject(i + 1, pValues[i]);
		}
		return lStmt;
	}

	/**
	 * Runs a query and returns the first column of its first row, null if there is none.
	 */
	private Object queryValue(String pSql, Object... pValues) throws SQLException {
		PreparedStatement lStmt = prepare(pSql, pValues);
		try {
			ResultSet lRs = lStmt.executeQuery();
			return lRs.next() ? lRs.getObject(1) : null;
		} finally {
			lStmt.close();
		}
	}

	// MediPort IP

	public String getMediportIP() throws SQLException {
		return (String) queryValue("SELECT IP FROM MEDIPORTIP");
	}

	public void insertMediportIP(String pIP) throws SQLException {
		update("INSERT INTO MEDIPORTIP (IP) VALUES (?)", pIP);
	}

	public void updateMediportIP(String pIP) throws SQLException {
		update("UPDATE MEDIPORTIP SET IP = ?", pIP);
	}

	// partners

	/**
	 * @return the values of the partner in the column order of insertPartner and updatePartner;
	 *         EAN comes last
	 */
	private static Object[] getPartnerValues(CPartner pPartner) {
		return new Object[] { pPartner.ID, pPartner.DN, pPartner.STATUS, pPartner.ORGROLE, pPartner.ORGTYPE,
			pPartner.ORGANISATION, pPartner.DEPARTMENT, pPartner.SALUTATION, pPartner.TITLE, pPartner.FIRSTNAME,
			pPartner.LASTNAME, pPartner.STREET, pPartner.POBOX, pPartner.CITY, pPartner.ZIP, pPartner.COUNTRY,
			pPartner.CANTON, pPartner.PHONE, pPartner.FAX, pPartner.EMAIL, pPartner.URL, pPartner.LASTMODIFIED,
			Long.valueOf(pPartner.EAN) };
	}

	/**
	 * @return true if the partner is stored; the sender EAN of the communicator always counts as
	 *         a partner
	 */
	public boolean hasPartner(CPartner pPartner) throws SQLException {
		if (MGConfig.MGLIGHT_SENDER_EAN.equals(pPartner.EAN)) {
			return true;
		}
		return queryValue("SELECT EAN FROM PARTNER WHERE EAN = ?", Long.valueOf(pPartner.EAN)) != null;
	}

	public void insertPartner(CPartner pPartner) throws SQLException {
		update("INSERT INTO PARTNER (ID, DN, STATUS, ORGROLE, ORGTYPE, ORGANISATION, DEPARTMENT, SALUTATION, TITLE, "
			+ "FIRSTNAME, LASTNAME, STREET, POBOX, CITY, ZIP, COUNTRY, CANTON, PHONE, FAX, EMAIL, URL, LASTMODIFIED, EAN) "
			+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", getPartnerValues(pPartner));
		storeIdentification(pPartner);
	}

	public void updatePartner(CPartner pPartner) throws SQLException {
		update("UPDATE PARTNER SET ID = ?, DN = ?, STATUS = ?, ORGROLE = ?, ORGTYPE = ?, ORGANISATION = ?, DEPARTMENT = ?, "
			+ "SALUTATION = ?, TITLE = ?, FIRSTNAME = ?, LASTNAME = ?, STREET = ?, POBOX = ?, CITY = ?, ZIP = ?, COUNTRY = ?, "
			+ "CANTON = ?, PHONE = ?, FAX = ?, EMAIL = ?, URL = ?, LASTMODIFIED = ? WHERE EAN = ?", getPartnerValues(pPartner));
		storeIdentification(pPartner);
	}

	/**
	 * Stores the ZSR and BSV numbers of the partner in place of those stored before.
	 */
	private void storeIdentification(CPartner pPartner) throws SQLException {
		update("DELETE FROM IDENTIFICATION WHERE EAN = ?", Long.valueOf(pPartner.EAN));
		update("INSERT INTO IDENTIFICATION (ZSR, BSV, EAN) VALUES (?, ?, ?)", pPartner.ZSR, pPartner.VAT, Long.valueOf(pPartner.EAN));
	}

	public void deletePartner(long pEan) throws SQLException {
		update("DELETE FROM PARTNER WHERE EAN = ?", pEan);
		update("DELETE FROM IDENTIFICATION WHERE EAN = ?", pEan);
	}

	public void deleteAllPartners() throws SQLException {
		update("DELETE FROM PARTNER");
	}

	public void deleteAllIdentifications() throws SQLException {
		update("DELETE FROM IDENTIFICATION");
	}

	/**
	 * @return the DN of the partner, null if unknown
	 */
	public String getDN(long pEan) throws SQLException {
		return (String) queryValue("SELECT DN FROM PARTNER WHERE EAN = ?", pEan);
	}

	/**
	 * @return the newest modification of a stored partner, time 0 if none is stored
	 */
	public Timestamp getLastPartnerUpdate() throws SQLException {
		Timestamp lLast = (Timestamp) queryValue("SELECT MAX(LASTMODIFIED) FROM PARTNER");
		return lLast != null ? lLast : new Timestamp(0L);
	}

	/**
	 * Writes all partners into a text file, one line each after the header.
	 */
	public void outputAllPartner(String pFileName, String pSeparator) throws SQLException, IOException {
		File lParent = new File(pFileName).getAbsoluteFile().getParentFile();
		FileUtils.forceMkdir(lParent.getPath());
		Statement lStmt = mCon.createStatement();
		Writer lOut = new FileWriter(pFileName);
		try {
			lOut.write(CPartner.toFileOutputHeaderString(pSeparator));
			ResultSet lRs = lStmt.executeQuery("SELECT EAN, ORGANISATION, DEPARTMENT FROM PARTNER ORDER BY EAN");
			while (lRs.next()) {
				CPartner lPartner = new CPartner();
				lPartner.EAN = lRs.getString(1);
				lPartner.ORGANISATION = lRs.getString(2);
				lPartner.DEPARTMENT = lRs.getString(3);
				lOut.write(lPartner.toFileOutputString(pSeparator));
			}
		} finally {
			lOut.close();
			lStmt.close();
		}
	}

	// partner update flag

	public boolean getPartnerUpdateFlag() throws SQLException {
		return queryValue("SELECT FLAG FROM PARTNERUPDATEFLAG") != null;
	}

	public void setPartnerUpdateFlag() throws SQLException {
		if (!getPartnerUpdateFlag()) {
			update("INSERT INTO PARTNERUPDATEFLAG (FLAG) VALUES (1)");
		}
	}

	public void deletePartnerUpdateFlag() throws SQLException {
		update("DELETE FROM PARTNERUPDATEFLAG");
	}

	// send file info

	/**
	 * @return the stored send file info, one with mExists false if none is stored
	 */
	public CSendFileInfo getSendFileInfo() throws SQLException {
		CSendFileInfo lInfo = new CSendFileInfo();
		Statement lStmt = mCon.createStatement();
		try {
			ResultSet lRs = lStmt.executeQuery("SELECT FILENAME, ACTPOS, FILESIZE, LASTMODIFIED, NBROFDOCUMENTS FROM SENDFILEINFO");
			if (lRs.next()) {
				lInfo.mFilename = lRs.getString(1);
				lInfo.mActPos = lRs.getLong(2);
				lInfo.mFileSize = lRs.getLong(3);
				lInfo.mLastModified = lRs.getLong(4);
				lInfo.mNbrOfDocuments = lRs.getLong(5);
				lInfo.mExists = true;
			}
		} finally {
			lStmt.close();
		}
		return lInfo;
	}

	public void storeSendFileInfo(CSendFileInfo pInfo) throws SQLException {
		deleteSendFileInfo();
		update("INSERT INTO SENDFILEINFO (FILENAME, ACTPOS, FILESIZE, LASTMODIFIED, NBROFDOCUMENTS) VALUES (?, ?, ?, ?, ?)",
			pInfo.mFilename, pInfo.mActPos, pInfo.mFileSize, pInfo.mLastModified, pInfo.mNbrOfDocuments);
	}

	public void deleteSendFileInfo() throws SQLException {
		update("DELETE FROM SENDFILEINFO");
	}

	// document types

	/**
	 * @return the schema file of a schema location in lower case, the key of DOCUMENTTYPE
	 */
	private static String getSchemaKey(String pSchemaLocation) {
		String[] lParts = String.valueOf(pSchemaLocation).trim().split("\\s+");
		return lParts[lParts.length - 1].toLowerCase();
	}

	/**
	 * @return the document category of a schema location, null if unknown
	 */
	public String getDocumentCategory(String pSchemaLocation) throws SQLException {
		return (String) queryValue("SELECT CATEGORY FROM DOCUMENTTYPE WHERE SCHEMANAME = ?", getSchemaKey(pSchemaLocation));
	}

	/**
	 * @return the file identifier of the document's schema, MGConfig.MGLIGHT_RECEIVE_DEF_FILEID
	 *         if the schema is unknown
	 */
	public String getFileIdentifier(CDocument pDocument) {
		try {
			String lId = (String) queryValue("SELECT FILEID FROM DOCUMENTTYPE WHERE SCHEMANAME = ?", getSchemaKey(pDocument.mSchemaName));
			if (lId != null) {
				return lId;
			}
		} catch (SQLException sqlEx) {
			mLog.error("E0904: Reading file identifier of [" + pDocument.mSchemaName + "] failed. [" + sqlEx.getMessage() + "]");
		}
		return MGConfig.MGLIGHT_RECEIVE_DEF_FILEID;
	}
}
