package com.syderio.mediport.communicator.iointerface;

import com.syderio.mediport.communicator.config.MultiClientConfig;
import com.syderio.mediport.communicator.utility.CChannel;
import com.syderio.mediport.communicator.utility.CDocument;

import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * AIoHandler is a helper class to perform input- and outputs on given Interfacetypes.
 * All subclasses are responsible for providing/processing complete XML documents only.
 * It implements a default-archiver-behaviour, that is valid for every Interfacetype.<br>
 * All subclasses have to implement the interface-specific input and output methods.    
 */
abstract public class AIoHandler {
	/**
	 * Log4j Logger object
	 */
	protected static Logger mLog = Logger.getLogger(AIoHandler.class);
	
	/**
	 * The IO handler class for the special interface type
	 */
	protected IInputOutput mHandler;
	/**
	 * The constructor of the handler class 
	 * @param pIOHandler
	 * @throws MGIoException
	 */
	public AIoHandler(final IInputOutput pIOHandler) throws MGIoException {
		// Every delegating method below dereferences mHandler, so a subclass passing null here
		// must assign mHandler before any of them is called.
		mHandler = pIOHandler;
	}
	/**
	 * The constructor of the handler class
	 * @throws MGIoException
	 */
	public AIoHandler() throws MGIoException {}
	/**
	 * Checks the availability for the given interface type and transport type
	 * @param pInterfaceTypeId    interface type id
	 * @param pChannel            channel
	 * @return the availability state
	 */
	abstract public boolean isAvailable(final int pInterfaceTypeId, 
										final String pChannel);
	/**
	 * Input the corresponding documents for a given data fetched from the Interfacetype 
	 * and returns a document structure.
	 * @param pDocument  data fetched from the Interfacetype
	 * @return a document structure
	 * @throws MGIoException
	 */
	abstract public CDocument input(final CDocument pDocument) throws MGIoException;
	/**
	 * Processes the corresponding data stored in the document structure and output it to the given Interfacestructure.
	 * @param pDocument  document structure
	 * @param pMCC       the configuration of the particular client, for which the document should be sent
	 * @throws MGIoException
	 */
	abstract public void output(final CDocument pDocument, final MultiClientConfig pMCC) throws MGIoException;
	/**
	 * Outputs a further document beside the one output before, under its own name; by default
	 * as output does.
	 * @param pDocument  document structure
	 * @param pMCC       the configuration of the particular client
	 * @throws MGIoException
	 */
	public void output2(final CDocument pDocument, final MultiClientConfig pMCC) throws MGIoException {
		output(pDocument, pMCC);
	}
	/**
	 * Changes the default IO handler
	 * @param pIOHandler  changed IO handler
	 */
	public void setHandler(final IInputOutput pIOHandler) {
		// All later delegating calls, including archive and moveToErrorChannel, go to the new
		// handler.
		mHandler = pIOHandler;
	}
	/**
	 * Returns the current IO handler
	 * @return the current IO handler
	 */
	public IInputOutput getHandler() { return mHandler; }	
	/**
	 * Archive method to copy documents into the given target channel of the interface type.  
	 * @param pSourceDoc      document
	 * @param pTargetChannel  channel
	 * @param pClearSource    should the source document be deleted 
	 * @throws MGIoException
	 */
	public void archive(final CDocument pSourceDoc, 
			            final CChannel  pTargetChannel, 
						final boolean   pClearSource) throws MGIoException{
		// Copy runs before delete, so the source is removed only after copy has returned true
		// without an exception.
		if(!mHandler.copy(pSourceDoc, pTargetChannel))
			throw new MGIoException("E1203: Document ["+ pSourceDoc.mFileIdentifier+"] cannot be copied to ["+ pTargetChannel.mChannelname+"].");
		if(pClearSource) mHandler.delete(pSourceDoc);
	}
	/**
	 * Copies a document to another one (file).
	 * @param pSourceDoc  document to be copied
	 * @param pTargetDoc  document as destination
	 * @throws MGIoException
	 */
	public void copy(final CDocument pSourceDoc, final CDocument pTargetDoc) throws MGIoException {
		mHandler.copy(pSourceDoc, pTargetDoc);
	}
	/**
	 * Deletes a document physically from it's location in the filesystem.
	 * @param pDocument document to be deleted
	 * @throws MGIoException
	 */
	public void delete(final CDocument pDocument) throws MGIoException {
		// The handler reports a failed delete by returning false; this method turns that into
		// E1201.
		if(!mHandler.delete(pDocument))
			throw new MGIoException("E1201: Document ["+ pDocument.mFileIdentifier+"] cannot be deleted.");
	}
	
	/**
	 * Deletes the files older than the given threshold in the given path.
	 * @param pPath  the path to search for old files
	 * @param pTime  threshold in milliseconds
	 * @throws MGIoException
	 */
	public void deleteOlder(String pPath, long pTime) throws MGIoException {
		mHandler.deleteOlder(pPath, pTime);
	}
	
	
	/**
	 * Checks if a file (or isam-'file') exists or not
	 * @param pFileIdentifier filename or index descriptor for an Isam-'file'
	 * @return existence state of a file
	 */
	public boolean exists(final String pFileIdentifier) {
		return mHandler.exists(pFileIdentifier);
	}
	/**
	 * Renames a file (or isam-'file')
	 * @param pOldFileIdentifier actual filename 
	 * @param pNewFileIdentifier new filename 
	 * @return file renaming state
	 */
	public boolean rename(final String pOldFileIdentifier, final String pNewFileIdentifier) {
		return mHandler.rename(pOldFileIdentifier, pNewFileIdentifier);
	}
    /**
     * Methode, which moves an incomming document to the reserved error-channel for the appropriate interface.
     * Throws an exception if no error channel is defined.
     * @param pSourceDoc    document
     * @param pClearSource  should the source document deleted? 
     * @throws MGIoException
     */
    public void moveToErrorChannel(final CDocument pSourceDoc, final boolean pClearSource) throws MGIoException {
    	boolean lSuccess = false;
    	// The order of this list decides the target: the first channel flagged as special is used
    	// and any later ones are ignored.
    	final Vector lChannels = mHandler.getChannelList();
		final Iterator lChannelIterator = lChannels.iterator();
		while (lChannelIterator.hasNext()) {
			final CChannel lTargetChannel = (CChannel) lChannelIterator.next();
			if(lTargetChannel.isSpecialChannel()) {
				archive(pSourceDoc, lTargetChannel, pClearSource);
				lSuccess = true; /// the first error channel found is used
				break;
			} // if an error channel is defined
		} // check possible channels
		// Reached with an empty list or a list without a special channel; the source document is
		// then neither copied nor deleted.
		if(!lSuccess)
			throw new MGIoException("E1202: move to errorchannel of document [" + pSourceDoc.mFileIdentifier + "] failed.");
    }    
} // AIoHandler
