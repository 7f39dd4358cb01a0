/*
 * Runs the communicator in scheduler mode. main loads the configuration, claims the RMI port by
 * binding a RemoteAdapter, checks every client directory, registers the enabled Quartz jobs plus
 * numbered extension jobs, then blocks until the shared stop flag is raised and shuts the
 * scheduler down. The static Scheduler field and the volatile stop flag are the state these steps
 * share. start must run before waitForStop, and stop must run while the scheduler is still set,
 * because its summary reads scheduler metadata. Simple-trigger start times are staggered by
 * multiples of a configured offset so the jobs do not all fire first at the same moment.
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

/**
 * This Class is starting all jobs and ensure that all dir can be used
 */
public class MyScheduler {

	private static Logger mLog = Logger.getLogger(MyScheduler.class);
	/**
	 * Holds the single running scheduler. It is null before start and again after stop, which is
	 * how start and stop detect a repeated call.
	 */
	private static Scheduler mSched       = null;
	/**
	 * Volatile so that a value written by another thread through setHasToStop is seen by the
	 * polling loop in waitForStop on the main thread.
	 */
	public static volatile boolean mSchedulerHasToStop = false;
	
	public static void setHasToStop(boolean pHasToStop) {
	  mSchedulerHasToStop = pHasToStop;
	}
	
	public static boolean getHasToStop() {
	  return mSchedulerHasToStop;
	}
	
	/**
	 * ensure that all dir can be used
	 * @return false if error occurs else true
	 * 
	 */
	public static boolean doStartupCheck() {
		// Starts true and turns false only when a directory step throws, so an empty client list
		// passes the check.
		boolean lIsOk = true;
		try {
			if ( MGConfig.MultiClientList.size() > 0 )
			{
				int lCount = 0;
				// Each client configuration gets its own set of directories; the first exception
				// also skips the remaining clients.
				for (lCount = 0; lCount < MGConfig.MultiClientList.size(); lCount++) {
					MultiClientConfig lMCC = (MultiClientConfig)MGConfig.MultiClientList.get(lCount);

					// prepare fileUtils
					FileUtils fileUtils = null;
					// Directories go through the SMB-capable variant when USE_JCIFS is set,
					// otherwise through plain local file handling.
					if (!MGConfig.USE_JCIFS)
						fileUtils = new FileUtils();
					else
						fileUtils = new FileUtilsSmb();

					grantAccess(fileUtils, lMCC.getErrorDir(), true, "ErrorDir");
					grantAccess(fileUtils, lMCC.getReceiveDir(), true, "ReceiveDir");
					grantAccess(fileUtils, lMCC.getReceiveTestDir(), true, "ReceiveTestDir");
					grantAccess(fileUtils, lMCC.getSendDir(), true, "SendDir");
					if (MGConfig.MGLIGHT_SENDARCHIVE_ENABLE) {
						grantAccess(fileUtils, lMCC.getSendArchiveDir(), true, "SendArchiveDir");
					}
					// create a local fileUtils
					fileUtils = new FileUtils();
					// Passed as a file rather than a directory, so grantAccess creates and checks
					// its parent folder; for example "data/partner.xml" yields "data".
					grantAccess(fileUtils, lMCC.getPartnerInfoFileName(), false, "PartnerInfoFileName");
					if (MGConfig.MGLIGHT_GETDOCSTATE_ENABLE.equalsIgnoreCase("true")) {
						grantAccess(fileUtils, lMCC.getDocStatDir(), true, "DocStatDir");
					}
				}
			}
		} catch (Exception pEx) {
			// Any failure, whether in directory creation or in the access check, is reported once
			// here and makes the whole startup check fail.
			mLog.fatal("F2203: don't have full access to needed directories [" + pEx.getMessage() + "]");
			lIsOk = false;
		}
		return lIsOk;
	}

	/**
	 * initialize the logger and load the configuration
	 */
	public static void init() throws Exception {
		new MGLogger();
		// Pushes the diagnostic context "M" so log lines from the main thread are tagged, but only
		// when INFO logging is on.
		if (mLog.isEnabledFor(Priority.INFO))
			NDC.push("M");

		// Loads the settings that every other method here reads through MGConfig's static fields.
		MGConfig.load();
	}

	/**
	 * Prints the resolved configured paths to standard output, independent of the logger setup.
	 */
	public static void initPath() {
		System.out.println("FILE_STOP_FILE["+MGConfig.FILE_STOP_FILE.getPath()+"]");
		System.out.println("CONFIGFILE["+MGConfig.CONFIGFILE+"]");
		System.out.println("MGLIGHT_RECEIVE_DIR["+MGConfig.MGLIGHT_RECEIVE_DIR+"]");
		System.out.println("MGLIGHT_ERROR_DIR["+MGConfig.MGLIGHT_ERROR_DIR+"]");
		System.out.println("MGLIGHT_RECEIVE_TEST_DIR["+MGConfig.MGLIGHT_RECEIVE_TEST_DIR+"]");
		System.out.println("MGLIGHT_SEND_DIR["+MGConfig.MGLIGHT_SEND_DIR+"]");
		System.out.println("MGLIGHT_PARTNER_FILE["+MGConfig.MGLIGHT_PARTNER_FILE+"]");
		System.out.println("MGLIGHT_SENDER_CONTROLFILE["+MGConfig.MGLIGHT_SENDER_CONTROLFILE+"]");
		System.out.println("KEYSTORENAME["+MGConfig.KEYSTORENAME+"]");
		System.out.println("KEYSTOREPASSWORDFILE["+MGConfig.KEYSTOREPASSWORDFILE+"]");
		System.out.println("DBNAME["+MGConfig.DBNAME+"]");
	}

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
	 * main entry for MPC in Scheduler Mode
	 * @param pArgs
	 */
	public static void main(String[] pArgs) throws Exception {
		// Tracks whether the RemoteAdapter was bound, so the finally block only unbinds a name
		// this process registered.
		boolean lRmiBound = false;
		try {
			init();
			
			// delete old stopfile if exists
			if (MGConfig.FILE_STOP_FILE.exists()) {
				// A stop file from an earlier run is deleted before any job is scheduled; if the
				// delete fails, the error is only logged and startup continues.
				if (!MGConfig.FILE_STOP_FILE.delete()) {
					mLog.error("E2211: Could not delete old Stopfile["+MGConfig.FILE_STOP_FILE.getAbsolutePath()+"]");
				}
			}

			// When the RMI service setting is "true", nothing is started: only the fatal message
			// is logged and main falls through to exit.
			if ( MGConfig.RMISERVICE_ENABLE.equals("true") )
			{
				mLog.fatal("F2204: can't start MPC in Scheduler Mode if RMI is enabled.");
			}
			else
			{
				try {
					// Creating the registry on the configured port doubles as a single-instance
					// guard: if the port is taken, the catch below reports an already running
					// instance.
					LocateRegistry.createRegistry(MGConfig.RMISERVERPORT);
	
					RemoteAdapter lRA = new RemoteAdapter();
					Naming.rebind(getRmiUrl(), lRA);
					lRmiBound = true;
				}
				catch ( Exception ex )
				{
					mLog.fatal("F2205: MPC in Scheduler Mode already running. Port[" + MGConfig.RMISERVERPORT + "] is used.");
					// Rethrown so the outer catch logs it and the scheduler is never started.
					throw ex;
				}
				
				// start may raise the stop flag itself when the directory check fails, in which
				// case waitForStop returns at once.
				start(pArgs);
				
				//
				// Blocking Call to wait for Signal to shutdown
				waitForStop();
	
				//
				// try to stop Scheduler if not stopped by STOP file or RemoteAdapter
				stop();
			}
		} catch (Exception e) {
			// Startup failures all land here and are only logged; the process still exits with
			// status 0 below.
			mLog.error("E2210: " + e.getMessage());
		}
		finally {
			if ( lRmiBound )
			{
				// Unbinds the same URL that getRmiUrl built at bind time.
				Naming.unbind(getRmiUrl());
			}
		}

		// Exits explicitly so that any remaining threads cannot keep the JVM running after
		// shutdown.
		System.exit(0);
	}

	/**
	 * start MPC in Scheduler Mode
	 * @param pArgs
	 */
	public static void start(String[] pArgs) throws Exception {
		try {
			// If the directory check fails, no scheduler is created and the stop flag is raised,
			// so main stops.
			if ( doStartupCheck() )
			{
				start(new StdSchedulerFactory());
			}
			else
			{
				setHasToStop(true);
			}
		} catch (Exception e) {
			// An exception while creating or scheduling jobs ends the process with status 1
			// instead of returning to main's wait loop.
			mLog.fatal("F2201: failed to start scheduler[" + e.toString() + "]");
			System.exit(1);
		}
	}

	/**
	 * Shuts the scheduler down and logs statistics for the enabled jobs. A second call only logs a
	 * warning, because mSched is cleared at the end.
	 */
	public static void stop() throws Exception {

		mLog.info("I2207: ------- Shutting Down ---------------------");
		if ( null != mSched )
		{
			// Raising the flag here lets waitForStop return even when stop is called from a thread
			// other than main.
			setHasToStop(true);
		    // The argument true makes Quartz wait for running jobs to finish, so the counters read
		    // afterwards include their results.
		    mSched.shutdown(true);
			if ( MGConfig.MGLIGHT_PARTNERUPDATE_ENABLE.equals("true") )
			{
			  	//Output Statistics
				outputStatistic("job_PartnerUpdate");
			}
		  	
		  	if ( MGConfig.MGLIGHT_RECEIVE_ENABLE.equals("true") )
		  	{		  	  		  	
				//Output Statistics
				outputStatistic("job_Receive");
		  	}
		  	
			if ( MGConfig.MGLIGHT_SEND_ENABLE.equals("true") )
			{
			  //Output Statistics
			  outputStatistic("job_SendControlFile");
			}
			if ( MGConfig.MGLIGHT_FILESTOP_ENABLE.equals("true") )
			{			  	  
				//Output Statistics
				outputStatistic("job_FileStop");
			}
			if ( MGConfig.MGLIGHT_CONSOLESTOP_ENABLE.equals("true") )
			{						  	  
				//Output Statistics
				outputStatistic("job_ConsoleStop");
			}
			
			// Must run before mSched is cleared, since it reads the scheduler's metadata.
			outputStopMsg();
		    mLog.info("I2208: ------- Shutdown Complete -----------------");
		    mSched = null;
		}
		else
		{
			mLog.warn("W2203: Scheduler already stopped");
		}
	}

	/**
	 * Logs the start banner; the debug part dumps the working directory, all loaded settings and
	 * all system properties.
	 */
	private static void outputStartMsg() {
		mLog.info("I2201: ***************************************************");
	    mLog.info("I2201: *** Start  MediPort Communicator                ***");
	    mLog.info("I2201: ***                                             ***");
	    mLog.info("I2201: *** to stop:                                    ***");
	    mLog.info("I2201: *** exit<ret>  or  put mpcommunicator_stop file ***");
	    mLog.info("I2201: ***                into data directory.         ***");
	    mLog.info("I2201: ***************************************************");
	    mLog.info("I2201: Starting MPC V01.10.00");
	    
	    if (mLog.isDebugEnabled() ) {
  	    	File lFile = new File(".");
  	    	mLog.debug("Current Dir[" + lFile.getAbsoluteFile() + "]" );
  	    	mLog.debug("Starting with settings:" + MGConfig.mProp.toString());
  	    	mLog.debug("Starting with SystemSettings:" + System.getProperties().toString());
  	    	mLog.debug("Max Int[" + Integer.MAX_VALUE + "]");
	    }		
	}

	/**
	 * Output job statistic as log
	 * @param pJobName
	 */
	private static void outputStatistic(String pJobName) {
	  	// Statistics are built only when debug logging is on. The three counters come from the
	  	// shared SkipableJob context map, keyed by job name plus a suffix, e.g. "job_Receive" +
	  	// JOB_EXEC_COUNT.
	  	if ( mLog.isDebugEnabled() )
	  	{

	  	    StringBuffer lMsg = new StringBuffer();
	  	    Map lSkipableJobContextMap = SkipableJob.getSkipableJobContextMap();
	  	    Integer lNbrExec          = (Integer) lSkipableJobContextMap.get(pJobName + MGConfig.JOB_EXEC_COUNT);
	  	    Integer lNbrSkip          = (Integer) lSkipableJobContextMap.get(pJobName + MGConfig.JOB_SKIP_COUNT);
	  	    Integer lExecMeanTime     = (Integer) lSkipableJobContextMap.get(pJobName + MGConfig.JOB_EXEC_TIME);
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
	
	private static void outputStopMsg() {
		StringBuffer lMsg = new StringBuffer();
	  
		try {
			// Counts come from Quartz metadata and from static counters on the send and receive
			// job classes.
			SchedulerMetaData lMetaData = mSched.getMetaData();
			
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
	
	/**
	 * Registers a job with its trigger and logs the first fire time returned by Quartz. It adds
	 * the repeat count and interval for simple triggers, or the expression for cron triggers.
	 */
	private static void scheduleJob(JobDetail pJobDetail, Trigger pTrigger) throws SchedulerException {		
		  Date lSchedDate = null;

		  lSchedDate = mSched.scheduleJob(pJobDetail, pTrigger);
		  if ( pTrigger instanceof SimpleTrigger ) {
		  	SimpleTrigger lSimpleTrig = (SimpleTrigger)pTrigger;
		  	mLog.info("I2205: " + pJobDetail.getFullName() + " will run at[" + lSchedDate + "] & repeat[" + 
		  			  lSimpleTrig.getRepeatCount() + "/" + lSimpleTrig.getRepeatInterval() + "]");
		  } else if ( pTrigger instanceof CronTrigger ) {
		  	CronTrigger lCronTrig = (CronTrigger)pTrigger;
		  	mLog.info("I2205: " + pJobDetail.getFullName() + " will run at[" + lSchedDate + "] with cronExpression[" + lCronTrig.getCronExpression() + "]"); 
		  }
	}

	/**
	 * Creates and configures the scheduler only on the first call; a later call while mSched is
	 * set just warns.
	 */
	private static void start(SchedulerFactory pSchedulerFactory) throws Exception {
		outputStartMsg();
		
		if ( mLog.isDebugEnabled() ) mLog.debug("Initializing Scheduler");
		    
	    //
	    // Grab the Scheduler instance from the Factory
		if ( null == mSched )
		{
			mSched = pSchedulerFactory.getScheduler();
		    mLog.info("I2204: ------- Scheduler schedule jobs -----------");
		    //
		    // starts at +10 sec
		    long lTrigStartDate = TriggerUtils.getNextGivenSecondDate(null, 10).getTime();
		    
			if ( MGConfig.MGLIGHT_PARTNERUPDATE_ENABLE.equals("true") )
			{
			  	//
			  	// Start PartnerUpdateJob
			  	JobDetail lJobPartnerUpdate = new JobDetail("job_PartnerUpdate", "grp_mg", PartnerUpdateJob.class);
			  	Trigger lTrigPartnerUpdate = null;
			  	// A configured cron expression takes precedence. Otherwise a simple trigger
			  	// repeats forever with the interval in minutes, e.g. 30 gives 1,800,000 ms.
			  	if ( MGConfig.MGLIGHT_PARTNER_UPDATE_CRON != null )
			  	{
			  	  	lTrigPartnerUpdate = new CronTrigger("trig_PartnerUpdate", "grp_mg", "job_PartnerUpdate", "grp_mg", MGConfig.MGLIGHT_PARTNER_UPDATE_CRON);
			  	}
			  	else
			  	{
			      	lTrigPartnerUpdate = 
			  		  new SimpleTrigger("trig_PartnerUpdate", "grp_mg", "job_PartnerUpdate", "grp_mg", new Date(lTrigStartDate), null, 
			  		                    SimpleTrigger.REPEAT_INDEFINITELY, MGConfig.MGLIGHT_PARTNER_UPDATE_INTERVAL * 1000L * 60L);
			  	}		  	
				scheduleJob(lJobPartnerUpdate, lTrigPartnerUpdate);		  	
			}

			if ( MGConfig.MGLIGHT_RECEIVE_ENABLE.equals("true") )
			{		  	  		  	
			  	//
			  	// Start ReceiveJob
			  	JobDetail lJobReceive = new JobDetail("job_Receive", "grp_mg", ReceiveJob.class);
			  	Trigger lTrigReceive = null;
			  	// Receive starts one offset after the base time, and its poll interval is in
			  	// minutes.
			  	if ( MGConfig.MGLIGHT_RECEIVE_CRON != null )
			  	{
			  	  	lTrigReceive = new CronTrigger("trig_Receive", "grp_mg", "job_Receive", "grp_mg", MGConfig.MGLIGHT_RECEIVE_CRON);
			  	}
			  	else
			  	{
			    	lTrigReceive = 
			  		  new SimpleTrigger("trig_Receive", "grp_mg", "job_Receive", "grp_mg", new Date(lTrigStartDate + MGConfig.JOB_OFFSET_TIME), null,  
			  		                    SimpleTrigger.REPEAT_INDEFINITELY, MGConfig.MGLIGHT_RECEIVE_POLL_INTERVAL * 1000L * 60L);
			  	}
			  	scheduleJob(lJobReceive, lTrigReceive);
			}
			
			if ( MGConfig.MGLIGHT_SEND_ENABLE.equals("true") )
			{			  	  
			  	//
			  	// Start SendControlFileJob
			  	JobDetail lJobSendControlFile = new JobDetail("job_SendControlFile", "grp_mg", SendControlFileJob.class);
			  	Trigger lTrigSendControlFile = null;
			  	// Unlike most other jobs, the send poll interval is in seconds, and this job
			  	// starts five offsets after the base time.
			  	if ( MGConfig.MGLIGHT_SEND_CRON != null )
			  	{
				  	lTrigSendControlFile = new CronTrigger("trig_SendControlFile", "grp_mg", "job_SendControlFile", "grp_mg", MGConfig.MGLIGHT_SEND_CRON);
			  	}
			  	else
			  	{
			    	lTrigSendControlFile = 
			  		  new SimpleTrigger("trig_SendControlFile", "grp_mg", "job_SendControlFile", "grp_mg", new Date(lTrigStartDate + 5 * MGConfig.JOB_OFFSET_TIME), null, 
			  		                     SimpleTrigger.REPEAT_INDEFINITELY, MGConfig.MGLIGHT_SEND_POLL_INTERVAL * 1000L);
			  	}
				scheduleJob(lJobSendControlFile, lTrigSendControlFile);		  	
			}
					  
			if ( MGConfig.MGLIGHT_FILESTOP_ENABLE.equals("true") )
			{			  	  
			  	//
			  	// Start FileStopJob
			  	JobDetail lJobFileStop = new JobDetail("job_FileStop", "grp_mg", FileStopJob.class);	  		  	
			  	// File-stop polling has no cron alternative; its interval is in seconds, and it
			  	// starts three offsets in.
			  	SimpleTrigger lTrigFileStop = new SimpleTrigger("trig_FileStop", "grp_mg", "job_FileStop", "grp_mg", new Date(lTrigStartDate + 3 * MGConfig.JOB_OFFSET_TIME), null,  
			  	                                                SimpleTrigger.REPEAT_INDEFINITELY, MGConfig.STOPFILE_POLL_INTERVAL * 1000);
			  	scheduleJob(lJobFileStop, lTrigFileStop);
			}
			
			if ( MGConfig.MGLIGHT_CONSOLESTOP_ENABLE.equals("true") )
			{			  	  
			  	//
			  	// Start ConsoleStopJob
			  	JobDetail lConsoleStop = new JobDetail("job_ConsoleStop", "grp_mg", ConsoleStopJob.class);	  		  	
			  	// Console stop also uses only a simple trigger, starting four offsets in with a
			  	// fixed repeat interval.
			  	SimpleTrigger lTrigConsoleStop = new SimpleTrigger("trig_ConsoleStop", "grp_mg", "job_ConsoleStop", "grp_mg", new Date(lTrigStartDate + 4 * MGConfig.JOB_OFFSET_TIME), null,  
			  	                                                   SimpleTrigger.REPEAT_INDEFINITELY, 100000000000l);
			  	scheduleJob(lConsoleStop, lTrigConsoleStop);
			}
			
		  	
		  	// Document-state polling uses an interval in hours, e.g. 2 gives 7,200,000 ms, and
		  	// starts six offsets in.
		  	if ( MGConfig.MGLIGHT_GETDOCSTATE_ENABLE.equals("true") )
		  	{
			  	//
			  	// Start GetStateJob
			  	JobDetail lJobGETDOCSTATE = new JobDetail("job_GETDOCSTATE", "grp_mg", GetStateJob.class);
			  	Trigger lTrigGETDOCSTATE = null;
			  	if ( MGConfig.MGLIGHT_GETDOCSTATE_CRON != null )
			  	{
			  	  	lTrigGETDOCSTATE = new CronTrigger("trig_GETDOCSTATE", "grp_mg", "job_GETDOCSTATE", "grp_mg", MGConfig.MGLIGHT_GETDOCSTATE_CRON);
			  	}
			  	else
			  	{
			    	lTrigGETDOCSTATE = 
			  		  new SimpleTrigger("trig_GETDOCSTATE", "grp_mg", "job_GETDOCSTATE", "grp_mg", new Date(lTrigStartDate + 6 * MGConfig.JOB_OFFSET_TIME), null, 
			  		                    SimpleTrigger.REPEAT_INDEFINITELY, MGConfig.MGLIGHT_GETDOCSTATE_POLL_INTERVAL* 1000L * 60L * 60L);
			  	}
			  	scheduleJob(lJobGETDOCSTATE, lTrigGETDOCSTATE);
		  	}
		  	
		  	// Archive deletion is scheduled only when the send archive is enabled; its interval is
		  	// in hours, and it starts seven offsets in.
		  	if ( MGConfig.MGLIGHT_SENDARCHIVE_ENABLE )
		  	{
			  	//
			  	// Start ArchiveDeleteJob
			  	JobDetail lJobArchiveDelete = new JobDetail("job_ArchiveDelete", "grp_mg", ArchiveDeleteJob.class);
			  	Trigger lTrigArchiveDelete = null;
			  	if ( MGConfig.MGLIGHT_SENDARCHIVE_DELETE_CRON != null )
			  	{
			  	  	lTrigArchiveDelete = new CronTrigger("trig_ArchiveDelete", "grp_mg", "job_ArchiveDelete", "grp_mg", MGConfig.MGLIGHT_SENDARCHIVE_DELETE_CRON);
			  	}
			  	else
			  	{
			    	lTrigArchiveDelete = 
			  		  new SimpleTrigger("trig_ArchiveDelete", "grp_mg", "job_ArchiveDelete", "grp_mg", new Date(lTrigStartDate + 7 * MGConfig.JOB_OFFSET_TIME), null, 
			  		                    SimpleTrigger.REPEAT_INDEFINITELY, MGConfig.MGLIGHT_SENDARCHIVE_DELETE_POLL_INTERVAL* 1000L * 60L * 60L);
			  	}
			  	scheduleJob(lJobArchiveDelete, lTrigArchiveDelete);
		  	}
		  	
			// Write-send-control starts two offsets in, with its interval in minutes.
			if ( MGConfig.MGLIGHT_WRITESENDCONTROL_ENABLE )
			{
				//
				// Start WriteSendControlJob
				JobDetail lJobWriteSendControl = new JobDetail("job_WriteSendControl", "grp_mg", WriteSendControlJob.class);
				Trigger lTrigWriteSendControl = null;
				if ( MGConfig.MGLIGHT_WRITESENDCONTROL_CRON != null )
				{
					lTrigWriteSendControl = new CronTrigger("trig_WriteSendControl", "grp_mg", "job_WriteSendControl", "grp_mg", MGConfig.MGLIGHT_WRITESENDCONTROL_CRON);
				}
				else
				{
					lTrigWriteSendControl = 
						new SimpleTrigger("trig_WriteSendControl", "grp_mg", "job_WriteSendControl", "grp_mg", new Date(lTrigStartDate + 2 * MGConfig.JOB_OFFSET_TIME), null, 
								SimpleTrigger.REPEAT_INDEFINITELY, MGConfig.MGLIGHT_WRITESENDCONTROL_POLL_INTERVAL * 1000L * 60L);
				}
				scheduleJob(lJobWriteSendControl, lTrigWriteSendControl);
			}

			String lJobClass = null;
			String lCron = null;
			int lExtensionJobNr = 1;
			// Extension jobs are read as extension.1.job, extension.2.job and so on. The loop
			// stops at the first missing number, so a gap hides all later entries.
			while ( (lJobClass = MGConfig.mProp.getProperty("extension." + lExtensionJobNr + ".job")) != null ) {

				if ( mLog.isDebugEnabled() ) mLog.debug("Starting extension job # " + lExtensionJobNr + " with class " + lJobClass);
				JobDetail lJobXTEND = null;
				try {
					// The number goes into the names, giving unique job and trigger names such as
					// job_XTEND1 and trig_XTEND1 within group grp_mg.
					lJobXTEND = new JobDetail("job_XTEND" + lExtensionJobNr, "grp_mg", Class.forName(lJobClass));
				}
				catch (UnsupportedClassVersionError e) {
					mLog.fatal("F2209: Failed to load class [" + lJobClass + "] for extension # " + lExtensionJobNr + " [" + e.toString() + "]");
					System.exit(1);
				}
			  	Trigger lTrigXTEND = null;
			  	// lCron is reassigned on each pass, so it is null for an extension without a cron
			  	// entry, as the debug line then shows.
			  	if ( (lCron = MGConfig.mProp.getProperty("extension." + lExtensionJobNr + ".cron")) != null )
			  	{
			  	  	lTrigXTEND = new CronTrigger("trig_XTEND" + lExtensionJobNr, "grp_mg", "job_XTEND" + lExtensionJobNr, "grp_mg", lCron);
			  	}
			  	else
			  	{
			    	// Extension n starts n + 7 offsets in, after the built-in jobs; extension 1
			    	// starts eight offsets in. The pollinterval property is in minutes and
			    	// defaults to 10, i.e. 600,000 ms.
			    	lTrigXTEND = 
			  		  new SimpleTrigger("trig_XTEND" + lExtensionJobNr, "grp_mg", "job_XTEND" + lExtensionJobNr, "grp_mg", new Date(lTrigStartDate + ((lExtensionJobNr + 7) * MGConfig.JOB_OFFSET_TIME)), null, 
			  		                    SimpleTrigger.REPEAT_INDEFINITELY, Integer.parseInt(MGConfig.mProp.getProperty("extension." + lExtensionJobNr + ".pollinterval", "10")) * 1000L * 60L);
			  	}

				if ( mLog.isDebugEnabled() ) {
					mLog.debug("extension job # " + lExtensionJobNr + " cron " + lCron + ", pollinterval " + 
							Integer.parseInt(MGConfig.mProp.getProperty("extension." + lExtensionJobNr + ".pollinterval", "10")));
				}
				scheduleJob(lJobXTEND, lTrigXTEND);		  	
				lExtensionJobNr ++;
			}
			  	
			// Jobs are only registered above; none fires until the scheduler is started here.
			mSched.start();
			mLog.info("I2206: ------- Scheduler started -----------------");
		}
		else
		{
			mLog.warn("W2202:Scheduler already running");
		}
	}

	/**
	 * Waits on the stop flag, checking every 10 ms. An interrupt is only logged, and the loop
	 * keeps waiting.
	 */
	private static void waitForStop()
	{
		while ( false == mSchedulerHasToStop )
		{
			try 
			{
				Thread.sleep(10);
			} 
			catch (Exception pException) 
			{
				mLog.warn("W2204: MyScheduler.waitForStop Sleep interrupted[" + pException.getMessage() + "]");
			}
		}
	}

	/*
	 * set access and force mkdir
	 */
	private static void grantAccess(FileUtils pFileUtils, String pName, boolean pIsDir, String pDesc) throws Exception {
		// For a file path, the parent folder is used instead. The folder is created if needed and
		// then checked for full access; either step may throw, which doStartupCheck turns into a
		// failed check.
		String lDirName = null;
		if (pIsDir)
			lDirName = pName;
		else
			lDirName = MyScheduler.getPath(pName);

		pFileUtils.forceMkdirDyn(lDirName);
		if (mLog.isDebugEnabled())
			mLog.debug("forceMkdir " + pDesc + "[" + lDirName + "] done");
		pFileUtils.haveFullAccessDyn(lDirName);
		if (mLog.isDebugEnabled())
			mLog.debug("haveFullAccess " + pDesc + "[" + lDirName + "] done");
	}

	/**
	 * Returns the part before the last slash or backslash, without the separator, or "" when there
	 * is none. For example, "dir\sub/file.xml" gives "dir\sub" and "file.xml" gives "".
	 */
	public static String getPath(final String filepath) 
	{
		//containing "\" or "/"
		int index1 = filepath.lastIndexOf("/");
		// The later of the two separators wins, so paths that mix both keep their full folder
		// part.
		int index2 = filepath.lastIndexOf("\\");
		//containing both "\" and "/", then use later 
		if (index1 > index2) 
			index2 = index1;
		
		//containing no path
		if (-1 == index2) 
			return "";
		
		return filepath.substring(0, index2);
	}	
}
