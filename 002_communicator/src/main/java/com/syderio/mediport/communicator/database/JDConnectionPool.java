package com.syderio.mediport.communicator.database;

import com.syderio.mediport.communicator.config.MGConfig;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Connection pool manager for the database.
 *
 * It contains the collection of JDConnection objects
 */
public class JDConnectionPool  {

	/**
	 * Log4j-Logger
	 */
	private static Logger mLog = Logger.getLogger(JDConnectionPool.class);

	/**
	 * Vector with connection objects
	 */
	protected Vector mConnections = new Vector(MAX_POOLSIZE);

	/**
	 * Singleton instance
	 */
	protected static volatile JDConnectionPool mConnectionPool = null;

	/**
	 *  Initial capacity of the pool
	 */
	protected static final int MAX_POOLSIZE = 5;

	/**
	 * Pool size above which a warning gets issued
	 */

	protected static int POOLSIZE_WARN_LEVEL = 10;

	/**
	 * The Constructor
	 */
	protected JDConnectionPool() {

		super();
	}

	/**
	 * Loads the configured JDBC-driver class
	 */
	static {
		try {
			// Runs once when the class is first initialized, before any instance exists, so the
			// driver is registered before the first connection is opened.
			Class.forName(MGConfig.DBJDBCDRIVER);
		} catch (ClassNotFoundException cnfEx) {
			mLog.fatal( "F0901: DB DriverClass[" +
			MGConfig.DBJDBCDRIVER +
			"] not found. ["+cnfEx.getMessage()+"]" );
			// A missing driver ends the whole JVM with status 1, not just this pool.
			System.exit(1);
		}
	}

	/**
	 * Returns the single instance
	 */
	public static JDConnectionPool getInstance()  {
		// The lock is taken only while the instance is still null; the second check stops two
		// threads that both saw null from each creating a pool.
		if (mConnectionPool == null) {
			synchronized (JDConnectionPool.class)  {
				if (mConnectionPool == null) {
					mConnectionPool = new JDConnectionPool();
				}
			}
		}
		return mConnectionPool;
	}

	/**
	 * This method looks for the next free connection.
	 *
	 * @return A connection to the DB
	 */
	public synchronized JDConnection getConnection()   {

		JDConnection lConnection = null;

		//
		// Try to get a free connection from the mConnections
		//
		for (int i=0; i< this.mConnections.size(); i++) {
			lConnection = (JDConnection) this.mConnections.elementAt(i);
			// The first connection whose lease() returns true is handed out; the scan and the
			// append below run under the same lock.
			if (lConnection.lease()) {
				return lConnection;
			}
		}
		//
		// None of the current connections available,
		// create a new connection
		// and add it to the connection object
		//
		lConnection = new JDConnection(this);
		// The pool only grows here; MAX_POOLSIZE is just the initial Vector capacity, not a limit.
		mConnections.addElement(lConnection);

		//
		// Create a message if the pool size increases to much
		//

		if (this.mConnections.size() >  POOLSIZE_WARN_LEVEL) {
			mLog.warn("W0901: Increasing ConnectionPoolsize[" + this.mConnections.size() + "]");
			// Raising the threshold by 5 warns once per five extra connections: the 11th warns and
			// moves it to 15, and the next warning comes at the 16th.
			POOLSIZE_WARN_LEVEL += 5;
		}

		return lConnection;
	}

	/**
	 * Closes all DB-Connections of the pool
	 */
	public void closeConnections() throws SQLException  {

		Enumeration lConnlist = new Vector(this.mConnections).elements();
		JDConnection lConnection = null;
		while (lConnlist != null  && lConnlist.hasMoreElements()) {
			lConnection = (JDConnection) lConnlist.nextElement();
			// Each connection commits before it is closed, so pending work is written rather than
			// dropped.
			lConnection.commitTransaction();
			lConnection.closeConnection();
			removeConnection(lConnection);
		}
	}

	/**
	 * Returns the current poolsize
	 */
	protected int getPoolSize() {
		return mConnections.size();
	}

	/**
	 * Removes the given connection from the pool
	 * @param pCon The given connection
	 */
	protected synchronized void removeConnection(JDConnection pCon) {
		mConnections.removeElement(pCon);
	}

}
