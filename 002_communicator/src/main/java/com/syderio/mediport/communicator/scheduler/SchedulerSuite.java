/*
 * Gathers the scheduler package's JUnit 3 test classes into one named TestSuite, which main runs
 * with the text runner.
 */
package com.syderio.mediport.communicator.scheduler;

import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class SchedulerSuite
{

    public static TestSuite suite()
    {
        // The suite is named after the package, and its test classes run in the order they are
        // added below.
        TestSuite suite = new TestSuite("com.syderio.mediport.communicator.scheduler");
        //$JUnit-BEGIN$
        suite.addTestSuite(ConsoleStopJobTest.class);
        suite.addTestSuite(FileStopJobTest.class);
        suite.addTestSuite(MySchedulerTest.class);
        suite.addTestSuite(PartnerUpdateJobTest.class);
        suite.addTestSuite(ReceiveJobTest.class);
        suite.addTestSuite(SendControlFileJobTest.class);
        suite.addTestSuite(SkipableJobImplTest.class);
        //$JUnit-END$
        return suite;
    }

    public static void main(String[] args)
    {
        TestRunner.run(suite());
    }
}
