/*
 * Starts the RMI server process. It initializes the scheduler and logs startup messages. Only when
 * the RMI service is enabled in MGConfig does it run the startup check, create a registry on the
 * configured port and bind a RemoteAdapter. It then polls until a remote exit call sets
 * RemoteAdapter.mHasToStop, and unbinds. Every path, including a failed start, ends in
 * System.exit(0).
 */
package com.syderio.mediport.communicator.rmi;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.scheduler.MyScheduler;

import java.io.File;
import java.rmi.Naming;
import java.rmi.registry.LocateRegistry;

import org.apache.log4j.Logger;

public class ServerEngine 
{
	private static Logger mLog = Logger.getLogger(ServerEngine.class);
	
	
	private RemoteAdapter mRA;
	
	/**
	 * Builds "//host:port/name" from MGConfig, so host h, port 5000 and name S give "//h:5000/S";
	 * main calls this for both rebind and unbind, so the two names match.
	 */
	public static String getRmiUrl()
  {
		StringBuffer lUrl = new StringBuffer();

		lUrl.append("//");
		lUrl.append(MGConfig.RMISERVERIP);	
		lUrl.append(":");
		lUrl.append(MGConfig.RMISERVERPORT);
    lUrl.append("/");
    lUrl.append(MGConfig.RMISERVICENAME);
	 
		return lUrl.toString();
  }
	
	
	/**
	 * Main routine.
	 * 
	 */
	public static void main(String[] args) 
	{
		try {
      // Initialize the scheduler.
      MyScheduler.init();
      
      // Output some starting messages.
      outputStartMsg();
      
      if (MGConfig.RMISERVICE_ENABLE.equals("true"))
      {
      	// Run the startup check.
        MyScheduler.doStartupCheck();
      	
        // Create the registry and bind the remote adapter.
      	LocateRegistry.createRegistry(MGConfig.RMISERVERPORT);
      	RemoteAdapter lRA = new RemoteAdapter();
      	// rebind replaces any object already bound under this URL instead of failing.
      	Naming.rebind(getRmiUrl(), lRA);

      	// Wait for RMI  to stop
      	waitForStop();
      	
      	Naming.unbind(getRmiUrl());
      }
      else
      {
      	mLog.fatal("RMI Server disabled");
      }
	  }
	  catch (Exception e) {
	  	// Startup failures go to stderr only, and the process still exits with code 0.
	  	System.err.println("Starting ServerEngine failed. " + e.getMessage());
		}
    mLog.info("*RMI Server shutdown done***********************");
    System.exit(0);
	}
	
	private static void outputStartMsg()
	{
  	mLog.info("I2201: ***************************************************");
    mLog.info("I2201: *** Start  MediPort Communicator RMI SERVER     ***");
    mLog.info("I2201: ***************************************************");
    mLog.info("I2201: Starting MPC V01.10.00");
	  if (mLog.isDebugEnabled())
	  {
      File lFile = new File(".");
      mLog.debug("Current Dir[" + lFile.getAbsoluteFile() + "]");
      mLog.debug("Starting with settings:" + MGConfig.mProp.toString());
      mLog.debug("Starting with SystemSettings:" + System.getProperties().toString());
      mLog.debug("Max Int[" + Integer.MAX_VALUE + "]");		  	
	  }
	}
	
  /**
   * waitForStop
   * 
   * Waits until a stop is signalled via RemoteAdapter.mHasToStop.
   * 
   */
  private static void waitForStop()
  {
    // Polls every 10 ms; the flag is volatile, so the write made by exit() on an RMI thread
    // becomes visible here.
    while (false == RemoteAdapter.mHasToStop)
    {
      try 
      {
        Thread.sleep(10);
      } 
      catch (Exception pException) 
      {
        mLog.warn("W2204: MyScheduler.waitForStop Sleep interrupted[" + pException.getMessage() + "]");
      }
    }
  }	

}
