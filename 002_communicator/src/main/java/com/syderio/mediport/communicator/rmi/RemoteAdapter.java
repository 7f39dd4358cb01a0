package com.syderio.mediport.communicator.rmi;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.scheduler.ArchiveDeleteJob;
import com.syderio.mediport.communicator.scheduler.GetStateJob;
import com.syderio.mediport.communicator.scheduler.MyScheduler;
import com.syderio.mediport.communicator.scheduler.PartnerUpdateJob;
import com.syderio.mediport.communicator.scheduler.ReceiveJob;
import com.syderio.mediport.communicator.scheduler.SendControlFileJob;
import com.syderio.mediport.communicator.scheduler.WriteSendControlJob;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import org.apache.log4j.Logger;

/*
 * RMI adapter that triggers the scheduler jobs remotely.
 * 
 */
public class RemoteAdapter extends UnicastRemoteObject implements IRemote 
{
	private static Logger mLog = Logger.getLogger(RemoteAdapter.class);

	public static volatile boolean mHasToStop = false;
	
  public RemoteAdapter() throws RemoteException 
  {
  	
  }
  
  /**
   * Triggers the execution of the PartnerUpdateJob.
   * @return -1, or -2 if an exception occurred
   */
  public int executePartnerUpdate() throws RemoteException
  {
  	int lRetVal = -1;
    try
    {
      if (MGConfig.RMISERVICE_ENABLE.equals("true"))
      {
        PartnerUpdateJob lPartnerUpdateJob = new PartnerUpdateJob();
		    lPartnerUpdateJob.execute_internal();
      }
    }
    catch(Exception e)
    {
    	mLog.error("executePartnerUpdate has Exception",e);
    	lRetVal = -2;
    } 

  	return lRetVal;
  }
  
  /**
   * Triggers the execution of the ReceiveJob.
   * @return -1, or -2 if an exception occurred
   */
  public int executeReceive() throws RemoteException
  {
  	int lRetVal = -1;
  	try
    {
      if (MGConfig.RMISERVICE_ENABLE.equals("true"))
      {
		    ReceiveJob lReceiveJob = new ReceiveJob();
		    lReceiveJob.execute_internal();
      }
    }
    catch(Exception e)
    {
    	mLog.error("executeReceive has Exception",e);
    	lRetVal = -2;
    } 

  	return lRetVal;
  }
  
  /**
   * Triggers the execution of the SendControlFileJob.
   * @return -1, or -2 if an exception occurred
   */
  public int executeSend() throws RemoteException
  {
  	int lRetVal = -1;
  	try
  	{
  	 if (MGConfig.RMISERVICE_ENABLE.equals("true"))
      {
		    SendControlFileJob lSendControlFileJob = new SendControlFileJob();
		    lSendControlFileJob.execute_internal();
      }
    }
  	catch (Exception ex)
  	{
  		mLog.error("executeSend has Exception: " + ex.getMessage());
  		lRetVal = -2;
  	}

  	return lRetVal;
  }
  
  /**
   * Triggers the execution of the GetStateJob.
   * @return -1, or -2 if an exception occurred
   */
  public int executeGetDocState() throws RemoteException
  {
  	int lRetVal = -1;
    try
    {
      if (MGConfig.RMISERVICE_ENABLE.equals("true"))
      {
		    GetStateJob lGetStateJob = new GetStateJob();
		    lGetStateJob.execute_internal();
      }
    }
    catch(Exception e)
    {
    	mLog.error("executeGetDocState has Exception",e);
    	lRetVal = -2;
    }

  	return lRetVal;
  }
  
  /**
   * Triggers the execution of the WriteSendControlJob.
   * @return -1, or -2 if an exception occurred
   */
  public int executeWriteSendControl() throws RemoteException
  {
  	int lRetVal = -1;
    try
    {
      if (MGConfig.RMISERVICE_ENABLE.equals("true"))
      {
		    WriteSendControlJob lWriteSendControlJob = new WriteSendControlJob();
		    lWriteSendControlJob.execute_internal();
      }
    }
    catch(Exception e)
    {
    	mLog.error("executeWriteSendControl has Exception",e);
    	lRetVal = -2;
    }  

  	return lRetVal;
  }
  
  /**
   * Triggers the execution of the ArchiveDeleteJob.
   * @return -1, or -2 if an exception occurred
   */
  public int executeDeleteOldArchive() throws RemoteException
  {
  	int lRetVal = -1;
  	try
  	{
  		if (MGConfig.RMISERVICE_ENABLE.equals("true"))
      {
		    ArchiveDeleteJob lArchiveDeleteJob = new ArchiveDeleteJob();
		    lArchiveDeleteJob.execute_internal();
      }
    }
    catch(Exception e)
    {
    	mLog.error("executeDeleteOldArchive has Exception",e);
    	lRetVal = -2;
    } 

  	return lRetVal;
  }

  
  public int exit() throws RemoteException
  {
    int lRetVal = -1;
    mHasToStop = true;
    mLog.info("I3500: Shutdown by RMI imminent due to execution of MPC_RMI_Stop");
    MyScheduler.mSchedulerHasToStop = true;
    return lRetVal;
  } 
}
