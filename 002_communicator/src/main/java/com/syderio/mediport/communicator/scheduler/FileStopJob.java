package com.syderio.mediport.communicator.scheduler;

import com.syderio.mediport.communicator.config.MGConfig;

import org.apache.log4j.Logger;

/**
 * Class FileStopJob: ends the scheduler when the stop file MGConfig.FILE_STOP_FILE exists.
 */
public class FileStopJob extends SkipableJob
{
    private static Logger mLog = Logger.getLogger(FileStopJob.class);

    public FileStopJob()
    {
        ;
    }

    /**
     * Deletes the stop file and sets the stop flag that MyScheduler waits for.
     * @see com.syderio.mediport.communicator.scheduler.SkipableJob#execute_internal()
     */
    @Override
    public void execute_internal()
    {
        if (MGConfig.FILE_STOP_FILE.exists())
        {
            mLog.info("I2211: Stop file [" + MGConfig.FILE_STOP_FILE.getPath() + "] found, stopping.");
            MGConfig.FILE_STOP_FILE.delete();
            MyScheduler.setHasToStop(true);
        }
    }
}
