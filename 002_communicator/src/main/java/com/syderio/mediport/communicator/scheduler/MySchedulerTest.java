/*
 * Unit tests for MyScheduler; only the stop-flag setter and getter are exercised.
 */
package com.syderio.mediport.communicator.scheduler;

import com.syderio.mediport.communicator.CommunicatorSuite;

import junit.framework.TestCase;
import junit.textui.TestRunner;

public class MySchedulerTest extends TestCase {
	MyScheduler myscheduler = null;

	public MySchedulerTest(String name) {
		super(name);
	}

	/**
	 * The instance only serves as a call receiver. The tested methods are static, so their state
	 * is shared across instances and tests.
	 */
	public MyScheduler createInstance() {
		return new MyScheduler();
	}
	
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		myscheduler = createInstance();
	}

	@Override
	protected void tearDown() throws Exception {
		myscheduler = null;
		super.tearDown();
	}


	/**
	 * set and get hasToStop
	 * @throws Exception
	 */
	public void testSetGetHasToStop() throws Exception {
        CommunicatorSuite.writeMsg("MySchedulerTest.testSetGetHasToStop");		
        // Sets true and then false, so the flag ends false after this test.
        boolean[] tests = {true, false};
		for (int i=0; i<tests.length; i++) {
			myscheduler.setHasToStop(tests[i]);
			assertEquals(tests[i], myscheduler.getHasToStop());
		}				
	}

	public void testMain() throws Exception {
	}

	public void testVault() throws Exception {
	}


	public static void main(String[] args) {
		TestRunner.run(MySchedulerTest.class);
	}
}
