package com.syderio.mediport.communicator.scheduler;

import com.syderio.mediport.communicator.config.MGConfig;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.log4j.NDC;
import org.apache.log4j.Priority;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * Superklasse für das Handeling von Slow-Operation Jobs
 * das Skipen von Threads wenn diese reentrier sind
 * Markiert sich im JobHauptSpeicher die JobId für JobStart und JobStop
 * 
 */
public abstract class SkipableJob implements Job 
{
  
  /**
   * LOG
   * Log-Anwendung für diese Klasse
   */	
  private static      Logger    mLog                  = Logger.getLogger(SkipableJob.class);
  
  /**
   * Map für den Skipable Thread Status
   */
  private static      HashMap   mSkipableJobContextMap = new HashMap();
  
  /**
   * LOCKED / UNLOCKED
   */
  private static final String  LOCKED               = "true";
  /**
   * The lock state is stored as these strings, not as Boolean. setJobLock compares the map value
   * against LOCKED with equals.
   */
  private static final String  UNLOCKED             = "false";
  
  /**
   * These key names are set per run in execute_start. All of them point into the one static map
   * shared by every SkipableJob.
   */
  private String               mJobName             = null;
  private String               mExecTimeName        = null;
  private String               mExecuteCounterName  = null;
  private String               mSkipCounterName     = null;
  
  /**
   * This is set only when the lock is taken. While it stays 0, an unlock leaves the mean time
   * unchanged.
   */
  private long                 mStartTime           = 0;

  /**
   * Handle to the JobId-HashMap
   */
  public static Map getSkipableJobContextMap()
  {
    // The live static map is returned, so callers see and can change lock states and counters.
    return mSkipableJobContextMap;
  }
	
  /**
   * Call the implementation of execute_internal while the job lock is held
   * 
   * @param pContext
   * @throws JobExecutionException
   */
  public void execute(JobExecutionContext pContext) throws JobExecutionException
  {
    // This must run first, because it sets the key names that setJobLock uses.
    execute_start(pContext);
    // The result is true only when this call took the lock. False means the lock was already held,
    // or the step failed before taking it, and the run is skipped.
    if( true == setJobLock( pContext, true ) )
    {
      try
      {
        // Any exception is logged as W2601 and not passed on to Quartz. The finally block always
        // releases the lock.
        this.execute_internal();
      }
      catch(Exception pException)
      {
        mLog.warn("W2601: SkipableJob.execute Exception[" + pException.getMessage() +"]");
      }
      finally
      {
        setJobLock( pContext, false );
      }
    }
    else
    {
      // thread already running - will skip
      if(mLog.isDebugEnabled())
      {
        mLog.debug("SJI: skip thread");
      }
    }
    execute_end();
  }

  /**
   * Direct call to the application specific handling
   * 
   * Job has to override this part for proper 
   * work of the Thread
   * 
   */
  public void execute_internal()
  {
    // dummy
    // ERR2601 - Methode not implemented 
    mLog.error("E2601: Unimplemented Methode called");
  }

  /**
   * Locks the Load-Thread
   * 
   * Entry exists then thread allready running
   */
  protected boolean setJobLock ( JobExecutionContext pContext, boolean pEnable )
  {
    // Every job instance shares the static map, so the lock is taken on the map, not on this
    // instance.
    synchronized (mSkipableJobContextMap)
    {
      boolean  lLockDone          = false;
      boolean  lLockEnabled       = false;
      try
      {
        // The first use of a job name creates its entries: UNLOCKED plus three counters at 0.
        if( !mSkipableJobContextMap.containsKey(mJobName) )
        {
        	if( mLog.isDebugEnabled() )
        	{
            mLog.debug("SJ: mSkipableJobContextMap init for job[" + mJobName + "]");
        	}
          mSkipableJobContextMap.put(mJobName, SkipableJob.UNLOCKED );
          mSkipableJobContextMap.put(mExecuteCounterName, new Integer(0));
          mSkipableJobContextMap.put(mSkipCounterName, new Integer(0));
          mSkipableJobContextMap.put(mExecTimeName, new Integer(0));
        }
        if( true == pEnable )
        {
          try
          {
            // A missing or non-String value throws here and ends in the outer catch, which returns
            // false.
            lLockEnabled = ((String)mSkipableJobContextMap.get(mJobName)).equals(SkipableJob.LOCKED);
          }
          catch(Exception e)
          {
            if( mLog.isDebugEnabled() )
            {
              mLog.debug("SJ: SchedulerException1" + e.getMessage());
            }
            throw e;
          }
          if( false == lLockEnabled )
          {
            try
            {
              mSkipableJobContextMap.put(mJobName, SkipableJob.LOCKED );
              lLockDone = true;
            
              // The run is counted before it finishes, so the mean below divides by a count that
              // includes it.
              int lNbr = ((Integer)mSkipableJobContextMap.get(mExecuteCounterName)).intValue();
              mSkipableJobContextMap.put(mExecuteCounterName, new Integer(++lNbr));
            
              mStartTime = new Date().getTime();
              if( mLog.isDebugEnabled() )
              {
                mLog.debug("SJ: set Lock["+ mJobName +"]");
              }
            }
            catch(Exception e)
            {
              if( mLog.isDebugEnabled() )
              {
                mLog.debug("SJ: SchedulerException2" + e.getMessage());
              }
              throw e;
            }
          }
          else
          {
            int lNbr = ((Integer)mSkipableJobContextMap.get(mSkipCounterName)).intValue();
            mSkipableJobContextMap.put(mSkipCounterName, new Integer(++lNbr));
          }
        }
        else
        {
          try
          {
            // The lock is released before the timing step, so a failure while timing still leaves
            // the job unlocked.
            mSkipableJobContextMap.put(mJobName, SkipableJob.UNLOCKED );
  
            if( mStartTime > 0 )
            {
              int lNbrExec = ((Integer)mSkipableJobContextMap.get(mExecuteCounterName)).intValue();
              int lMeanTime = ((Integer)mSkipableJobContextMap.get(mExecTimeName)).intValue();
              int lDeltaTime = (int)(new Date().getTime() - mStartTime);
            
              // This is a running mean. Example: n=3, old mean 100 ms, this run 400 ms gives (400 +
              // 100*2)/3 = 200. Integer division truncates.
              int lNewMeanTime = (lDeltaTime + (lMeanTime * (lNbrExec-1))) / lNbrExec;
              mSkipableJobContextMap.put(mExecTimeName, new Integer(lNewMeanTime));
            }
          }
          catch(Exception e)
          {
            if( mLog.isDebugEnabled() )
            {
              mLog.debug("SJ: SchedulerException3" + e.getMessage());
            }
            throw e;
          }        
        }
      }
      catch(Exception e)
      {
        // No exception leaves this method. The result is whatever lLockDone held, so a failure after
        // the lock is set still reports it as taken.
        if( mLog.isDebugEnabled() )
        {
          mLog.debug("SJ: SchedulerException4" + e.getMessage());
        }
      }
      return lLockDone;
    }
  }
  
  // Logging Methods ----------------------------------------------------------
  
  /**
   * 
   * Logger 
   * Finished - End of Execute
   */
  private void execute_end()
  {
    if( mLog.isDebugEnabled() )
    {
      mLog.debug("---" + mJobName + " stop executing.");
    }
  }
  
  /**
   * 
   * Logger
   * Start - Begin of Execute
   */
  private void execute_start(JobExecutionContext pContext)
  {
    if( null != pContext )
    {
      this.mJobName            = pContext.getJobDetail().getName();
      this.mExecuteCounterName = this.mJobName + MGConfig.JOB_EXEC_COUNT;
      this.mSkipCounterName    = this.mJobName + MGConfig.JOB_SKIP_COUNT;
      this.mExecTimeName       = this.mJobName + MGConfig.JOB_EXEC_TIME;
      
      if( mLog.isEnabledFor(Priority.INFO) )
      {
        //NDC for log4j - delete inheritance
        NDC.pop();
        // charAt(4) needs a job name of at least five characters whenever INFO is enabled.
        // Otherwise the exception escapes execute before the lock step.
        NDC.push( String.valueOf(mJobName.charAt(4)) );
      }
      mLog.debug("---" + mJobName + " start executing.");
    }
    else
    {
      mLog.debug("--- Direct called Job executing.");
      // With a null context only mJobName is set. The three counter key names keep their earlier
      // values, null on a fresh instance.
      this.mJobName = "TEST";
    }
  }

}
