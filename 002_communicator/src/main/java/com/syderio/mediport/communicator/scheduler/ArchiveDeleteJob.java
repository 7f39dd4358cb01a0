/*
 * Deletes files older than a configured number of days from each client's send archive directory,
 * logging failures as warnings.
 */
package com.syderio.mediport.communicator.scheduler;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.config.MultiClientConfig;
import com.syderio.mediport.communicator.iointerface.MGInputHandler;
import com.syderio.mediport.communicator.iointerface.MGIoException;

import org.apache.log4j.Logger;

public class ArchiveDeleteJob extends SkipableJob 
{
	private static Logger mLog = Logger.getLogger(ArchiveDeleteJob.class);
	
	public ArchiveDeleteJob()
	{
		
	}

	@Override
	public void execute_internal()
	{
		// Cutoff in epoch ms, where 86400000 is one day, so a setting of 30 gives now minus
		// 2,592,000,000 ms.
		long lRetainTime = System.currentTimeMillis() - 86400000L * MGConfig.MGLIGHT_SENDARCHIVE_MAXTIME; 
		try
		{
		  MGInputHandler lINHandler = new MGInputHandler(null,null);
		  MultiClientConfig lMCC;
		      
		  // Delete old files in each client's send archive; a failure ends only that client's.
		  for (int lCount = 0; lCount < MGConfig.MultiClientList.size(); lCount++)
		  {
			  lMCC = (MultiClientConfig)MGConfig.MultiClientList.get(lCount);

			  // The per-client try lets one failing directory skip only that client.
			  try
			  {
			    lINHandler.deleteOlder(lMCC.getSendArchiveDir(), lRetainTime);
			  }
			  catch(MGIoException ex)
			  {
			    mLog.warn("W3400: [" + ex.getMessage()+ "]");
			  }
		  }
		}
		catch(MGIoException ex)
		{
	    // Outer catch covers failures outside the loop, such as building the handler.
	    mLog.warn("W3400: [" + ex.getMessage()+ "]");
		}
	}

}
