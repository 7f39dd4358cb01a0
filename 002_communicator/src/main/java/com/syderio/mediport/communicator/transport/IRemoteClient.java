package com.syderio.mediport.communicator.transport;

import com.syderio.mediport.communicator.config.MultiClientConfig;
import com.syderio.mediport.communicator.utility.CDocStateFilter;
import com.syderio.mediport.communicator.utility.CDocument;
import com.syderio.mediport.communicator.xml.data.CResponse;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Vector;

/**
 * IRemoteClient - defines the interface to the communications layer which will 
 * provide HTTP services to the Gateway.
 */

public interface IRemoteClient {

	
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
	public boolean isAvailable() throws RemoteClientException;
	
	
	/**
	 * getDocument - receives the document with the corresponding mediport_doc_id
	 *
	 * @param pMdi
	 * @param pMCC
	 * @return InputStream
	 */
	public InputStream getDocument(long pMdi, MultiClientConfig pMCC) throws RemoteClientException;
	

	/**
	 * getDocumentList - returns the list of received documents
	 * 
	 * @param pMCC
	 * @return Vector
	 */	
	public Vector getDocumentList(MultiClientConfig pMCC) throws RemoteClientException;
	
	
	
	/**
	 * getDocumentStates - returns basic document state information
	 * 
	 * @param pMCC
	 * @return byte[]
	 */	
	public byte[] getDocumentStates(CDocStateFilter pFilter, MultiClientConfig pMCC, int[] pRowCount) throws RemoteClientException;
	
	
	
	/**
	 * setStatus - is invoked with the status of the document
	 * after it has been received and processed by the target system
	 *
	 * @param pMdi
	 * @param pStatusCode
	 * @param pMCC
	 */
	public void setStatus( long pMdi, int pStatusCode, MultiClientConfig pMCC) throws RemoteClientException;
	

	/**
	 * postDocument - sends a source document to the remote service
	 *
	 * @param pDoc document to be sent
	 * @param pMCC MultiClientConfig
	 * @return CResponse
	 */
	public CResponse postDocument(CDocument pDoc, MultiClientConfig pMCC, ArrayList pMCList) throws RemoteClientException;


	/**
	 * updatePartner - updates the partner db table from the current partner config file (on disk)
	 *
	 * @param pReWrite
	 * @param pMCC MultiClientConfig
	 * @return boolean
	 */
	public boolean updatePartner(boolean pReWrite, MultiClientConfig pMCC) throws RemoteClientException;

}//end of class
