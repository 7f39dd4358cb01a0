package com.syderio.mediport.communicator.scheduler;

import org.apache.log4j.Logger;

/**
 * Class SkipableJobImpl: the sample job of TestSkipableJob. Each run takes RUNTIME ms, so a
 * trigger that fires more often has its runs skipped while one is going on.
 */
public class SkipableJobImpl extends SkipableJob
{
    private static Logger mLog = Logger.getLogger(SkipableJobImpl.class);

    public static long RUNTIME = 3000;

    public SkipableJobImpl()
    {
        ;
    }

    @Override
    public void execute_internal()
    {
        mLog.info("I2601: SkipableJobImpl runs for " + RUNTIME + " ms");
        try
        {
            Thread.sleep(RUNTIME);
        }
        catch (InterruptedException ex)
        {
            mLog.warn("W2602: SkipableJobImpl interrupted");
        }
    }
}
