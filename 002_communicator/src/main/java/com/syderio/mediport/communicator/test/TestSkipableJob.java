/*
 * Exercises SkipableJobImpl under a Quartz scheduler. The constructor loads logging and
 * configuration, then schedules two jobs of that class with different repeat rates. It lets them
 * run for 20 seconds and shuts the scheduler down. It then reads the execution, skip and mean time
 * values for both jobs from the static context map of SkipableJob and logs them with the scheduler
 * metadata. startTest and stopTest share the scheduler in mSched and must run in that order.
 */
package com.syderio.mediport.communicator.test;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.config.MGLogger;
import com.syderio.mediport.communicator.scheduler.SkipableJob;
import com.syderio.mediport.communicator.scheduler.SkipableJobImpl;

import java.io.IOException;
import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.SchedulerMetaData;
import org.quartz.SimpleTrigger;
import org.quartz.impl.StdSchedulerFactory;

/**
 * Test of the skipable job class.
 */
public class TestSkipableJob {

	private Logger mLog = Logger.getLogger(TestSkipableJob.class);
	/**
	 * Stays null until startTest creates the scheduler; stopTest uses it only when it is set.
	 */
	private Scheduler mSched = null;
	/**
	 * StdSchedulerFactory supplies the scheduler the first time startTest calls getScheduler.
	 */
	private SchedulerFactory mSchedFactory = new StdSchedulerFactory();

	/**
	 * Creates a new instance of TestSkipableJob
	 */
	public TestSkipableJob() {

		try {
			// Lade Logger
			MGLogger.load();
			// Lade MGC Config
			MGConfig.load();
			Logger mLog = Logger.getLogger(TestReceiveFile.class);
			mLog.info("**********************************************");
			mLog.info("*** Start  TestSkipableJob             ***");
			mLog.info("*** [Exit] TestSkipableJob beenden.    ***");
			mLog.info("**********************************************");

			mLog.info("Starting MPC V01.10.00");
			// display config
			mLog.info("Starting with settings:"
					+ MGConfig.mProp.toString());

			startTest();

			// The 20 second window decides how much runs. The first trigger fires at about 0, 7
			// and 14 seconds, three of its six firings. The second fires every 2 seconds from 0 to
			// 12, so all seven of its firings fit.
			setWaitingTime(20000);

			stopTest();
		} catch (Exception jsEx) {
			jsEx.printStackTrace();
		}
	}

	/**
	 * Class Starter
	 */
	public static void main(String[] args) {
		new TestSkipableJob();
	}

	/**
	 * Set current Thread waiting time
	 * 
	 * @input long millis
	 */
	protected void setWaitingTime(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException intEx) {
			intEx.printStackTrace();
		}
	}

	/**
	 * Exit gateway with EXIT statement
	 */
	private void readyToExit() {
		try {
			StringBuffer lBuf = null;
			while (true) {
				lBuf = new StringBuffer();
				while (true) {
					// Reads the console byte by byte, drops carriage returns, and compares each
					// finished line to exit ignoring case; other lines print a prompt and start a
					// new buffer.
					int i = System.in.read();
					if (i == '\n') {
						if (lBuf.toString().equalsIgnoreCase("exit")) {
							System.exit(0);
							return;
						} else {
							System.out
									.println("Beenden Sie das Program mit [Exit] !");
							lBuf = null;
							break;
						}
					} else if (i == '\r') {
					} else {
						lBuf.append((char) i);
					}
				}
			}
		} catch (IOException ioEx) {
			ioEx.printStackTrace();
		}
	}

	/**
	 * Schedules two skipable test jobs and starts the scheduler
	 */
	private void startTest() {
		if (mLog.isDebugEnabled()) {
			mLog.debug("startTest called");
		}

		try {
			// The null check means only the first call builds and starts a scheduler, while later
			// calls only log a warning.
			if (null == mSched) {

				mSched = mSchedFactory.getScheduler();
				mLog.debug("------- Scheduling Jobs -----------");

				// Both details use the same job class and group and differ only in name, so the
				// statistics are kept apart by job name.
				JobDetail job = new JobDetail("job_SkipableJobTest",
						"grp_mpgLight", SkipableJobImpl.class);
				JobDetail job2 = new JobDetail("job_SkipableJobTest2",
				 "grp_mpgLight", SkipableJobImpl.class);

				// The trigger names its job by the same name and group as the JobDetail. Repeat
				// count 5 with 7000 ms gives six firings, at 0, 7, 14, 21, 28 and 35 seconds after
				// now.
				SimpleTrigger trigger = new SimpleTrigger("trig_SkipableJobTest",
						"grp_mpgLight", "job_SkipableJobTest", "grp_mpgLight",
						new Date(), null, 5, 7000L);
				// Repeat count 6 with 2000 ms gives seven firings, ending 12 seconds after start,
				// so the two jobs overlap.
				SimpleTrigger trigger2 = new SimpleTrigger("trig_SkipableJobTest2",
						 "grp_mpgLight", "job_SkipableJobTest2", "grp_mpgLight",
						 new Date(), null, 6, 2000L);

				/*
				 * Tell quartz to schedule the job using our trigger
				 */
				Date ft = mSched.scheduleJob(job, trigger);
				mLog.info(job.getFullName() + " will run at: " + ft + " & repeat: "
						+ trigger.getRepeatCount() + "/" + trigger.getRepeatInterval());
				ft = mSched.scheduleJob(job2, trigger2);
				mLog.info(job2.getFullName() + " will run at: " + ft + " & repeat: "
						+ trigger2.getRepeatCount() + "/" + trigger2.getRepeatInterval());

				// Jobs only begin firing once start is called, after both have been registered.
				mSched.start();
				mLog.info("------- Started Scheduler -----------------");
			} else {
				mLog.warn("Scheduler already running");
			}
		} catch (SchedulerException e) {
			// add log entry
			mLog.error("Scheduler error" + e.getMessage());
		}
	}

	/**
	 * Shuts the scheduler down and logs the collected job statistics
	 */
	private void stopTest() {
		if (mLog.isDebugEnabled()) {
			mLog.debug("stopTest called");
		}

		try {
			if (null != mSched) {
				mLog.debug("------- Stop Scheduler -----------");
				// shutdown(true) waits for running jobs to complete, so the counters read below
				// include every run that had started.
				mSched.shutdown(true);
				SchedulerMetaData metaData = mSched.getMetaData();

				// The keys are the job name followed by _EXEC_COUNTER, _SKIP_COUNTER or
				// _EXEC_TIME. Each value is cast to Integer and dereferenced, so all six entries
				// must have been filled by SkipableJob.
				Map lSkipableJobContextMap = SkipableJob
						.getSkipableJobContextMap();
				Integer lNbr = (Integer) lSkipableJobContextMap
						.get("job_SkipableJobTest_EXEC_COUNTER");
				mLog.info("job_SkipableJobTest ExecJobCOunt[" + lNbr.toString() + "]");
				lNbr = (Integer) lSkipableJobContextMap
						.get("job_SkipableJobTest_SKIP_COUNTER");
				mLog.info("job_SkipableJobTest SkipJobCOunt[" + lNbr.toString() + "]");
				lNbr = (Integer) lSkipableJobContextMap
						.get("job_SkipableJobTest_EXEC_TIME");
				mLog.info("job_SkipableJobTest MeanJobExecTIme[" + lNbr.toString() + "] in [ms]");

				lNbr = (Integer) lSkipableJobContextMap
						.get("job_SkipableJobTest2_EXEC_COUNTER");
				mLog.info("job_SkipableJobTest2 ExecJobCOunt[" + lNbr.toString() + "]");
				lNbr = (Integer) lSkipableJobContextMap
						.get("job_SkipableJobTest2_SKIP_COUNTER");
				mLog.info("job_SkipableJobTest2 SkipJobCOunt[" + lNbr.toString() + "]");
				lNbr = (Integer) lSkipableJobContextMap
						.get("job_SkipableJobTest2_EXEC_TIME");
				mLog.info("job_SkipableJobTest2 MeanJobExecTIme[" + lNbr.toString() + "] in [ms]");

				// The metadata is still read from the scheduler after shutdown and reports its
				// start time and total executed jobs.
				mLog.info("RunningSince[" + metaData.runningSince() + "]");
				mLog.info("Executed " + metaData.numJobsExecuted() + " jobs.");
			} else {
				mLog.warn("Scheduler already stopped");
			}
		} catch (SchedulerException e) {
			// add log entry
			mLog.error("Scheduler error" + e.getMessage());
		}
	}
}
