/*
 * Checks that FileStopJob leaves the stop flag alone while the stop file is missing, and that once
 * the file exists it sets the flag and deletes the file.
 */
package com.syderio.mediport.communicator.scheduler;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.config.MGLogger;

import junit.framework.TestCase;

public class FileStopJobTest extends TestCase {

	public FileStopJobTest(String name) {
		super(name);
	}

	@Override
	protected void tearDown() throws Exception {
		// Clears the static stop flag so later tests are not stopped.
		MyScheduler.setHasToStop(false);
		super.tearDown();
	}

	public void testStopFileEndsScheduler() throws Exception {
		new MGLogger();
		MyScheduler.setHasToStop(false);
		new FileStopJob().execute_internal();
		assertFalse(MyScheduler.getHasToStop());

		// The parent directories are made first, because createNewFile throws when they are
		// missing.
		MGConfig.FILE_STOP_FILE.getParentFile().mkdirs();
		MGConfig.FILE_STOP_FILE.createNewFile();
		new FileStopJob().execute_internal();
		assertTrue(MyScheduler.getHasToStop());
		assertFalse(MGConfig.FILE_STOP_FILE.exists());
	}
}
