package com.syderio.mediport.communicator.transport;

import com.syderio.mediport.communicator.config.MultiClientConfig;
import com.syderio.mediport.communicator.utility.CDocStateFilter;
import com.syderio.mediport.communicator.utility.CDocument;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Vector;

/**
 * ARemoteClient - defines the interface to the communications layer which will 
 * provide HTTP services to the Gateway.
 */

public abstract class ARemoteClient {

	/**
	 * holds the actual client implementaion
	 */
	protected IRemoteClient mClientImpl;

	
	/**
	 * isAvailable - should be invoked in order to determine whether the remote
	 * client is functional, which is to say, whether it will, in points forward, 
	 * be capable of sending and/or receiving documents. 
	 * 
	 * if the remote services are not available for some reason, then this 
	 * function will return false
	 * 
	 * @return boolean
	 * @throws RemoteClientException
	 */
	public abstract boolean isAvailable() throws RemoteClientException;
	
	
	/**
	 * getDocument - receives the document with the corresponding mediport_doc_id
	 *
	 * @param pMdi
	 * @param pMCC
	 * @return InputStream
	 */
	public abstract InputStream getDocument(long pMdi, MultiClientConfig pMCC) throws RemoteClientException;
	

	/**
	 * getDocumentList - returns the list of received documents
	 * 
	 * @param pMCC
	 * @return Vector
	 */	
	public abstract Vector getDocumentList(MultiClientConfig pMCC) throws RemoteClientException;
	
	
	
	/**
	 * getDocumentStates - returns basic document state information
	 * 
	 * @param pMCC
	 * @return byte[]
	 */	
	public abstract byte[] getDocumentStates(CDocStateFilter pFilter, MultiClientConfig pMCC, int[] pRowCount) throws RemoteClientException;
	
	
	
	/**
	 * setStatus - is invoked with the status of the document
	 * after it has been received and processed by the target system
	 *
	 * @param pMdi
	 * @param pStatusCode
	 * @param pMCC
	 */
	public abstract void setStatus( long pMdi, int pStatusCode, MultiClientConfig pMCC) throws RemoteClientException;
	

	/**
	 * postDocument - sends a source document to the remote service
	 *
	 * @param pDoc document to be sent
	 * @param pMCC MultiClientConfig
	 * @return Object
	 */
	public abstract Object postDocument(CDocument pDoc, MultiClientConfig pMCC, ArrayList pMCList) throws RemoteClientException;


	/**
	 * updatePartner - updates the partner db table from the current partner config file (on disk)
	 *
	 * @param pReWrite
	 * @param pMCC MultiClientConfig
	 * @return boolean
	 */
	public abstract boolean updatePartner(boolean pReWrite, MultiClientConfig pMCC) throws RemoteClientException;
	
}//end of class
