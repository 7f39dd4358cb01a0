/*
 * Runs SkipableJobImpl under a Quartz trigger that fires far more often than one run lasts, then
 * reads the execution and skip counters that SkipableJob keeps in its shared context map, to check
 * that firings during a run were skipped.
 */
package com.syderio.mediport.communicator.scheduler;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.config.MGLogger;

import java.util.Date;

import junit.framework.TestCase;

import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SimpleTrigger;
import org.quartz.impl.StdSchedulerFactory;

public class SkipableJobImplTest extends TestCase {

	public SkipableJobImplTest(String name) {
		super(name);
	}

	public void testRunsFiringWhileRunningAreSkipped() throws Exception {
		new MGLogger();
		// 1500 ms per run against a 200 ms repeat over a 2000 ms window: the first run covers most
		// of the window, so several firings land while it is still going on.
		SkipableJobImpl.RUNTIME = 1500;
		Scheduler lSched = new StdSchedulerFactory().getScheduler();
		lSched.scheduleJob(new JobDetail("job_SkipTest", "grp_test", SkipableJobImpl.class),
			new SimpleTrigger("trig_SkipTest", "grp_test", new Date(), null, SimpleTrigger.REPEAT_INDEFINITELY, 200));
		lSched.start();
		Thread.sleep(2000);
		lSched.shutdown(true);

		// the counters are named after the job
		Integer lExec = (Integer) SkipableJob.getSkipableJobContextMap().get("job_SkipTest" + MGConfig.JOB_EXEC_COUNT);
		Integer lSkip = (Integer) SkipableJob.getSkipableJobContextMap().get("job_SkipTest" + MGConfig.JOB_SKIP_COUNT);
		assertTrue(lExec.toString(), lExec.intValue() >= 1);
		assertTrue(lSkip.toString(), lSkip.intValue() >= 3);
	}
}
