/*
 * Feeds console input through System.in to ConsoleStopJob and checks that a typed exit sets the
 * scheduler's stop flag.
 */
package com.syderio.mediport.communicator.scheduler;

import com.syderio.mediport.communicator.config.MGLogger;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import junit.framework.TestCase;

public class ConsoleStopJobTest extends TestCase {

	public ConsoleStopJobTest(String name) {
		super(name);
	}

	@Override
	protected void tearDown() throws Exception {
		// The stop flag is static, so it is reset to keep later tests in the same JVM running.
		MyScheduler.setHasToStop(false);
		super.tearDown();
	}

	public void testExitTypedEndsScheduler() throws Exception {
		new MGLogger();
		MyScheduler.setHasToStop(false);
		InputStream lIn = System.in;
		try {
			// The first line is not exit. The second line matches in spite of its upper case and
			// its CR LF ending.
			System.setIn(new ByteArrayInputStream("stop\r\nEXIT\r\n".getBytes()));
			// returns only once the stop flag is set
			new ConsoleStopJob().execute_internal();
			assertTrue(MyScheduler.getHasToStop());
		}
		finally {
			System.setIn(lIn);
		}
	}
}
