package com.syderio.mediport.communicator.transport;

import com.syderio.mediport.communicator.config.MultiClientConfig;
import com.syderio.mediport.communicator.utility.CDocStateFilter;
import com.syderio.mediport.communicator.utility.CDocument;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Vector;

/*
 * RemoteClient - delegates all calls to the configured remote client 
 * implementation.
 * 
 * This class is a Singleton.  
 */

public class RemoteClient extends ARemoteClient {
	
	private static RemoteClient mClient;
	
	/**
	 * Public, so callers can bypass getInstance. Each direct construction builds its own
	 * implementation from the factory.
	 */
	public RemoteClient(String pClassName) throws RemoteClientException {
		mClientImpl = RemoteClientFactory.getRemoteClient(pClassName);
	}
	
	
	/**
	 * returns the shared RemoteClient instance, creating it on first use
	 * 
 	 * @param pClassName String containing the factory pointer to the 
 	 * remote client implementation class 
 	 * 
	 * @return a RemoteClient object
	 * @throws RemoteClientException
	 */
	public synchronized static  RemoteClient getInstance(String pClassName) throws RemoteClientException {
		// pClassName matters only on the first call; later calls return the existing instance
		// whatever name they pass.
		if(mClient == null ) {
			synchronized (RemoteClient.class) {
				mClient = new RemoteClient(pClassName);
			}
		}
		return mClient;
	} 


	/**
	 * Every delegating method synchronizes on this instance, so at most one call at a time reaches
	 * mClientImpl through it.
	 */
	@Override
	public synchronized boolean isAvailable() throws RemoteClientException {
		return mClientImpl.isAvailable();
	}

	
	@Override
	public synchronized InputStream getDocument(long pMdid, MultiClientConfig pMCC) throws RemoteClientException {
		return mClientImpl.getDocument(pMdid, pMCC);
	}

	@Override
	public synchronized Vector getDocumentList(MultiClientConfig pMCC) throws RemoteClientException {
		return mClientImpl.getDocumentList(pMCC);
	}
	
	
	@Override
	public synchronized byte[] getDocumentStates(CDocStateFilter pFilter, MultiClientConfig pMCC, int[] pRowCount) throws RemoteClientException {
		return mClientImpl.getDocumentStates(pFilter, pMCC, pRowCount);
	}
	

	@Override
	public synchronized void setStatus(long pMdid, int pStateCode, MultiClientConfig pMCC) throws RemoteClientException {
		mClientImpl.setStatus(pMdid, pStateCode, pMCC);
	}

	
	@Override
	public synchronized Object postDocument(CDocument pDoc, MultiClientConfig pMCC, ArrayList pMCList) throws RemoteClientException {
		return mClientImpl.postDocument(pDoc, pMCC, pMCList);
	}
	

	@Override
	public synchronized boolean updatePartner(boolean pReWrite, MultiClientConfig pMCC) throws RemoteClientException {
		return mClientImpl.updatePartner(pReWrite, pMCC);
	}

	
	
}//end of class
