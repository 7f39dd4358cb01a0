package com.syderio.mediport.communicator.scheduler;

import com.syderio.mediport.communicator.config.MGConfig;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Class ConsoleStopJob: ends the scheduler when "exit" is typed on standard input. It runs once
 * for the life of the scheduler and returns when the stop flag is set.
 */
public class ConsoleStopJob extends SkipableJob
{
    private static Logger mLog = Logger.getLogger(ConsoleStopJob.class);

    public ConsoleStopJob()
    {
        ;
    }

    @Override
    public void execute_internal()
    {
        StringBuffer lBuf = new StringBuffer();
        try
        {
            while (!MyScheduler.getHasToStop())
            {
                // only what is available is read, so the stop flag is seen while nothing is typed
                while (System.in.available() > 0)
                {
                    int i = System.in.read();
                    // A carriage return is dropped, so "exit\r\n" also matches. The comparison
                    // ignores case.
                    if (i == '\n')
                    {
                        if (lBuf.toString().equalsIgnoreCase("exit"))
                        {
                            mLog.info("I2212: exit typed on the console, stopping.");
                            MyScheduler.setHasToStop(true);
                        }
                        else
                        {
                            System.out.println("Beenden Sie das Program mit [Exit] !");
                        }
                        lBuf = new StringBuffer();
                    }
                    else if (i != '\r')
                    {
                        lBuf.append((char) i);
                    }
                }
                Thread.sleep(MGConfig.CONSOLESTOP_POLL_INTERVAL);
            }
        }
        catch (IOException ioEx)
        {
            mLog.warn("W2205: ConsoleStopJob cannot read the console [" + ioEx.getMessage() + "]");
        }
        catch (InterruptedException intEx)
        {
            mLog.warn("W2205: ConsoleStopJob cannot read the console [" + intEx.getMessage() + "]");
        }
    }
}
