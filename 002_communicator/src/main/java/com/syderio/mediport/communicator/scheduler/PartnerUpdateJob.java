package com.syderio.mediport.communicator.scheduler;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.config.MultiClientConfig;
import com.syderio.mediport.communicator.transport.RemoteClient;
import com.syderio.mediport.communicator.transport.RemoteClientException;
import com.syderio.mediport.communicator.utility.Utility;

import org.apache.log4j.Logger;

/**
 * Class PartnerUpdateJob: This job will update the partner on regular basis
 */
public class PartnerUpdateJob extends SkipableJob
{
    // logger
    private static Logger mLog = Logger.getLogger(MyScheduler.class);

    // constructor
    public PartnerUpdateJob()
    {
        ;
    }

    /**
     * This function does the updating of partner
     * @see com.syderio.mediport.communicator.scheduler.SkipableJob#execute_internal()
     */
    @Override
    public void execute_internal()
    {
        // The result of each updatePartner call is passed into the next call, so the flag carries
        // over from client to client within one run. A RemoteClientException leaves it unchanged.
        boolean lUpdateDone = false;
        RemoteClient lClient = null;

        // Clients are handled in list order. An empty list does nothing.
        for(int lCount=0; lCount<MGConfig.MultiClientList.size(); lCount++)
        {
            MultiClientConfig lMCC = (MultiClientConfig) MGConfig.MultiClientList.get(lCount);

            // check if certificate / client must be changed
            if(!Utility.changeCert())
            {
                // A failure for one client is logged, and the loop goes on with the next client.
                try
                {
                    // get client instance
                    lClient = RemoteClient.getInstance(MGConfig.REMOTECLIENT_CLASSNAME);

                    // synchronize
                    synchronized (lClient)
                    {
                            // update partner
                            lUpdateDone = lClient.updatePartner(lUpdateDone, lMCC);
                    }
                }
                catch (RemoteClientException remEx)
                {
                    mLog.error("E2301: Try to update partner failed. [" + remEx.getMessage() + "]");
                }
            }
        }
    }
}
