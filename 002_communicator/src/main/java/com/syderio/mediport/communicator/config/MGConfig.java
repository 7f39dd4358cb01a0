package com.syderio.mediport.communicator.config;

import com.syderio.mediport.communicator.utility.FileUtils;
import com.syderio.mediport.communicator.utility.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jcifs.Config;

import org.apache.log4j.Logger;

/**
 * Holds all configurable data of the MPGATEWAY application<br>
 * <p>
 * <PRE>
 * <b>Config file syntax:</b>
 *  a) remainder starts with char '#' till EOL
 *  b) key=value pair
 * </PRE>
 */
public class MGConfig {

	public static Properties mProp = null;

	/**
	 * version of the application
	 */
	static public final String PROG_VERSION = "V01.10.00";

	/**
	 * Program name
	 */
	static public final String PROG_NAME = "MPC";

	/**
	 * build date
	 */
	static public final String PROG_DATE = "24.03.2011";

	/**
	 * Application directory path
	 */
	public static String ROOT_DIR_APPLICATION = "";

	/**
	 * Data directory absolute path
	 */
	public static String ROOT_DIR_DATA = null;

	/**
	 * active document list from partner (e.g. samsDB)
	 */
	static final public int SDS_DOC_INBOX = 1;

	/**
	 * MSG_STATUS_MAPICOM_ORIG_IN_OUTBOX
	 */
	static final public int SDS_DOC_ORIG_IN_OUTBOX = 12;

	/**
	 * MSG_STATUS_MAPICOM_RECEIVED
	 */
	static final public int SDS_DOC_RECEIVED = 15;

	/**
	 * return code from sds that document is not found
	 */
	static final public int SDS_NOTFOUND_DOC = -301;

	/**
	 * return code from sds that no more docs are found
	 */
	static final public int SDS_NO_NEW_DOCS = -303;

	/**
	 * document state from document store
	 */
	static final public int DS_DOC_ARCH = 100;

	/**
	 * received but not yet sent at document store
	 */
	static final public int DS_DOC_COLLECTED = 200;

	/**
	 * document state from document store
	 */
	static final public int DS_DOC_POST_FAILED = -101;

	/**
	 * ds post acknowlegement failed
	 */
	static final public int DS_DOC_POST_AKN_FAILED = -102;

	/**
	 * failed parse of document state ou of document store
	 */
	static final public int DS_DOC_PARSE_FAILED = -103;

	/**
	 * failed parse of the post response of document store
	 */
	static final public int DS_DOC_POST_RSP_PARSE_FAILED = -104;

	/**
	 * document state from document store
	 */
	static final public int DS_DOC_COLLECT_FAILED = -201;

	/**
	 * build request failed
	 */
	static final public int DS_BUILD_REQ_FAILED = -301;

	/**
	 * Temp file postfix
	 */
	static final public String TEMPFILE_POSTFIX = "_TEMP";

	/**
	 * Old file postfix
	 */
	static final public String OLDFILE_POSTFIX = "_OLD";

	/**
	 * Number of executions of a job (in the job data map)
	 */
	static final public String JOB_EXEC_COUNT = "_EXEC_COUNTER";

	/**
	 * Number of skipped executions of a job (in the job data map)
	 */
	static final public String JOB_SKIP_COUNT = "_SKIP_COUNTER";

	/**
	 * Last execution time of a job
	 */
	static final public String JOB_EXEC_TIME = "_EXEC_TIME";

	/**
	 * Filetrigger
	 */
	public static File FILE_STOP_FILE;

	/**
	 * Intervall for trigger file
	 */
	static public final long STOPFILE_POLL_INTERVAL = 10;

	/**
	 * Intervall for Console Stop
	 */
	static public final long CONSOLESTOP_POLL_INTERVAL = 1000;

	/**
	 * partner file retry time
	 */
	static public final int PARTNERFILE_RETRY_TIME = 3000;

	/**
	 * Job offset time to prevent overlapping in trigger times
	 */
	static final public int JOB_OFFSET_TIME = 100;

	/**
	 * Intermediate id
	 */
	static final public long INTERMEDIATE_ID = 1;

	/**
	 * mediport gateway, name of intermediate.
	 */
	static final public String INTERMEDIATE_NAME = "MP";

	/**
	 * mediport gateway, EAN of intermediate.
	 */
	static final public String INTERMEDIATE_EAN = "7601001304307";

	/**
	 * key in mpcommunicator.config, if defined documents are checked for to intermediate.
	 */
	static final public String CHECK_SEND_INTERMEDIATE_KEY = "mpcommunicator.send.checkintermediate.enable";

	/**
	 * flag for to intermediate check.
	 */
	static public boolean CHECK_SEND_INTERMEDIATE = true;

	/**
	 * MGFile output handler classname to load in <BR>
	 * MGCollector when a new Document was received.
	 */
	static public final String OUTPUT_HANDLER_CLASS = "com.syderio.mediport.communicator.fileinterface.MGFileOutput";

	/**
	 * Configuration file for mediport communicator.
	 */
	static public String CONFIGFILE = "config/mpcommunicator.config";

	/**
	 * SSL debug default.
	 */
	static public String SSL_DEBUG_ENABLE = "false";
	private static final String SSL_DEBUG_ENABLE_KEY = "ssl.debug.enable";

	/**
	 * Log4j logger.
	 */
	private static Logger mLog = Logger.getRootLogger();

	/**
	 * Keystore password
	 */
	static public char KEYSTOREPASSW[];

	/**
	 * identify unknown receiver.
	 */
	public static final String UNKNOWN_RECEIVER = "unknown";

	/**
	 * Client state: interested.
	 */
	public static final int CLIENTSTATE_INTERESTED = 100;

	/**
	 * Client state: active.
	 */
	public static final int CLIENTSTATE_ACTIVE = 101;

	/**
	 * Client state: inactive.
	 */
	public static final int CLIENTSTATE_INACTIVE = 102;

	/**
	 * Client state: blocked.
	 */
	public static final int CLIENTSTATE_BLOCKED = 103;

	/**
	 * Default number of docs to get in one request.
	 */
	static public int DOCS_STATE_NBR_OD_ENTRIES = 1000;

	/**
	 * Max number of docs to get in one request.
	 */
	public static final int DOCS_STATE_NBR_OD_ENTRIES_MAX = 2000;

	/**
	 * Key in the mpcommunicator.conf file.
	 */
	public static final String DOCS_STATE_NBR_OD_ENTRIES_MAX_KEY = "DOCS_STATE_NBR_OD_ENTRIES";

	/**
	 * Output dir of files.
	 */
	static public String DOCS_STATE_OUTPUTDIR = null;

	/**
	 * Key of the output dir of files.
	 */
	public static final String DOCS_STATE_OUTPUTDIR_KEY = "DOCS_STATE_OUTPUTDIR";

	/**
	 * Default number of days back to get at first.
	 */
	static public int DOCS_STATE_INITIAL_DAYS = 14;

	/**
	 * Key in the mpcommunicator.conf file.
	 */
	public static final String DOCS_STATE_INITIAL_DAYS_KEY = "DOCS_STATE_INITIAL_DAYS";

	/**
	 * Max number of day to get in one request.
	 */
	public static final int DOCS_STATE_INITIAL_DAYS_MAX = 100;

	/**
	 * Prefix of the file.
	 */
	public static final String DOCS_STATE_OUTPUT_PREFIX = "ML_";

	/**
	 * File to store the last request date.
	 */
	public static final String DOCS_STATE_LAST_DATE_FILE = "/getdocstate.properties";

	/**
	 * File header of the last request date file.
	 */
	public static final String DOCS_STATE_LAST_DATE_HEADER = "!!!Do not edit or delete!!!";

	/**
	 * Last request time.
	 */
	public static final String DOCS_STATE_LAST_EXECUTE_KEY = "DOCS_STATE_LAST_EXECUTE";

	/**
	 * Run parser to read receiver EAN as dir name.
	 */
	static public boolean PARSE_RECEIVER = false;
	private static final String PARSE_RECEIVER_KEY = "PARSE_RECEIVER";

	/**
	 * Received eKARUS documents are converted to the 4.30 formats, the original is kept.
	 */
	static public boolean EKARUS_CONVERSION = true;
	private static final String EKARUS_CONVERSION_KEY = "EKARUS_CONVERSION";

	/**
	 * The original of a received document is deleted once its XSLT result is stored.
	 */
	static public boolean DELETE_ORIGRECEIVEDDOCUMENTS_AFTER_TRANSFORMATION = false;
	private static final String DELETE_ORIGRECEIVEDDOCUMENTS_AFTER_TRANSFORMATION_KEY = "DELETE_ORIGRECEIVEDDOCUMENTS_AFTER_TRANSFORMATION";

	/**
	 * defaultEAN receiver list, separated with ",".
	 */
	static public String RECEIVER_EANLIST = null;
	private static final String RECEIVER_EANLIST_KEY = "RECEIVER_EANLIST";

	/**
	 * sub dir name of the uknown receiver.
	 */
	static public String UNKNOWN_RECEIVER_SUBDIR = ".";
	private static final String UNKNOWN_RECEIVER_SUBDIR_KEY = "UNKNOWN_RECEIVER_SUBDIR";

	/**
	 * Client configuration list.
	 */
	static public ArrayList MultiClientList = new ArrayList();

	/**
	 * Client configuration list maximum number.
	 */
	static public int CLIENTS_MAXNUMBER = 100;

	/**
	 * Client configuration list maximum number key.
	 */
	static public final String CLIENTS_MAXNUMBER_KEY = "CLIENTS.MAXNUMBER";

	/**
	 * Documents are validated against XSD before sending.
	 */
	static public String XML_VALIDATION_ENABLE = "false";
	public static final String XML_VALIDATION_ENABLE_KEY = "xml.validation.enable";

	/**
	 * when reached validation level, send aborted.
	 */
	static public int XML_VALIDATION_ABORT_LEVEL = 0;
	public static final String XML_VALIDATION_ABORT_LEVEL_KEY = "xml.validation.abort.level";

	/**
	 * validation result level, when it is reached, error dir is filled.
	 */
	static public int XML_VALIDATION_REPORT_LEVEL = 0;
	public static final String XML_VALIDATION_REPORT_LEVEL_KEY = "xml.validation.report.level";

	static public String RMISERVERIP = "true";
	public static final String RMISERVERIP_KEY = "rmi.serverip";

	static public int RMISERVERPORT = -1;
	public static final String RMISERVERPORT_KEY = "rmi.serverport";

	static public String RMISERVICENAME = "true";
	public static final String RMISERVICENAME_KEY = "rmi.servicename";

	/**
	 * enable/disable rmi service for mediport client.
	 */
	static public String RMISERVICE_ENABLE = "true";
	public static final String RMISERVICE_ENABLE_KEY = "rmi.enable";

	/**
	 * MPGateway Lightsend/Receive enable
	 */
	static public String MGLIGHT_SEND_ENABLE = "true";

	/**
	 * MPGateway Lightsend/Receive enable
	 */
	static public String MGLIGHT_RECEIVE_ENABLE = "true";

	/**
	 * enable document state query.
	 */
	static public String MGLIGHT_GETDOCSTATE_ENABLE = "false";

	/**
	 * MPGateway Lightsend partner update enable
	 */
	static public String MGLIGHT_PARTNERUPDATE_ENABLE = "true";

	/**
	 * MPGateway Lightsend Filestop enable
	 */
	static public String MGLIGHT_FILESTOP_ENABLE = "true";

	/**
	 * MPGateway Lightsend Consolestop enable
	 */
	static public String MGLIGHT_CONSOLESTOP_ENABLE = "true";

	/**
	 * MPGateway Lightsend Sendarchive enable
	 */
	static public boolean MGLIGHT_SENDARCHIVE_ENABLE = false;

	/**
	 * Hin-Client: Write send control file enable
	 */
	static public boolean MGLIGHT_WRITESENDCONTROL_ENABLE = false;

	// config file keys:
	// =================
	/**
	 * key for lightsend
	 */
	static public final String MGLIGHT_SEND_ENABLE_KEY = "mpcommunicator.task.send.enable";

	/**
	 * key for lightreceive
	 */
	static public final String MGLIGHT_RECEIVE_ENABLE_KEY = "mpcommunicator.task.receive.enable";

	/**
	 * key for get document state enable.
	 */
	static public String MGLIGHT_GETDOCSTATE_ENABLE_KEY = "mpcommunicator.task.getdocstate.enable";

	/**
	 * key for to update partner file in lightreceive
	 */
	static public final String MGLIGHT_PARTNERUPDATE_ENABLE_KEY = "mpcommunicator.task.partnerupdate.enable";

	/**
	 * key for file trigger job in lightreceive
	 */
	static public final String MGLIGHT_FILESTOP_ENABLE_KEY = "mpcommunicator.task.filestop.enable";

	/**
	 * key for console trigger job in lightreceive
	 */
	static public final String MGLIGHT_CONSOLESTOP_ENABLE_KEY = "mpcommunicator.task.consolestop.enable";

	/**
	 * key for send archiv task
	 */
	static public final String MGLIGHT_SENDARCHIVE_ENABLE_KEY = "mpcommunicator.task.archive.enable";

	/**
	 * key for send control file directory control task
	 */
	static public final String MGLIGHT_WRITESENDCONTROL_ENABLE_KEY = "mpcommunicator.task.writesendcontrol.enable";

	/**
	 * MPGateway receive directory
	 */
	static public String MGLIGHT_RECEIVE_DIR = null;

	/**
	 * MPGateway receive file id
	 */
	static public final String MGLIGHT_RECEIVE_DEF_FILEID = "UNKN";

	/**
	 * key for the receive directory.
	 */
	static private final String MGLIGHT_RECEIVE_DIR_KEY = "mpcommunicator.receive.dir";

	/**
	 * key for the absolute receive directory.
	 */
	static private final String MGLIGHT_RECEIVE_DIR_ABS_KEY = "mpcommunicator.receive.dir.absolute";

	/**
	 * MPGateway Error directory
	 */
	static public String MGLIGHT_ERROR_DIR = null;

	/**
	 * key for the error directory.
	 */
	static private final String MGLIGHT_ERROR_DIR_KEY = "mpcommunicator.error.dir";

	/**
	 * key for the absolute error directory.
	 */
	static private final String MGLIGHT_ERROR_DIR_ABS_KEY = "mpcommunicator.error.dir.absolute";

	/**
	 * MPGateway test receive directory
	 */
	static public String MGLIGHT_RECEIVE_TEST_DIR = null;

	/**
	 * MPGateway test receive directory
	 */
	static private final String MGLIGHT_RECEIVE_TEST_DIR_KEY = "mpcommunicator.receive.test.dir";

	/**
	 * MPGateway test receive directory
	 */
	static private final String MGLIGHT_RECEIVE_TEST_DIR_ABS_KEY = "mpcommunicator.receive.test.dir.absolute";

	/**
	 * MPGateway send directory
	 */
	static public String MGLIGHT_SEND_DIR = null;

	/**
	 * key for the send directory.
	 */
	static private final String MGLIGHT_SEND_DIR_KEY = "mpcommunicator.send.dir";

	/**
	 * key for the absolute send directory.
	 */
	static private final String MGLIGHT_SEND_DIR_ABS_KEY = "mpcommunicator.send.dir.absolute";

	/**
	 * MPGateway Partner file
	 */
	static public String MGLIGHT_PARTNER_FILE = null;

	/**
	 * key for partner file
	 */
	static private final String MGLIGHT_PARTNER_FILE_KEY = "mpcommunicator.partner.file";

	/**
	 * key for partner file
	 */
	static private final String MGLIGHT_PARTNER_FILE_ABS_KEY = "mpcommunicator.partner.file.absolute";

	/**
	 * partner separator
	 */
	static public final String MGLIGHT_PARTNER_FILE_SEPERATOR = ";";

	static public int MGLIGHT_PARTNER_UPDATE_INTERVAL = 60;
	static public int MGLIGHT_PARTNER_UPDATE_INTERVAL_MIN = 60;
	static public final String MGLIGHT_PARTNER_UPDATE_INTERVAL_KEY = "mpcommunicator.partner.updateinterval";

	static public int MGLIGHT_RECEIVE_POLL_INTERVAL = 30;
	static public int MGLIGHT_RECEIVE_POLL_INTERVAL_MIN = 10;
	static public final String MGLIGHT_RECEIVE_POLL_INTERVAL_KEY = "mpcommunicator.receive.pollinterval";

	static public int MGLIGHT_GETDOCSTATE_POLL_INTERVAL = 10;
	static public int MGLIGHT_GETDOCSTATE_POLL_INTERVAL_MIN = 10;
	static public String MGLIGHT_GETDOCSTATE_POLL_INTERVAL_KEY = "mpcommunicator.getdocstate.pollinterval";

	static public String MGLIGHT_GETDOCSTATE_CRON = null;
	static public final String MGLIGHT_GETDOCSTATE_CRON_KEY = "mpcommunicator.getdocstate.cron";

	static public int MGLIGHT_SEND_POLL_INTERVAL = 10;
	static public int MGLIGHT_SEND_POLL_INTERVAL_MIN = 5;
	static public final String MGLIGHT_SEND_POLL_INTERVAL_KEY = "mpcommunicator.send.pollinterval";

	static public int MGLIGHT_SENDARCHIVE_MAXTIME = 365;
	static public int MGLIGHT_SENDARCHIVE_MAXTIME_MIN = 1;
	static public final String MGLIGHT_SENDARCHIVE_MAXTIME_KEY = "mpcommunicator.archivedelete.maxtime";

	static public int MGLIGHT_SENDARCHIVE_DELETE_POLL_INTERVAL = 48;
	static public int MGLIGHT_SENDARCHIVE_DELETE_POLL_INTERVAL_MIN = 1;
	static public final String MGLIGHT_SENDARCHIVE_DELETE_POLL_INTERVAL_KEY = "mpcommunicator.archivedelete.pollinterval";

	static public int MGLIGHT_WRITESENDCONTROL_POLL_INTERVAL = 5;
	static public int MGLIGHT_WRITESENDCONTROL_POLL_INTERVAL_MIN = 1;
	static public final String MGLIGHT_WRITESENDCONTROL_POLL_INTERVAL_KEY = "mpcommunicator.writesendcontrol.pollinterval";

	static public String MGLIGHT_PARTNER_UPDATE_CRON = null;
	static public final String MGLIGHT_PARTNER_UPDATE_CRON_KEY = "mpcommunicator.partner.update.cron";

	static public String MGLIGHT_RECEIVE_CRON = null;
	static public final String MGLIGHT_RECEIVE_CRON_KEY = "mpcommunicator.receive.cron";

	static public String MGLIGHT_SEND_CRON = null;
	static public final String MGLIGHT_SEND_CRON_KEY = "mpcommunicator.send.cron";

	static public String MGLIGHT_SENDARCHIVE_DELETE_CRON = null;
	static public final String MGLIGHT_SENDARCHIVE_DELETE_CRON_KEY = "mpcommunicator.archivedelete.cron";

	static public String MGLIGHT_WRITESENDCONTROL_CRON = null;
	static public final String MGLIGHT_WRITESENDCONTROL_CRON_KEY = "mpcommunicator.writesendcontrol.cron";

	/**
	 * Sender EAN
	 */
	static public String MGLIGHT_SENDER_EAN = "000";
	public static final String MGLIGHT_SENDER_EAN_KEY = "mpcommunicator.sender.ean";
	public static final boolean MGLIGHT_CHECK_SENDER_EAN = true;

	/**
	 * MPGateway control file name for stop<BR>
	 * will be located in receiving directory of hin client.
	 */
	static public String MGLIGHT_SENDER_CONTROLFILE = "sendcontrol";
	public static final String MGLIGHT_SENDER_CONTROLFILE_KEY = "mpcommunicator.sender.controlfile";

	/**
	 * MPGateway IP to be accepted.
	 */
	static public String MGLIGHT_MEDIPORT_IP = "203.0.113.10";
	public static final String MGLIGHT_MEDIPORT_IP_KEY = "mpcommunicator.mediport.ip";

	/**
	 * MPGateway port.
	 */
	static public int MGLIGHT_MEDIPORT_PORT = 443;
	public static final String MGLIGHT_MEDIPORT_PORT_KEY = "mpcommunicator.mediport.port";

	/**
	 * MPGateway class to build the transport connection.
	 */
	static public final String MGLIGHT_MEDIPORT_CLASSNAME = "com.syderio.mediport.communicator.transport.HttpsClient";

	/**
	 * Relative path to mediport cert.
	 */
	static public String KEYSTORENAME = "config/EANxxxxxxxxxxxxx_mpg.keystore";
	public static final String KEYSTORENAME_KEY = "keystore.name";

	/**
	 * Relative path to the keystore password file.
	 */
	static public String KEYSTOREPASSWORDFILE = "config/_ks.mp";
	public static final String KEYSTOREPASSWORDFILE_KEY = "keystore.passwordfile.name";

	/**
	 * DN of the gateway, contains the EAN used in the keystore name.
	 */
	static public String MGATEWAYDN = "uid=EAN2099988870017,ou=Test,ou=MPGateway,ou=Kostentraeger,o=syderio.ch";
	static public String MGATEWAYDN_KEY = "mediport.dn";

	static public String MEDIPORT_GETADRBOOKINFO = "GetAdrBookInfo?Sender=";
	static public String MEDIPORT_GETADRBOOKINFO_KEY = "mediport.servlet.getadrbookinfo";

	static public String MEDIPORT_CHECKSERVER = "CheckServer?Sender=";

	/**
	 * Servlet to get MPGateway partner information.
	 */
	static public String MEDIPORT_GETPARTNER = "GetPartner?Sender=";
	static public String MEDIPORT_GETPARTNER_KEY = "mediport.servlet.getpartner";

	/**
	 * Servlet to post a document to MPGateway
	 */
	static public String MEDIPORT_POSTDOCUMENT = "PostDocument?";
	static public String MEDIPORT_POSTDOCUMENT_KEY = "mediport.servlet.postdocument";

	/**
	 * Servlet to get MPGateway document information
	 */
	static public String MEDIPORT_GETDOCLIST = "GetDocumentList?Sender=";
	static public String MEDIPORT_GETDOCLIST_KEY = "mediport.servlet.getdoclist";

	/**
	 * Servlet to get a MPGateway document
	 */
	static public String MEDIPORT_GETDOCUMENT = "GetDocument?Sender=";
	static public String MEDIPORT_GETDOCUMENT_KEY = "mediport.servlet.getdocument";

	/**
	 * Servlet to set a MPGateway document status
	 */
	static public String MEDIPORT_SETSTATUS = "SetStatus?Sender=";
	static public String MEDIPORT_SETSTATUS_KEY = "mediport.servlet.setstatus";

	/**
	 * hsqldb:file:
	 */
	static public String DBURL = "jdbc:hsqldb:";

	/**
	 * db jdbc driver to be used.
	 */
	static public String DBJDBCDRIVER = "org.hsqldb.jdbcDriver";
	public static String DBJDBCDRIVER_KEY = "db.jdbcdriver";

	/**
	 * db name to be used.
	 */
	static public String DBNAME = null;

	/**
	 * db name to be used.
	 */
	static public String DBNAME_KEY = "db.name";

	/**
	 * db user to be used.
	 */
	static public String DBUSER = "sa";

	static public final String PROXYIP_KEY = "proxy.ip";

	/**
	 * The IP of the proxy.
	 */
	static public String PROXYIP = "1.1.1.1";

	/**
	 * The port of the proxy.
	 */
	static public final String PROXYPORT_KEY = "proxy.port";

	/**
	 * The port of the proxy.
	 */
	static public int PROXYPORT = 8443;

	/**
	 * The proxy is used.
	 */
	static public final String USEPROXY_KEY = "proxy.use";

	/**
	 * The proxy is used.
	 */
	static public boolean USEPROXY = false;

	/**
	 * Boolean whether authentication through proxy should be used or not.
	 */
	static public final String PROXY_AUTH_USE_KEY = "proxy.auth.use";

	/**
	 * The proxy auth use switch.
	 */
	static public boolean PROXY_AUTH_USE = false;

	/**
	 * Proxy user name for proxy authentication.
	 */
	static public final String PROXY_AUTH_USERNAME_KEY = "proxy.auth.username";

	/**
	 * The proxy auth user name.
	 */
	static public String PROXY_AUTH_USERNAME = "";

	/**
	 * Proxy password for proxy authentication.
	 */
	static public final String PROXY_AUTH_PASSWORD_KEY = "proxy.auth.password";

	/**
	 * The proxy auth user password.
	 */
	static public String PROXY_AUTH_PASSWORD = "";

	/**
	 * the class name of the remote client interface implementation(HTTPS Client e.g. swiss sign).
	 */
	static public String REMOTECLIENT_CLASSNAME = MGLIGHT_MEDIPORT_CLASSNAME;

	/**
	 * the class name of the remote interface.
	 */
	static public String REMOTECLIENT_INTERFACE_CLASSNAME = "com.syderio.mediport.communicator.transport.IRemoteClient";

	/**
	 * jcifs is used
	 */
	static public boolean USE_JCIFS = false;

	/**
	 * Directory to read schema files from(with xml validation <b>only</b>).
	 */
	static public final String SCHEMADIR_KEY = "schemadir";

	/**
	 * Directory to read schema files from(with xml validation <b>only</b>).
	 */
	static public String SCHEMADIR = new java.io.File("").getAbsolutePath() + "/xsd/";

	/**
	 * Maximum number of log entries for validation <br>
	 * to be written to the db.
	 */
	static public final String MAXVALIDATIONLOGENTRIES_KEY = "maxvalidationlogentries";

	static public int MAXVALIDATIONLOGENTRIES = 5;

	/**
	 * Enable to check for duplicate send documents.
	 */
	public static final String CHECK_SENTDOCUMENTS_UNIQUE_KEY = "mpcommunicator.send.checkunique.enable";

	public static boolean CHECK_SENTDOCUMENTS_UNIQUE = true;

	/**
	 * Time interval [min] which lapsed after to log a sent document data into the db.
	 */
	public static final String CHECK_SENTDOCUMENTS_UNIQUE_INTERVAL_KEY = "mpcommunicator.send.checkunique.interval";

	public static int CHECK_SENTDOCUMENTS_UNIQUE_INTERVAL = 60;

	/**
	 * Storage size[kb] which used for the unique send docs algorithm.
	 */
	public static final String MAXHASHSIZE_KEY = "maxhashsize";

	public static int MAXHASHSIZE_KB = 200;

	public static int MAXHASHSIZE = MAXHASHSIZE_KB * 1024;

	/**
	 * Minimum number of entries which must be compared for deletion action.
	 */
	public static final String NUM_UNIQUE_SENTDOCUMENTS_KEY = "uniquedocs";

	public static int NUM_UNIQUE_SENTDOCUMENTS = 5000;

	/**
	 * Number of checked send documents during deletion action to save a checkpoint(forced to disk).
	 */
	public static final String DELETES_PER_CHECKPOINT_KEY = "deletespercheckpoint";

	public static int DELETES_PER_CHECKPOINT = 5000;

	/**
	 * Loads the properties and report error if there is something missing.
	 * 
	 * @throws ConfigException
	 *             used to print problems in config file.
	 */
	static public void load() throws ConfigException {
		loadConfigFiles();
		loadKeystorePasswords();
	}

	/**
	 * Loads the properties and report error if there is something missing.
	 * 
	 * @throws ConfigException
	 *             used to print problems in config file.
	 */
	static public void loadClient() throws ConfigException {
		loadConfigFiles();
	}

	/**
	 * Sets Data Dir and File stop file.
	 */
	static public void setDataDirAndFileStopFile() {
		java.io.FileInputStream lIN = null;
		java.util.Properties lProp = new java.util.Properties();
		if (ROOT_DIR_DATA != null) {
			return;
		}
		try {
			lIN = new java.io.FileInputStream(ROOT_DIR_APPLICATION + "UninstallerData/installvariables.properties");
			lProp.load(lIN);
			ROOT_DIR_DATA = lProp.getProperty("USER_MAGIC_FOLDER_2");
			if (System.getProperty("os.name").startsWith("Windows") == true) {
				if (ROOT_DIR_DATA.endsWith("\\") == false) {
					ROOT_DIR_DATA += "\\";
				}
			}
			else {
				if (ROOT_DIR_DATA.endsWith("/") == false) {
					ROOT_DIR_DATA += "/";
				}
			}
			FILE_STOP_FILE = new File(ROOT_DIR_DATA + "data/mpcommunicator_stop");
		}
		catch (java.io.IOException ioEx) {
			System.out.println("F0511: Configurationfile not found [" + ioEx.getMessage() + "]");
		}
		finally {
			try {
				if (lIN != null) {
					lIN.close();
				}
			}
			catch (java.io.IOException ioEx) {
			}
		}
	}

	private static String getAbsPath(String dir) {
		// an SMB URL (jcifs) is absolute on every system
		if (dir.startsWith("smb://")) {
			return dir;
		}
		if (System.getProperty("os.name").startsWith("Windows") == true) {
			if ((dir.contains(":")) || (dir.startsWith("\\\\"))) {
				return dir;
			}
			return ROOT_DIR_DATA + dir;
		}
		if (dir.startsWith("/")) {
			return dir;
		}
		return ROOT_DIR_DATA + dir;
	}

	/**
	 * Loads mutli client list out of properties.
	 * 
	 * @param pProp
	 *            the loaded properties.
	 */
	private static boolean loadMultiClientList(Properties pProp) throws ConfigException {
		String lPrefix = "";
		try {
			int lClientNo;
			int lSendCtrlConfigId;
			String lEAN;
			String lPropKey;
			// Key: ClientNo, Value: Index in MultiClientList
			TreeMap lMapClientToIndex = new TreeMap();
			int lIndex = 0;
			Pattern lPatternEAN = Pattern.compile("^CLIENT\\.(\\d+)\\.EAN$");
			Matcher lMatcher;
			for (Enumeration lPropKeys = pProp.propertyNames(); lPropKeys.hasMoreElements();) {
				lPropKey = (String) lPropKeys.nextElement();
				if (lPropKey.startsWith("CLIENT.")) {
					lMatcher = lPatternEAN.matcher(lPropKey);
					if (lMatcher.matches()) {
						lClientNo = Integer.parseInt(lMatcher.group(1));
						lPrefix = "CLIENT." + lClientNo;
						lEAN = pProp.getProperty(lPrefix + ".EAN").trim();
						// Accept only valid EAN, ignore the rest
						if ((lEAN == null) || (lEAN.length() != 13)) {
							continue;
						}
						MultiClientConfig lMCConf = new MultiClientConfig();
						lMCConf.setClientId(lClientNo);
						lMCConf.setEan(lEAN);
						lMCConf.setDocStatDir(getAbsPath(pProp.getProperty(lPrefix + ".DOCSTAT_DIR").trim()));
						lMCConf.setErrorDir(getAbsPath(pProp.getProperty(lPrefix + ".ERROR_DIR").trim()));
						lMCConf.setPartnerInfoFileName(getAbsPath(pProp.getProperty(lPrefix + ".PARTNER_FILE").trim()));
						lMCConf.setReceiveDir(getAbsPath(pProp.getProperty(lPrefix + ".RECEIVE_DIR").trim()));
						lMCConf.setReceiveTestDir(getAbsPath(pProp.getProperty(lPrefix + ".RECEIVETEST_DIR").trim()));
						lMCConf.setSendDir(getAbsPath(pProp.getProperty(lPrefix + ".SEND_DIR").trim()));
						lMCConf.setSendArchiveDir(getAbsPath(pProp.getProperty(lPrefix + ".SENDARCHIVE_DIR", lMCConf.getSendDir() + "/archive").trim()));
						// Accept only valid MultiClientConfig, ignore the rest
						if (lMCConf.isValid()) {
							lMapClientToIndex.put(new Integer(lClientNo), new Integer(lIndex));
							MultiClientList.add(lMCConf);
							lIndex++;
							// Overwrite the defaults with the loaded ones of the first MultiClientConfig of the
							// MultiClientList
							if (MultiClientList.size() == 1) {
								MGLIGHT_RECEIVE_DIR = lMCConf.getReceiveDir();
								MGLIGHT_RECEIVE_TEST_DIR = lMCConf.getReceiveTestDir();
								MGLIGHT_PARTNER_FILE = lMCConf.getPartnerInfoFileName();
								MGLIGHT_SEND_DIR = lMCConf.getSendDir();
								MGLIGHT_ERROR_DIR = lMCConf.getErrorDir();
								DOCS_STATE_OUTPUTDIR = lMCConf.getDocStatDir();
							}
						}
						else {
							mLog.warn("W0507 Invalid MultiClientConfig discarded [" + lMCConf.toString() + "]");
						}
					}
				}
			}
			Pattern lPatternSendCtrlDir = Pattern.compile("^CLIENT\\.(\\d+)\\.DIR\\.(\\d+)$");
			Pattern lPatternXslt = Pattern.compile("^CLIENT\\.(\\d+)\\.XSLT\\.(.+)$");
			for (Enumeration lPropKeys = pProp.propertyNames(); lPropKeys.hasMoreElements();) {
				lPropKey = (String) lPropKeys.nextElement();
				if (lPropKey.startsWith("CLIENT.")) {
					lMatcher = lPatternSendCtrlDir.matcher(lPropKey);
					if (lMatcher.matches()) {
						lClientNo = Integer.parseInt(lMatcher.group(1));
						Object lEntry = lMapClientToIndex.get(new Integer(lClientNo));
						// discard, if ClientId does not exist
						if (lEntry != null) {
							lIndex = ((Integer) lEntry).intValue();
							MultiClientConfig lMCConf = (MultiClientConfig) MultiClientList.get(lIndex);
							lSendCtrlConfigId = Integer.parseInt(lMatcher.group(2));
							lPrefix = "CLIENT." + lClientNo + ".DIR." + lSendCtrlConfigId;
							MultiClientSendCtrlConfig lMCSCConf = new MultiClientSendCtrlConfig();
							lMCSCConf.setSendCtrlConfigId(lSendCtrlConfigId);
							lMCSCConf.setPath(getAbsPath(pProp.getProperty(lPrefix).trim()));
							String docattr = pProp.getProperty(lPrefix + ".DOCATTR");
							if (docattr != null) {
								lMCSCConf.setDocAttr(docattr.trim());
							}
							String docprinted = pProp.getProperty(lPrefix + ".DOCPRINTED");
							if (docprinted != null) {
								lMCSCConf.setDocPrinted(docprinted.trim());
							}
							String disttype = pProp.getProperty(lPrefix + ".DISTTYPE");
							if (disttype != null) {
								lMCSCConf.setDistType(disttype.trim());
							}
							String printlanguage = pProp.getProperty(lPrefix + ".PRINTLANGUAGE");
							if (printlanguage != null) {
								lMCSCConf.setPrintLanguage(printlanguage.trim());
							}
							String trustcenterean = pProp.getProperty(lPrefix + ".TRUSTCENTEREAN");
							if (trustcenterean != null) {
								lMCSCConf.setTrustCenterEan(trustcenterean.trim());
							}
							String ispaperinvoice = pProp.getProperty(lPrefix + ".ISPAPERINVOICE");
							if (ispaperinvoice != null) {
								lMCSCConf.setIsPaperInvoice(ispaperinvoice.trim());
							}
							String plugin = pProp.getProperty(lPrefix + ".PLUGIN");
							if (plugin != null) {
								lMCSCConf.setPlugin(plugin.trim());
							}
							String schemaid = pProp.getProperty(lPrefix + ".SCHEMAID");
							if (schemaid != null) {
								lMCSCConf.setSchemaID(schemaid.trim());
							}
							// Accept only valid MultiClientSendCtrlConfig, ignore the rest
							if (lMCSCConf.isValid()) {
								lMCConf.getSendCtrlConfigList().put(lSendCtrlConfigId, lMCSCConf);
							}
							else {
								mLog.warn("W0509 Invalid MultiClientSendCtrlConfig discarded [" + lMCSCConf.toString() + "]");
							}
						}
					}
					lMatcher = lPatternXslt.matcher(lPropKey);
					Object lEntry = lMapClientToIndex.get(new Integer(lMatcher.matches() ? Integer.parseInt(lMatcher.group(1)) : -1));
					if (lEntry != null) {
						MultiClientXsltConfig lMCXConf = new MultiClientXsltConfig();
						lMCXConf.setXslt(getAbsPath(pProp.getProperty(lPropKey).trim()));
						((MultiClientConfig) MultiClientList.get(((Integer) lEntry).intValue())).getXsltConfigList().put(lMatcher.group(2).toLowerCase(), lMCXConf);
					}
				}
			}
			for (int i = 0; i < MultiClientList.size(); i++) {
				MultiClientConfig lMCConf = (MultiClientConfig) MultiClientList.get(i);
				// the send control configurations are kept in the order of their ids
				ArrayList lSendCtrlConfigs = new ArrayList(lMCConf.getSendCtrlConfigList().values());
				Collections.sort(lSendCtrlConfigs, new MultiClientSendCtrlConfigComparator());
				lMCConf.getSendCtrlConfigList().clear();
				for (Object lMCSCConf : lSendCtrlConfigs) {
					lMCConf.getSendCtrlConfigList().put(((MultiClientSendCtrlConfig) lMCSCConf).getSendCtrlConfigId(), (MultiClientSendCtrlConfig) lMCSCConf);
				}
				mLog.info("I0508 Added MultiClientConfig[" + lMCConf.toString() + "]");
			}
		}
		catch (Exception e) {
			throw new ConfigException("F0510: Some config. property of [" + lPrefix + "] missing or faulty [" + e.getMessage() + "]");
		}
		return (MultiClientList.size() > 0);
	}

	/**
	 * Loads old style client out of properties.
	 * 
	 * @param pProp
	 *            the loaded properties.
	 */
	private static void loadOldStyleClient(Properties pProp) {
		MGLIGHT_RECEIVE_DIR = FileUtils.normalize(ROOT_DIR_DATA + pProp.getProperty(MGLIGHT_RECEIVE_DIR_KEY, MGLIGHT_RECEIVE_DIR));
		MGLIGHT_RECEIVE_DIR = FileUtils.normalize(pProp.getProperty(MGLIGHT_RECEIVE_DIR_ABS_KEY, MGLIGHT_RECEIVE_DIR));
		MGLIGHT_RECEIVE_TEST_DIR = FileUtils.normalize(ROOT_DIR_DATA + pProp.getProperty(MGLIGHT_RECEIVE_TEST_DIR_KEY, MGLIGHT_RECEIVE_TEST_DIR));
		MGLIGHT_RECEIVE_TEST_DIR = FileUtils.normalize(pProp.getProperty(MGLIGHT_RECEIVE_TEST_DIR_ABS_KEY, MGLIGHT_RECEIVE_TEST_DIR));
		MGLIGHT_PARTNER_FILE = FileUtils.normalize(ROOT_DIR_DATA + pProp.getProperty(MGLIGHT_PARTNER_FILE_KEY, MGLIGHT_PARTNER_FILE));
		MGLIGHT_PARTNER_FILE = FileUtils.normalize(pProp.getProperty(MGLIGHT_PARTNER_FILE_ABS_KEY, MGLIGHT_PARTNER_FILE));
		MGLIGHT_SEND_DIR = FileUtils.normalize(ROOT_DIR_DATA + pProp.getProperty(MGLIGHT_SEND_DIR_KEY, MGLIGHT_SEND_DIR));
		MGLIGHT_SEND_DIR = FileUtils.normalize(pProp.getProperty(MGLIGHT_SEND_DIR_ABS_KEY, MGLIGHT_SEND_DIR));
		MGLIGHT_ERROR_DIR = FileUtils.normalize(ROOT_DIR_DATA + pProp.getProperty(MGLIGHT_ERROR_DIR_KEY, MGLIGHT_ERROR_DIR));
		MGLIGHT_ERROR_DIR = FileUtils.normalize(pProp.getProperty(MGLIGHT_ERROR_DIR_ABS_KEY, MGLIGHT_ERROR_DIR));
		DOCS_STATE_OUTPUTDIR = FileUtils.normalize(ROOT_DIR_DATA + pProp.getProperty(DOCS_STATE_OUTPUTDIR_KEY, DOCS_STATE_OUTPUTDIR));

		MGLIGHT_SENDER_EAN = mProp.getProperty(MGLIGHT_SENDER_EAN_KEY, MGLIGHT_SENDER_EAN);
		MultiClientConfig lMCConf = new MultiClientConfig();
		lMCConf.setClientId(0);
		lMCConf.setEan(MGLIGHT_SENDER_EAN);
		lMCConf.setDocStatDir(DOCS_STATE_OUTPUTDIR);
		lMCConf.setErrorDir(MGLIGHT_ERROR_DIR);
		lMCConf.setPartnerInfoFileName(MGLIGHT_PARTNER_FILE);
		lMCConf.setReceiveDir(MGLIGHT_RECEIVE_DIR);
		lMCConf.setReceiveTestDir(MGLIGHT_RECEIVE_TEST_DIR);
		lMCConf.setSendDir(MGLIGHT_SEND_DIR);
		lMCConf.setSendArchiveDir(MGLIGHT_SEND_DIR + "/archive");
		// Accept only valid MultiClientConfig, report the rest
		if (lMCConf.isValid()) {
			MultiClientList.add(lMCConf);
			mLog.info("I0505 Added OldStyleMultiClientConfig[" + lMCConf.toString() + "]");
		}
		else {
			mLog.warn("W0506 Invalid OldStyleMultiClientConfig[" + lMCConf.toString() + "]");
		}
	}

	/**
	 * Loads the properties and report error if there is something missing.
	 * 
	 * @throws ConfigException
	 *             used to print problems in config file.
	 */
	static protected void loadConfigFiles() throws ConfigException {
		String lPropKey;
		java.io.FileInputStream lIN = null;
		mProp = new java.util.Properties();
		try {
			lIN = new java.io.FileInputStream(ROOT_DIR_DATA + CONFIGFILE);
			mProp.load(lIN);

			MGLIGHT_SENDER_EAN = mProp.getProperty(MGLIGHT_SENDER_EAN_KEY, MGLIGHT_SENDER_EAN);
			
			if (!loadMultiClientList(mProp)) {
				loadOldStyleClient(mProp);
			}

			DBNAME = ROOT_DIR_DATA + "config/db/mpcommunicatordb";
			
			SSL_DEBUG_ENABLE = mProp.getProperty(SSL_DEBUG_ENABLE_KEY, SSL_DEBUG_ENABLE);
			EKARUS_CONVERSION = !"false".equalsIgnoreCase(mProp.getProperty(EKARUS_CONVERSION_KEY, "true"));
			DELETE_ORIGRECEIVEDDOCUMENTS_AFTER_TRANSFORMATION = "true".equalsIgnoreCase(mProp.getProperty(DELETE_ORIGRECEIVEDDOCUMENTS_AFTER_TRANSFORMATION_KEY, "false"));
			String lPARSE_RECEIVER = mProp.getProperty(PARSE_RECEIVER_KEY, "false");
			PARSE_RECEIVER = ("true".equalsIgnoreCase(lPARSE_RECEIVER));
			RECEIVER_EANLIST = mProp.getProperty(RECEIVER_EANLIST_KEY, "none");
			UNKNOWN_RECEIVER_SUBDIR = mProp.getProperty(UNKNOWN_RECEIVER_SUBDIR_KEY, UNKNOWN_RECEIVER_SUBDIR);
			String lDOCS_STATE_NBR_OD_ENTRIES = mProp.getProperty(DOCS_STATE_NBR_OD_ENTRIES_MAX_KEY, Integer.toString(DOCS_STATE_NBR_OD_ENTRIES));
			String lDOCS_STATE_INITIAL_DAYS = mProp.getProperty(DOCS_STATE_INITIAL_DAYS_KEY, Integer.toString(DOCS_STATE_INITIAL_DAYS));
			try {
				DOCS_STATE_NBR_OD_ENTRIES = Integer.parseInt(lDOCS_STATE_NBR_OD_ENTRIES);
				DOCS_STATE_INITIAL_DAYS = Integer.parseInt(lDOCS_STATE_INITIAL_DAYS);
			}
			catch (Exception e) {
				throw new ConfigException("F0501: Property value is not a number[" + e.getMessage() + "]");
			}
			if (DOCS_STATE_NBR_OD_ENTRIES > DOCS_STATE_NBR_OD_ENTRIES_MAX) {
				DOCS_STATE_NBR_OD_ENTRIES = DOCS_STATE_NBR_OD_ENTRIES_MAX;
			}
			if (DOCS_STATE_INITIAL_DAYS > DOCS_STATE_INITIAL_DAYS_MAX) {
				DOCS_STATE_INITIAL_DAYS = DOCS_STATE_INITIAL_DAYS_MAX;
			}

			RMISERVERIP = mProp.getProperty(RMISERVERIP_KEY, RMISERVERIP);
			RMISERVICENAME = mProp.getProperty(RMISERVICENAME_KEY, RMISERVICENAME);
			RMISERVICE_ENABLE = mProp.getProperty(RMISERVICE_ENABLE_KEY, RMISERVICE_ENABLE);

			MGLIGHT_SEND_ENABLE = mProp.getProperty(MGLIGHT_SEND_ENABLE_KEY, MGLIGHT_SEND_ENABLE);
			MGLIGHT_RECEIVE_ENABLE = mProp.getProperty(MGLIGHT_RECEIVE_ENABLE_KEY, MGLIGHT_RECEIVE_ENABLE);
			MGLIGHT_PARTNERUPDATE_ENABLE = mProp.getProperty(MGLIGHT_PARTNERUPDATE_ENABLE_KEY, MGLIGHT_PARTNERUPDATE_ENABLE);
			MGLIGHT_FILESTOP_ENABLE = mProp.getProperty(MGLIGHT_FILESTOP_ENABLE_KEY, MGLIGHT_FILESTOP_ENABLE);
			MGLIGHT_CONSOLESTOP_ENABLE = mProp.getProperty(MGLIGHT_CONSOLESTOP_ENABLE_KEY, MGLIGHT_CONSOLESTOP_ENABLE);
			MGLIGHT_GETDOCSTATE_ENABLE = mProp.getProperty(MGLIGHT_GETDOCSTATE_ENABLE_KEY, MGLIGHT_GETDOCSTATE_ENABLE);
			MGLIGHT_SENDARCHIVE_ENABLE = mProp.getProperty(MGLIGHT_SENDARCHIVE_ENABLE_KEY, new Boolean(MGLIGHT_SENDARCHIVE_ENABLE).toString()).equals("true");
			MGLIGHT_WRITESENDCONTROL_ENABLE = mProp.getProperty(MGLIGHT_WRITESENDCONTROL_ENABLE_KEY, new Boolean(MGLIGHT_WRITESENDCONTROL_ENABLE).toString()).equals("true");
			MGLIGHT_MEDIPORT_IP = mProp.getProperty(MGLIGHT_MEDIPORT_IP_KEY, MGLIGHT_MEDIPORT_IP);
			MGLIGHT_SENDER_CONTROLFILE = mProp.getProperty(MGLIGHT_SENDER_CONTROLFILE_KEY, MGLIGHT_SENDER_CONTROLFILE);
			XML_VALIDATION_ENABLE = mProp.getProperty(XML_VALIDATION_ENABLE_KEY, XML_VALIDATION_ENABLE);

			try {
				XML_VALIDATION_ABORT_LEVEL = Integer.parseInt(mProp.getProperty(XML_VALIDATION_ABORT_LEVEL_KEY, Integer.toString(XML_VALIDATION_ABORT_LEVEL)));
				XML_VALIDATION_REPORT_LEVEL = Integer.parseInt(mProp.getProperty(XML_VALIDATION_REPORT_LEVEL_KEY, Integer.toString(XML_VALIDATION_REPORT_LEVEL)));

				RMISERVERPORT = Integer.parseInt(mProp.getProperty(RMISERVERPORT_KEY, Integer.toString(RMISERVERPORT)));

				MGLIGHT_SEND_POLL_INTERVAL = Integer.parseInt(mProp.getProperty(MGLIGHT_SEND_POLL_INTERVAL_KEY, Integer.toString(MGLIGHT_SEND_POLL_INTERVAL)));
				MGLIGHT_RECEIVE_POLL_INTERVAL = Integer.parseInt(mProp.getProperty(MGLIGHT_RECEIVE_POLL_INTERVAL_KEY, Integer.toString(MGLIGHT_RECEIVE_POLL_INTERVAL)));
				MGLIGHT_PARTNER_UPDATE_INTERVAL = Integer.parseInt(mProp.getProperty(MGLIGHT_PARTNER_UPDATE_INTERVAL_KEY, Integer.toString(MGLIGHT_PARTNER_UPDATE_INTERVAL)));
				MGLIGHT_GETDOCSTATE_POLL_INTERVAL = Integer.parseInt(mProp.getProperty(MGLIGHT_GETDOCSTATE_POLL_INTERVAL_KEY, Integer.toString(MGLIGHT_GETDOCSTATE_POLL_INTERVAL)));
				MGLIGHT_SENDARCHIVE_MAXTIME = Integer.parseInt(mProp.getProperty(MGLIGHT_SENDARCHIVE_MAXTIME_KEY, Integer.toString(MGLIGHT_SENDARCHIVE_MAXTIME)));
				MGLIGHT_SENDARCHIVE_DELETE_POLL_INTERVAL = Integer.parseInt(mProp.getProperty(MGLIGHT_SENDARCHIVE_DELETE_POLL_INTERVAL_KEY, Integer.toString(MGLIGHT_SENDARCHIVE_DELETE_POLL_INTERVAL)));
				MGLIGHT_WRITESENDCONTROL_POLL_INTERVAL = Integer.parseInt(mProp.getProperty(MGLIGHT_WRITESENDCONTROL_POLL_INTERVAL_KEY, Integer.toString(MGLIGHT_WRITESENDCONTROL_POLL_INTERVAL)));
			}
			catch (NumberFormatException nfEx) {
				throw new ConfigException("F0501: Property value is not a number[" + nfEx.getMessage() + "]");
			}

			MGLIGHT_SEND_CRON = mProp.getProperty(MGLIGHT_SEND_CRON_KEY, MGLIGHT_SEND_CRON);
			MGLIGHT_RECEIVE_CRON = mProp.getProperty(MGLIGHT_RECEIVE_CRON_KEY, MGLIGHT_RECEIVE_CRON);
			MGLIGHT_PARTNER_UPDATE_CRON = mProp.getProperty(MGLIGHT_PARTNER_UPDATE_CRON_KEY, MGLIGHT_PARTNER_UPDATE_CRON);
			MGLIGHT_GETDOCSTATE_CRON = mProp.getProperty(MGLIGHT_GETDOCSTATE_CRON_KEY, MGLIGHT_GETDOCSTATE_CRON);
			MGLIGHT_SENDARCHIVE_DELETE_CRON = mProp.getProperty(MGLIGHT_SENDARCHIVE_DELETE_CRON_KEY, MGLIGHT_SENDARCHIVE_DELETE_CRON);
			MGLIGHT_WRITESENDCONTROL_CRON = mProp.getProperty(MGLIGHT_WRITESENDCONTROL_CRON_KEY, MGLIGHT_WRITESENDCONTROL_CRON);

			if (MGLIGHT_SEND_POLL_INTERVAL < MGLIGHT_SEND_POLL_INTERVAL_MIN) {
				MGLIGHT_SEND_POLL_INTERVAL = MGLIGHT_SEND_POLL_INTERVAL_MIN;
			}
			if (MGLIGHT_RECEIVE_POLL_INTERVAL < MGLIGHT_RECEIVE_POLL_INTERVAL_MIN) {
				MGLIGHT_RECEIVE_POLL_INTERVAL = MGLIGHT_RECEIVE_POLL_INTERVAL_MIN;
			}
			if (MGLIGHT_PARTNER_UPDATE_INTERVAL < MGLIGHT_PARTNER_UPDATE_INTERVAL_MIN) {
				MGLIGHT_PARTNER_UPDATE_INTERVAL = MGLIGHT_PARTNER_UPDATE_INTERVAL_MIN;
			}
			if (MGLIGHT_GETDOCSTATE_POLL_INTERVAL < MGLIGHT_GETDOCSTATE_POLL_INTERVAL_MIN) {
				MGLIGHT_GETDOCSTATE_POLL_INTERVAL = MGLIGHT_GETDOCSTATE_POLL_INTERVAL_MIN;
			}
			if (MGLIGHT_SENDARCHIVE_MAXTIME < MGLIGHT_SENDARCHIVE_MAXTIME_MIN) {
				MGLIGHT_SENDARCHIVE_MAXTIME = MGLIGHT_SENDARCHIVE_MAXTIME_MIN;
			}
			if (MGLIGHT_SENDARCHIVE_DELETE_POLL_INTERVAL < MGLIGHT_SENDARCHIVE_DELETE_POLL_INTERVAL_MIN) {
				MGLIGHT_SENDARCHIVE_DELETE_POLL_INTERVAL = MGLIGHT_SENDARCHIVE_DELETE_POLL_INTERVAL_MIN;
			}
			if (MGLIGHT_WRITESENDCONTROL_POLL_INTERVAL < MGLIGHT_WRITESENDCONTROL_POLL_INTERVAL_MIN) {
				MGLIGHT_WRITESENDCONTROL_POLL_INTERVAL = MGLIGHT_WRITESENDCONTROL_POLL_INTERVAL_MIN;
			}

			// The 13 digits after "EAN" in the DN replace the placeholder in the keystore name
			MGATEWAYDN = mProp.getProperty(MGATEWAYDN_KEY, MGATEWAYDN);
			int idx = MGATEWAYDN.indexOf("EAN");
			String lEAN = MGATEWAYDN.substring(idx + 3, idx + 16);
			KEYSTORENAME = ROOT_DIR_DATA + mProp.getProperty(KEYSTORENAME_KEY, KEYSTORENAME);
			KEYSTORENAME = KEYSTORENAME.replaceFirst("xxxxxxxxxxxxx", lEAN);
			KEYSTOREPASSWORDFILE = ROOT_DIR_APPLICATION + mProp.getProperty(KEYSTOREPASSWORDFILE_KEY, KEYSTOREPASSWORDFILE);

			MEDIPORT_GETADRBOOKINFO = mProp.getProperty(MEDIPORT_GETADRBOOKINFO_KEY, MEDIPORT_GETADRBOOKINFO);
			MEDIPORT_GETPARTNER = mProp.getProperty(MEDIPORT_GETPARTNER_KEY, MEDIPORT_GETPARTNER);
			MEDIPORT_POSTDOCUMENT = mProp.getProperty(MEDIPORT_POSTDOCUMENT_KEY, MEDIPORT_POSTDOCUMENT);
			MEDIPORT_GETDOCLIST = mProp.getProperty(MEDIPORT_GETDOCLIST_KEY, MEDIPORT_GETDOCLIST);
			MEDIPORT_GETDOCUMENT = mProp.getProperty(MEDIPORT_GETDOCUMENT_KEY, MEDIPORT_GETDOCUMENT);
			MEDIPORT_SETSTATUS = mProp.getProperty(MEDIPORT_SETSTATUS_KEY, MEDIPORT_SETSTATUS);

			SCHEMADIR = mProp.getProperty(SCHEMADIR_KEY, SCHEMADIR);
			if (SCHEMADIR.endsWith("/") == false) {
				SCHEMADIR += "/";
			}

			try {
				MGLIGHT_MEDIPORT_PORT = Integer.parseInt(mProp.getProperty(MGLIGHT_MEDIPORT_PORT_KEY, Integer.toString(MGLIGHT_MEDIPORT_PORT)));
				PROXYIP = mProp.getProperty(PROXYIP_KEY, PROXYIP);
				PROXYPORT = Integer.parseInt(mProp.getProperty(PROXYPORT_KEY, Integer.toString(PROXYPORT)));
				USEPROXY = new Boolean(mProp.getProperty(USEPROXY_KEY)).booleanValue();
				PROXY_AUTH_USE = new Boolean(mProp.getProperty(PROXY_AUTH_USE_KEY)).booleanValue();
				PROXY_AUTH_USERNAME = mProp.getProperty(PROXY_AUTH_USERNAME_KEY, PROXY_AUTH_USERNAME);
				PROXY_AUTH_PASSWORD = mProp.getProperty(PROXY_AUTH_PASSWORD_KEY, PROXY_AUTH_PASSWORD);
				MAXVALIDATIONLOGENTRIES = Integer.parseInt(mProp.getProperty(MAXVALIDATIONLOGENTRIES_KEY, Integer.toString(MAXVALIDATIONLOGENTRIES)));
				MAXHASHSIZE = 1024 * (Integer.parseInt(mProp.getProperty(MAXHASHSIZE_KEY, Integer.toString(MAXHASHSIZE_KB))));
				CHECK_SENTDOCUMENTS_UNIQUE_INTERVAL = Integer.parseInt(mProp.getProperty(CHECK_SENTDOCUMENTS_UNIQUE_INTERVAL_KEY, Integer.toString(CHECK_SENTDOCUMENTS_UNIQUE_INTERVAL)));
				NUM_UNIQUE_SENTDOCUMENTS = Integer.parseInt(mProp.getProperty(NUM_UNIQUE_SENTDOCUMENTS_KEY, Integer.toString(NUM_UNIQUE_SENTDOCUMENTS)));
				DELETES_PER_CHECKPOINT = Integer.parseInt(mProp.getProperty(DELETES_PER_CHECKPOINT_KEY, Integer.toString(DELETES_PER_CHECKPOINT)));
			}
			catch (NumberFormatException nfEx) {
				throw new ConfigException("F0501: Property value is not a number[" + nfEx.getMessage() + "]");
			}

			String lCHECK_SEND_INTERMEDIATE = mProp.getProperty(CHECK_SEND_INTERMEDIATE_KEY, Boolean.toString(CHECK_SEND_INTERMEDIATE));
			CHECK_SEND_INTERMEDIATE = (!"false".equalsIgnoreCase(lCHECK_SEND_INTERMEDIATE));

			String lCHECK_SENTDOCUMENTS_UNIQUE = mProp.getProperty(CHECK_SENTDOCUMENTS_UNIQUE_KEY, Boolean.toString(CHECK_SENTDOCUMENTS_UNIQUE));
			CHECK_SENTDOCUMENTS_UNIQUE = (!"false".equalsIgnoreCase(lCHECK_SENTDOCUMENTS_UNIQUE));

			for (Enumeration mPropKeys = mProp.propertyNames(); mPropKeys.hasMoreElements();) {
				lPropKey = (String) mPropKeys.nextElement();
				if (lPropKey.startsWith("jcifs.")) {
					USE_JCIFS = true;
					Config.setProperty(lPropKey, mProp.getProperty(lPropKey));
				}
			}
		}
		catch (java.io.IOException ioEx) {
			throw new ConfigException("F0503: Configurationfile not found. [" + ioEx.getMessage() + "]");
		}
		finally {
			try {
				if (lIN != null) {
					lIN.close();
				}
			}
			catch (java.io.IOException ioEx) {
			}
		}
	}

	/**
	 * Loads the keystore password and store it at KEYSTOREPASSW.<br>
	 * 
	 * @throws ConfigException
	 *             used to print problems in config file.
	 */
	static protected void loadKeystorePasswords() throws ConfigException {
		File lKs = new File(KEYSTOREPASSWORDFILE);
		if (!lKs.exists()) {
			throw new ConfigException("F0502: The KEYSTOREPASSWORDFILE[" + KEYSTOREPASSWORDFILE + "] does not exist.");
		}
		Utility lUtil = new Utility();
		KEYSTOREPASSW = lUtil.decryptFromFile(lKs);
		if (null == KEYSTOREPASSW) {
			throw new ConfigException("F0504: Decrypt of KEYSTOREPASSWORDFILE[" + KEYSTOREPASSWORDFILE + "] failed.");
		}
	}
}
