/*
 * Holds a JUnit 3 test for ReceiveJob. setUp creates a new job and then calls
 * CommunicatorSuite.preTest. testExecute_internal runs one full receive pass and checks
 * CommunicatorSuite.hasInfo with "I".
 */
package com.syderio.mediport.communicator.scheduler;

import com.syderio.mediport.communicator.CommunicatorSuite;

import junit.framework.TestCase;
import junit.textui.TestRunner;

/**
 * This is the test class of ReceiveJob
 */
public class ReceiveJobTest extends TestCase
{

    ReceiveJob receivejob = null;

    /**
     * Constructor for ReceiveJobTest.
     * @param name
     */
    public ReceiveJobTest(String name)
    {
        super(name);
    }

    // factory method: create the instance
    public ReceiveJob createInstance()
    {
        return new ReceiveJob();
    }

    @Override
    protected void setUp() throws Exception
    {
        super.setUp();
        receivejob = createInstance();
        // preTest runs after the job is created and before each test method.
        CommunicatorSuite.preTest();
    }

    @Override
    protected void tearDown() throws Exception
    {
        receivejob = null;
        super.tearDown();
    }

    /*
     * Test method for 'com.syderio.mediport.communicator.scheduler.ReceiveJob.execute_internal()'
     */
    public void testExecute_internal() throws Exception
    {
        CommunicatorSuite.writeMsg("ReceiveJobTest.testExecute_internal");
        // This runs a real pass over every configured client, so the result depends on the
        // configuration preTest leaves in place.
        receivejob.execute_internal();
        assertTrue(CommunicatorSuite.hasInfo("I"));
    }

    public void testVault() throws Exception
    {
    }

    public static void main(String[] args)
    {
        TestRunner.run(ReceiveJobTest.class);
    }

}
