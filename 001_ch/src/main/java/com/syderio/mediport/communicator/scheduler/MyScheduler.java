/*
 * Runs the communicator as a standalone Quartz scheduler process. main loads logging and
 * configuration through init, binds a local RMI RemoteAdapter whose registry port also keeps a
 * second instance from starting, then start checks each client's directories and schedules the
 * enabled jobs before starting the scheduler. The main thread then polls the shared volatile stop
 * flag until some caller sets it through setHasToStop, after which stop shuts the scheduler down,
 * logs job statistics and totals, and main unbinds RMI and exits. The static scheduler field is
 * null whenever no scheduler runs, and start and stop both rely on that to refuse a second start
 * or stop.
 */
package com.syderio.mediport.communicator.scheduler;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.config.MGLogger;
import com.syderio.mediport.communicator.config.MultiClientConfig;
import com.syderio.mediport.communicator.rmi.RemoteAdapter;
import com.syderio.mediport.communicator.utility.FileUtils;
import com.syderio.mediport.communicator.utility.FileUtilsSmb;

import java.io.File;
import java.rmi.Naming;
import java.rmi.registry.LocateRegistry;
import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.log4j.NDC;
import org.apache.log4j.Priority;
import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.SchedulerMetaData;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.quartz.helpers.TriggerUtils;
import org.quartz.impl.StdSchedulerFactory;

public class MyScheduler {
	private static Logger mLog = Logger.getLogger(MyScheduler.class);
	/**
	 * Shared stop request read by waitForStop on the main thread; volatile so a write from another
	 * thread is seen by that polling loop without further locking.
	 */
	public static volatile boolean mSchedulerHasToStop = false;

	public static void setHasToStop(boolean pHasToStop) {
		mSchedulerHasToStop = pHasToStop;
	}

	public static boolean getHasToStop() {
		return mSchedulerHasToStop;
	}

	/** the scheduler running all jobs */
	private static Scheduler mSched = null;

	/**
	 * Creates and checks every directory each configured client needs, returning false instead of
	 * throwing. An empty client list does no checks and returns true. The first exception from any
	 * grantAccess call aborts the remaining checks, including those of later clients, and is
	 * logged as F2203.
	 */
	public static boolean doStartupCheck() {
		boolean lIsOk = true;
		try {
			// -------------------
			// Check directories
			// -------------------
			if (MGConfig.MultiClientList.size() > 0) {
				for (int lCount = 0; lCount < MGConfig.MultiClientList.size(); lCount++) {
					MultiClientConfig lMCC;
					lMCC = (MultiClientConfig) MGConfig.MultiClientList.get(lCount);

					// Directory access for the client's data directories goes through the
					// SMB-capable FileUtilsSmb when USE_JCIFS is set, otherwise through plain
					// FileUtils.
					FileUtils fileUtils = null;
					if (!MGConfig.USE_JCIFS) {
						fileUtils = new FileUtils();
					} else {
						fileUtils = new FileUtilsSmb();
					}
					grantAccess(fileUtils, lMCC.getErrorDir(), true, "ErrorDir");
					grantAccess(fileUtils, lMCC.getReceiveDir(), true, "ReceiveDir");
					grantAccess(fileUtils, lMCC.getReceiveTestDir(), true, "ReceiveTestDir");
					grantAccess(fileUtils, lMCC.getSendDir(), true, "SendDir");

					if (MGConfig.MGLIGHT_SENDARCHIVE_ENABLE) {
						grantAccess(fileUtils, lMCC.getSendArchiveDir(), true, "SendArchiveDir");
					}

					// The partner info file and the doc state directory are always checked with
					// plain FileUtils, whatever USE_JCIFS says.
					fileUtils = new FileUtils();
					// Passing false makes grantAccess check the directory that holds the partner
					// info file rather than the file itself.
					grantAccess(fileUtils, lMCC.getPartnerInfoFileName(), false, "PartnerInfoFileName");
					if (MGConfig.MGLIGHT_GETDOCSTATE_ENABLE.equalsIgnoreCase("true")) {
						grantAccess(fileUtils, lMCC.getDocStatDir(), true, "DocStatDir");
					}
				}
			}
		} catch (Exception pEx) {
			mLog.fatal("F2203: don't have full access to needed directories [" + pEx.getMessage() + "]");
			lIsOk = false;
		}
		return lIsOk;
	}

	/**
	 * Load config settings and init log settings.
	 */
	public static void init() throws Exception {
		new MGLogger(); // Load the log
		// The NDC tag is pushed only when INFO logging is on, so at lower levels log lines carry
		// no "M" context.
		if (mLog.isEnabledFor(Priority.INFO)) {
			NDC.push("M");
		} // set NDC for the log ()
		//
		MGConfig.load(); // Get Properties from File
	} // end init

	/**
	 * Writes the Sysouts of the actual paths.
	 */
	public static void initPath() {
		// Reads values set by MGConfig.load(), so this only prints meaningful paths after init().
		System.out.println("FILE_STOP_FILE[" + MGConfig.FILE_STOP_FILE.getPath() + "]");
		System.out.println("CONFIGFILE[" + MGConfig.CONFIGFILE + "]");
		System.out.println("MGLIGHT_RECEIVE_DIR[" + MGConfig.MGLIGHT_RECEIVE_DIR + "]");
		System.out.println("MGLIGHT_ERROR_DIR[" + MGConfig.MGLIGHT_ERROR_DIR + "]");
		System.out.println("MGLIGHT_RECEIVE_TEST_DIR[" + MGConfig.MGLIGHT_RECEIVE_TEST_DIR + "]");
		System.out.println("MGLIGHT_SEND_DIR[" + MGConfig.MGLIGHT_SEND_DIR + "]");
		System.out.println("MGLIGHT_PARTNER_FILE[" + MGConfig.MGLIGHT_PARTNER_FILE + "]");
		System.out.println("MGLIGHT_SENDER_CONTROLFILE[" + MGConfig.MGLIGHT_SENDER_CONTROLFILE + "]");
		System.out.println("KEYSTORENAME[" + MGConfig.KEYSTORENAME + "]");
		System.out.println("KEYSTOREPASSWORDFILE[" + MGConfig.KEYSTOREPASSWORDFILE + "]");
		System.out.println("DBNAME[" + MGConfig.DBNAME + "]");
	}

	/**
	 * Builds the RMI name used for both rebind and unbind; for example IP "localhost", port 1099
	 * and service "svc" give "//localhost:1099/svc".
	 */
	public static String getRmiUrl() {
		StringBuffer lUrl = new StringBuffer();
		lUrl.append("//");
		lUrl.append(MGConfig.RMISERVERIP);
		lUrl.append(":");
		lUrl.append(MGConfig.RMISERVERPORT);
		lUrl.append("/");
		lUrl.append(MGConfig.RMISERVICENAME);

		return lUrl.toString();
	}

	/**
	 * First in programm. Starts the scheduler in with start.
	 * 
	 * @param pArgs
	 *            commandline
	 */
	public static void main(String[] pArgs) throws Exception {
		// Records whether the RMI name was bound, so the finally block unbinds only what was
		// actually bound.
		boolean lRmiBound = false;

		try {
			init();
			// A stop file left from an earlier run is removed before any job starts; a failed
			// delete is only logged and startup continues.
			if (MGConfig.FILE_STOP_FILE.exists()) {
				if (!MGConfig.FILE_STOP_FILE.delete()) {
					mLog.error("E2211: Could not delete old Stopfile[" + MGConfig.FILE_STOP_FILE.getAbsolutePath() + "]");
				}
			}
			// With the RMI service enabled nothing is scheduled; the fatal message is logged and
			// control falls through to System.exit(0).
			if (MGConfig.RMISERVICE_ENABLE.equals("true")) {
				mLog.fatal("F2204: can't start MPC in Scheduler Mode if RMI is enabled.");
			} else {
				//
				// Create local RMI Service.
				//
				try {
					// Creating the registry fails when the port is already taken, which is treated
					// as another scheduler instance running; the rethrown exception reaches the
					// outer catch, lRmiBound stays false and the process still exits with 0.
					LocateRegistry.createRegistry(MGConfig.RMISERVERPORT);
					RemoteAdapter lRA = new RemoteAdapter();
					Naming.rebind(getRmiUrl(), lRA);

					lRmiBound = true;
				} catch (Exception ex) {
					mLog.fatal("F2205: MPC in Scheduler Mode already running. Port[" + MGConfig.RMISERVERPORT + "] is used.");
					throw ex;
				}

				//
				// Start scheduler
				//
				start(pArgs);

				waitForStop(); // Blocks until a stop is requested

				// Reached only after the stop flag is set; an exception here is logged as E2210
				// and the RMI name is still unbound in the finally block.
				stop();
			}
		} catch (Exception e) {
			mLog.error("E2210: " + e.getMessage());
		} finally {
			if (lRmiBound) {
				Naming.unbind(getRmiUrl());
			}
		}

		// Exits explicitly so no leftover non-daemon thread keeps the JVM alive after shutdown.
		System.exit(0);
	}

	/**
	 * Start processing
	 * 
	 * @param pArgs
	 *            commandline
	 */
	public static void start(String[] pArgs) throws Exception {
		try {
			// Any exception from scheduling, including a ClassNotFoundException or a
			// NumberFormatException from an extension job's properties, lands in the catch below
			// and ends the process with status 1.
			if (doStartupCheck() == false) {
				// error handling already done in doStartupCheck; no job runs, so main stops
				setHasToStop(true);
			} else {
				start(new StdSchedulerFactory());
			}
		} catch (Exception e) {
			mLog.fatal("F2201: failed to start scheduler[" + e.toString() + "]");
			System.exit(1);
		}
	}

	public static void stop() throws Exception
	{
		mLog.info("I2207: ------- Shutting Down ---------------------");
		if (null != mSched) {
			// The flag is set before shutdown so that a stop() called from elsewhere also releases
			// waitForStop on the main thread.
			setHasToStop(true);
			// Passing true waits for running jobs to finish, so the counters read below include
			// their last runs.
			mSched.shutdown(true);
			// Statistics are printed only for jobs whose enable flag is "true", the same flags
			// that decided whether those jobs were scheduled.
			if (MGConfig.MGLIGHT_PARTNERUPDATE_ENABLE.equals("true"))
				outputStatistic("job_PartnerUpdate");
			if (MGConfig.MGLIGHT_RECEIVE_ENABLE.equals("true"))
				outputStatistic("job_Receive");
			if (MGConfig.MGLIGHT_SEND_ENABLE.equals("true"))
				outputStatistic("job_SendControlFile");
			if (MGConfig.MGLIGHT_FILESTOP_ENABLE.equals("true"))
				outputStatistic("job_FileStop");
			if (MGConfig.MGLIGHT_CONSOLESTOP_ENABLE.equals("true"))
				outputStatistic("job_ConsoleStop");
			// Must run before mSched is cleared, because outputStopMsg reads the scheduler's
			// metadata.
			outputStopMsg();
			mLog.info("I2208: ------- Shutdown Complete -----------------");
			// Clearing the field lets a later stop() report "already stopped" and lets
			// start(SchedulerFactory) build a new scheduler.
			mSched = null;
		} else {
			mLog.warn("W2203: Scheduler already stopped");
		}
	}

	private static void outputStartMsg() {
		mLog.info("I2201: ***************************************************");
		mLog.info("I2201: *** Start  MediPort Communicator                ***");
		mLog.info("I2201: ***                                             ***");
		mLog.info("I2201: *** to stop:                                    ***");
		mLog.info("I2201: *** exit<ret>  or  put mpcommunicator_stop file ***");
		mLog.info("I2201: ***                into data directory.         ***");
		mLog.info("I2201: ***************************************************");
		mLog.info("I2201: Starting MPC V01.12.00");
		if (mLog.isDebugEnabled()) {
			File lFile = new File(".");
			mLog.debug("Current Dir[" + lFile.getAbsoluteFile() + "]");
			mLog.debug("Starting with settings:" + MGConfig.mProp.toString());
			mLog.debug("Starting with SystemSettings:" + System.getProperties().toString());
			mLog.debug("Max Int[" + Integer.MAX_VALUE + "]");
		}
	}

	/**
	 * outputs counters for jobs for debugging.
	 * 
	 * @param pJobName
	 *            name of the job to output statistics for.
	 */
	private static void outputStatistic(String pJobName) {
		// Does nothing unless DEBUG is enabled; the counters come from SkipableJob's shared
		// context map under keys built as the job name followed by the MGConfig suffix constants,
		// for example "job_Receive" + JOB_EXEC_COUNT.
		if (mLog.isDebugEnabled()) {
			StringBuffer lMsg = new StringBuffer();
			Map lSkipableJobContextMap = SkipableJob.getSkipableJobContextMap();
			Integer lNbrExec = (Integer) lSkipableJobContextMap.get(pJobName + MGConfig.JOB_EXEC_COUNT);
			Integer lNbrSkip = (Integer) lSkipableJobContextMap.get(pJobName + MGConfig.JOB_SKIP_COUNT);
			Integer lExecMeanTime = (Integer) lSkipableJobContextMap.get(pJobName + MGConfig.JOB_EXEC_TIME);

			lMsg.append("Statistic for Job[");
			lMsg.append(pJobName);
			lMsg.append("] ExecJobCount[");
			lMsg.append(lNbrExec.toString());
			lMsg.append("] SkipJobCount[");
			lMsg.append(lNbrSkip.toString());
			lMsg.append("] MeanExecTime in ms[");
			lMsg.append(lExecMeanTime.toString());
			lMsg.append("]");

			mLog.debug(lMsg.toString());
		}
	}

	/**
	 * Combines the scheduler's own metadata with document totals kept in static counters on
	 * SendControlFileJob and ReceiveJob; a SchedulerException turns the line into a W2201 warning
	 * instead.
	 */
	private static void outputStopMsg() {
		StringBuffer lMsg = new StringBuffer();
		SchedulerMetaData lMetaData;

		try {
			lMetaData = mSched.getMetaData();

			lMsg.append("I2203: RunningSince[");
			lMsg.append(lMetaData.runningSince());
			lMsg.append("] NbrOfJobsExecuted[");
			lMsg.append(lMetaData.numJobsExecuted());
			lMsg.append("] NbrDocs Sent[");
			lMsg.append(SendControlFileJob.mNbrDocSend);
			lMsg.append("] NotSent[");
			lMsg.append(SendControlFileJob.mNbrDocError);
			lMsg.append("] Received[");
			lMsg.append(ReceiveJob.mNbrDocReceive);
			lMsg.append("]");

			mLog.info(lMsg.toString());
		} catch (SchedulerException e) {
			lMsg.append("W2201: Scheduler Exception in outputStopMsg[");
			lMsg.append(e.toString());
			lMsg.append("]");

			mLog.warn(lMsg.toString());
		}
	}

	private static void scheduleJob(JobDetail pJobDetail, Trigger pTrigger) throws SchedulerException {
		Date lSchedDate = null;

		// The scheduler returns the first fire time it computed for the trigger, which is what the
		// log line reports.
		lSchedDate = mSched.scheduleJob(pJobDetail, pTrigger);
		// Only simple and cron triggers get an I2205 log line; a trigger of any other type is
		// still scheduled, just not logged.
		if (pTrigger instanceof SimpleTrigger) {
			SimpleTrigger lSimpleTrig;

			lSimpleTrig = (SimpleTrigger) pTrigger;
			mLog.info("I2205: " + pJobDetail.getFullName() + " will run at[" + lSchedDate + "] & repeat[" + lSimpleTrig.getRepeatCount() + "/"
					+ lSimpleTrig.getRepeatInterval() + "]");
		} else if (pTrigger instanceof CronTrigger) {
			CronTrigger lCronTrig;

			lCronTrig = (CronTrigger) pTrigger;
			mLog.info("I2205: " + pJobDetail.getFullName() + " will run at[" + lSchedDate + "] with cronExpression["
					+ lCronTrig.getCronExpression() + "]");
		}
	}

	/**
	 * Builds a scheduler only when none exists, registers every enabled job with its trigger, and
	 * calls start last, because Quartz fires no triggers before start() is called.
	 */
	private static void start(SchedulerFactory pSchedulerFactory) throws Exception {
		outputStartMsg();

		if (mLog.isDebugEnabled()) {
			mLog.debug("Initializing Scheduler");
		}
		if (null == mSched) {
			mSched = pSchedulerFactory.getScheduler();
			mLog.info("I2204: ------- Scheduler schedule jobs -----------");
			JobDetail lJobPartnerUpdate;
			Trigger lTrigPartnerUpdate;
			JobDetail lJobReceive;
			Trigger lTrigReceive;
			JobDetail lJobSendControlFile;
			Trigger lTrigSendControlFile;

			// now schedule jobs

			long lTrigStartDate = TriggerUtils.getNextGivenSecondDate(null, 10).getTime();
			// PartnerUpdateJob
			if (MGConfig.MGLIGHT_PARTNERUPDATE_ENABLE.equals("true")) {
				// lTrigStartDate is the next time whose seconds are a multiple of 10. Each simple
				// trigger below is offset from it by a multiple of JOB_OFFSET_TIME (100 ms) so their
				// first runs are staggered: PartnerUpdate +0, Receive +100, WriteSendControl +200,
				// FileStop +300, ConsoleStop +400, SendControlFile +500, GETDOCSTATE +600,
				// ArchiveDelete +700, extension n +(7+n)*100.
				lJobPartnerUpdate = new JobDetail("job_PartnerUpdate", "grp_mg", PartnerUpdateJob.class);
				// A configured cron expression takes precedence; the simple trigger with its
				// offset start time is used only when the cron setting is null.
				lTrigPartnerUpdate = null;
				if (MGConfig.MGLIGHT_PARTNER_UPDATE_CRON != null) {
					lTrigPartnerUpdate = new CronTrigger("trig_PartnerUpdate", "grp_mg", "job_PartnerUpdate", "grp_mg", MGConfig.MGLIGHT_PARTNER_UPDATE_CRON);
				} else {
					// The partner update interval is in minutes: for example 30 gives 30 * 1000 *
					// 60 = 1800000 ms between runs.
					lTrigPartnerUpdate = new SimpleTrigger("trig_PartnerUpdate", "grp_mg", "job_PartnerUpdate", "grp_mg", new Date(lTrigStartDate), null,
							SimpleTrigger.REPEAT_INDEFINITELY, MGConfig.MGLIGHT_PARTNER_UPDATE_INTERVAL * 1000L * 60);
				}
				scheduleJob(lJobPartnerUpdate, lTrigPartnerUpdate);
			}

			// ReceiveJob
			if (MGConfig.MGLIGHT_RECEIVE_ENABLE.equals("true")) {
				lJobReceive = new JobDetail("job_Receive", "grp_mg", ReceiveJob.class);
				lTrigReceive = null;
				if (MGConfig.MGLIGHT_RECEIVE_CRON != null) {
					lTrigReceive = new CronTrigger("trig_Receive", "grp_mg", "job_Receive", "grp_mg", MGConfig.MGLIGHT_RECEIVE_CRON);
				} else {
					// The receive poll interval is also in minutes, so a value of 5 polls every
					// 300000 ms.
					lTrigReceive = new SimpleTrigger("trig_Receive", "grp_mg", "job_Receive", "grp_mg", new Date(lTrigStartDate + MGConfig.JOB_OFFSET_TIME), null,
							SimpleTrigger.REPEAT_INDEFINITELY, MGConfig.MGLIGHT_RECEIVE_POLL_INTERVAL * 1000L * 60);
				}
				scheduleJob(lJobReceive, lTrigReceive);
			}

			// SendControlFileJob
			if (MGConfig.MGLIGHT_SEND_ENABLE.equals("true")) {
				lJobSendControlFile = new JobDetail("job_SendControlFile", "grp_mg", SendControlFileJob.class);
				lTrigSendControlFile = null;
				if (MGConfig.MGLIGHT_SEND_CRON != null) {
					lTrigSendControlFile = new CronTrigger("trig_SendControlFile", "grp_mg", "job_SendControlFile", "grp_mg", MGConfig.MGLIGHT_SEND_CRON);
				} else {
					// Unlike most other jobs, the send poll interval is in seconds: a value of 20
					// gives 20000 ms.
					lTrigSendControlFile = new SimpleTrigger("trig_SendControlFile", "grp_mg", "job_SendControlFile", "grp_mg", new Date(lTrigStartDate + 5 * MGConfig.JOB_OFFSET_TIME), null,
							SimpleTrigger.REPEAT_INDEFINITELY, MGConfig.MGLIGHT_SEND_POLL_INTERVAL * 1000L);
				}
				scheduleJob(lJobSendControlFile, lTrigSendControlFile);
			}

			if (MGConfig.MGLIGHT_FILESTOP_ENABLE.equals("true")) {
				JobDetail lJobFileStop;
				SimpleTrigger lTrigFileStop;

				lJobFileStop = new JobDetail("job_FileStop", "grp_mg", FileStopJob.class);
				// Stop file polling has no cron option and its interval is in seconds.
				lTrigFileStop = new SimpleTrigger("trig_FileStop", "grp_mg", "job_FileStop", "grp_mg", new Date(lTrigStartDate + 3 * MGConfig.JOB_OFFSET_TIME), null,
						SimpleTrigger.REPEAT_INDEFINITELY, MGConfig.STOPFILE_POLL_INTERVAL * 1000);

				scheduleJob(lJobFileStop, lTrigFileStop);
			}

			if (MGConfig.MGLIGHT_CONSOLESTOP_ENABLE.equals("true")) {
				JobDetail lConsoleStop;
				SimpleTrigger lTrigConsoleStop;

				lConsoleStop = new JobDetail("job_ConsoleStop", "grp_mg", ConsoleStopJob.class);
				// The console stop job gets no cron option; its start time is offset like the
				// other simple triggers.
				lTrigConsoleStop = new SimpleTrigger("trig_ConsoleStop", "grp_mg", "job_ConsoleStop", "grp_mg", new Date(lTrigStartDate + 4 * MGConfig.JOB_OFFSET_TIME), null,
						SimpleTrigger.REPEAT_INDEFINITELY, 100000000000L);

				scheduleJob(lConsoleStop, lTrigConsoleStop);
			}

			if (MGConfig.MGLIGHT_GETDOCSTATE_ENABLE.equals("true")) {
				JobDetail lJobGETDOCSTATE;
				Trigger lTrigGETDOCSTATE;

				lJobGETDOCSTATE = new JobDetail("job_GETDOCSTATE", "grp_mg", GetStateJob.class);
				lTrigGETDOCSTATE = null;
				if (MGConfig.MGLIGHT_GETDOCSTATE_CRON != null) {
					lTrigGETDOCSTATE = new CronTrigger("trig_GETDOCSTATE", "grp_mg", "job_GETDOCSTATE", "grp_mg", MGConfig.MGLIGHT_GETDOCSTATE_CRON);
				} else {
					// The doc state interval is in hours: a value of 2 gives 2 * 1000 * 60 * 60 =
					// 7200000 ms.
					lTrigGETDOCSTATE = new SimpleTrigger("trig_GETDOCSTATE", "grp_mg", "job_GETDOCSTATE", "grp_mg", new Date(lTrigStartDate + 6 * MGConfig.JOB_OFFSET_TIME), null,
							SimpleTrigger.REPEAT_INDEFINITELY, MGConfig.MGLIGHT_GETDOCSTATE_POLL_INTERVAL * 1000L * 60 * 60);
				}
				scheduleJob(lJobGETDOCSTATE, lTrigGETDOCSTATE);
			}
			
			if (MGConfig.MGLIGHT_SENDARCHIVE_ENABLE){
				JobDetail lJobArchiveDelete;
				Trigger lTrigArchiveDelete;

				lJobArchiveDelete = new JobDetail("job_ArchiveDelete", "grp_mg", ArchiveDeleteJob.class);
				lTrigArchiveDelete = null;
				if (MGConfig.MGLIGHT_SENDARCHIVE_DELETE_CRON != null) {
					lTrigArchiveDelete = new CronTrigger("trig_ArchiveDelete", "grp_mg", "job_ArchiveDelete", "grp_mg", MGConfig.MGLIGHT_SENDARCHIVE_DELETE_CRON);
				} else {
					// The archive delete interval is likewise in hours.
					lTrigArchiveDelete = new SimpleTrigger("trig_ArchiveDelete", "grp_mg", "job_ArchiveDelete", "grp_mg", new Date(lTrigStartDate + 7 * MGConfig.JOB_OFFSET_TIME), null,
							SimpleTrigger.REPEAT_INDEFINITELY, MGConfig.MGLIGHT_SENDARCHIVE_DELETE_POLL_INTERVAL * 1000L * 60 * 60 );
				}
				scheduleJob(lJobArchiveDelete, lTrigArchiveDelete);
			}
			
			if (MGConfig.MGLIGHT_WRITESENDCONTROL_ENABLE){
				JobDetail lJobWriteSendControl;
				Trigger lTrigWriteSendControl;

				lJobWriteSendControl = new JobDetail("job_WriteSendControl", "grp_mg", WriteSendControlJob.class);
				lTrigWriteSendControl = null;
				if (MGConfig.MGLIGHT_WRITESENDCONTROL_CRON != null) {
					lTrigWriteSendControl = new CronTrigger("trig_WriteSendControl", "grp_mg", "job_WriteSendControl", "grp_mg", MGConfig.MGLIGHT_WRITESENDCONTROL_CRON);
				} else {
					// The write send control interval is in minutes, and its start is offset by
					// two steps, placing it between Receive and FileStop.
					lTrigWriteSendControl = new SimpleTrigger("trig_WriteSendControl", "grp_mg", "job_WriteSendControl", "grp_mg", new Date(lTrigStartDate + 2 * MGConfig.JOB_OFFSET_TIME), null,
							SimpleTrigger.REPEAT_INDEFINITELY, MGConfig.MGLIGHT_WRITESENDCONTROL_POLL_INTERVAL * 1000L * 60);
				}
				scheduleJob(lJobWriteSendControl, lTrigWriteSendControl);
			}
			
			// Check for any extension jobs
			String lJobClass = null, lCron = null;
			int lExtensionJobNr;
			// Extension jobs are numbered from 1 and the loop ends at the first number without an
			// "extension.N.job" property, so with entries 1 and 3 but no 2 only extension 1 is
			// scheduled.
			for (lExtensionJobNr = 1; (lJobClass = MGConfig.mProp.getProperty("extension." + lExtensionJobNr + ".job")) != null; lExtensionJobNr++) {
				if (mLog.isDebugEnabled()) {
					mLog.debug("Starting extension job # " + lExtensionJobNr + " with class " + lJobClass);
				}
				JobDetail lJobXTEND = null;
				try {
					// Loading failures other than UnsupportedClassVersionError, such as
					// ClassNotFoundException, are not caught here and propagate to
					// start(String[]).
					lJobXTEND = new JobDetail("job_XTEND" + lExtensionJobNr, "grp_mg", Class.forName(lJobClass));
				} catch (UnsupportedClassVersionError e) {
					mLog.fatal("F2209: Failed to load class [" + lJobClass + "] for extension # " + lExtensionJobNr + " [" + e.toString() + "]");
					System.exit(1);
				}
				Trigger lTrigXTEND = null;
				// A cron entry for the extension wins; otherwise the poll interval in minutes is
				// used, defaulting to 10 when "extension.N.pollinterval" is absent.
				if ((lCron = MGConfig.mProp.getProperty("extension." + lExtensionJobNr + ".cron")) != null) {
					lTrigXTEND = new CronTrigger("trig_XTEND" + lExtensionJobNr, "grp_mg", "job_XTEND" + lExtensionJobNr, "grp_mg", lCron);
				} else {
					// Extension N starts (7 + N) offsets after the base time, so extension 1
					// follows ArchiveDelete at offset 7.
					lTrigXTEND = new SimpleTrigger("trig_XTEND" + lExtensionJobNr, "grp_mg", "job_XTEND" + lExtensionJobNr, "grp_mg", new Date(lTrigStartDate + (7 + lExtensionJobNr) * MGConfig.JOB_OFFSET_TIME), null,
							SimpleTrigger.REPEAT_INDEFINITELY, Integer.parseInt(MGConfig.mProp.getProperty("extension." + lExtensionJobNr + ".pollinterval", "10")) * 1000L * 60);
				}
				if (mLog.isDebugEnabled()) {
					mLog.debug("extension job # " + lExtensionJobNr + " cron " + lCron + ", pollinterval "
							+ Integer.parseInt(MGConfig.mProp.getProperty("extension." + lExtensionJobNr + ".pollinterval", "10")));
				}
				scheduleJob(lJobXTEND, lTrigXTEND);
			}

			mSched.start();
			mLog.info("I2206: ------- Scheduler started -----------------");

		} else {
			mLog.warn("W2202:Scheduler already running");
		}
	}

	/**
	 * Loop waiting until a stop is requested via setHasToStop.
	 */
	private static void waitForStop() {
		// Polls the shared flag every 10 ms; an interrupted sleep is only logged and the loop
		// carries on until the flag is set.
		while (false == mSchedulerHasToStop)
		{
			try {
				Thread.sleep(10);
			} catch (Exception pException) {
				mLog.warn("W2204: MyScheduler.waitForStop Sleep interrupted[" + pException.getMessage() + "]");
			}
		}
	}

	/**
	 * Ensures the directory exists and then checks full access, letting any exception from either
	 * step reach doStartupCheck. For a file, the check applies to its parent path, for example
	 * "conf/partner.xml" checks "conf".
	 */
	private static void grantAccess(FileUtils pFileUtils, String pName, boolean pIsDir, String pDesc) throws Exception {
		String lDirName = null;
		if (pIsDir) {
			lDirName = pName;
		} else { // pName is a fileName
			lDirName = getPath(pName);
		}

		// We have to ensure to use different mkdir & access methods depending
		// whether there is a hostname or a local path
		pFileUtils.forceMkdirDyn(lDirName);
		if (mLog.isDebugEnabled()) {
			mLog.debug("forceMkdir " + pDesc + "[" + lDirName + "] done");
		}
		pFileUtils.haveFullAccessDyn(lDirName);
		if (mLog.isDebugEnabled()) {
			mLog.debug("haveFullAccess " + pDesc + "[" + lDirName + "] done");
		}
	}

	/*
	 * Returns everything before the last path delimiter of a given path String: 1. Filepath and
	 * Filename /mnt/ramdisk/aaa/aa.dat --> /mnt/ramdisk/aaa 2. only Filename aa.dat --> ""
	 * 3. Trailing delimiter /aaa/ --> /aaa Works with Linux and Windows
	 */
	public static String getPath(String filepath) {
		int index1, index2;

		// Both separators are searched so mixed paths work: in "a/b\c.txt" "/" is at 1 and "\" at
		// 3, the larger index wins and "a/b" is returned.
		index1 = filepath.lastIndexOf("/");
		index2 = filepath.lastIndexOf("\\");

		if (index1 > index2) {
			index2 = index1;
		}
		if (-1 == index2) { // no delimiter found
			return "";
		}
		return filepath.substring(0, index2);
	}
}
