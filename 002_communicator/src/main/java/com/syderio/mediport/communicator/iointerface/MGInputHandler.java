package com.syderio.mediport.communicator.iointerface;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.config.MultiClientConfig;
import com.syderio.mediport.communicator.fileinterface.MGFileInput;
import com.syderio.mediport.communicator.fileinterface.MGFileInputJCIFS;
import com.syderio.mediport.communicator.utility.CChannel;
import com.syderio.mediport.communicator.utility.CDocument;
import com.syderio.mediport.communicator.utility.CSendFileInfo;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Façade for all services accessing the Filesystem 
 */

public class MGInputHandler extends AIoHandler {

	/**
	 * Logger
	 */
	private static Logger mLog =  Logger.getLogger(MGInputHandler.class);
	
	/**
	 * The error channel
	 */
	private CChannel mErrorChannel = null;
	/**
	 * The input channel
	 */
	private CChannel mInputChannel = null;
	
	/**
	 * The archive channel
	 */
	private CChannel mArchiveChannel = null;
	/**
	 * Initialization for the special file descriptor with parameters 
	 * @param pSendDir  send directory
	 * @param pErrorDir error directory  
	 * @throws MGIoException
	 */	
	public MGInputHandler(final String pSendDir,
						  final String pErrorDir) throws MGIoException {
		
		// Input channel flagged false, error channel true; the same flags are repeated when they
		// are registered with the handler below.
		mInputChannel = new CChannel(pSendDir, false);
		mErrorChannel = new CChannel(pErrorDir, true);
		// The archive channel starts with an empty name and is only registered with the handler
		// once setArchiveDir is called.
		mArchiveChannel = new CChannel("");
		
		// MGConfig.USE_JCIFS is read once at construction; changing it later does not switch the
		// handler of an existing instance.
		if (MGConfig.USE_JCIFS==false) {
			mHandler = new MGFileInput(); 
		} else {
			mHandler = new MGFileInputJCIFS();
			if(mLog.isDebugEnabled())
				mLog.debug("MGInputHandler: using MGFileInputJCIFS");
		}
		// The input channel is registered before the error channel, matching the first-channel
		// rule of IInputOutput.getChannel.
		mHandler.setChannel(mInputChannel, false);		
		mHandler.setChannel(mErrorChannel, true);
	}
	/**
	 * Initialization for the special file descriptor with the send and error directory of MGConfig. 
	 * @throws MGIoException
	 */
	public MGInputHandler() throws MGIoException {

		// Same setup as the other constructor, but the send and error directories are taken from
		// MGConfig.
		mInputChannel = new CChannel(MGConfig.MGLIGHT_SEND_DIR, false);
		mErrorChannel = new CChannel(MGConfig.MGLIGHT_ERROR_DIR, true);
		mArchiveChannel = new CChannel("");
		
		if (MGConfig.USE_JCIFS==false) {
			mHandler = new MGFileInput(); 
		} else {
			mHandler = new MGFileInputJCIFS();
			if(mLog.isDebugEnabled())
				mLog.debug("MGInputHandler: using MGFileInputJCIFS");
		}
		mHandler.setChannel(mInputChannel, false);		
		mHandler.setChannel(mErrorChannel, true);
	}
	/**
	 * Checks the availability for the given interface type and transport type
	 * @param pInterfaceTypeId    interface type id
	 * @param pChannel            channel
	 * @return the availability state
	 */
	public boolean isAvailable(final int pInterfaceTypeId, final String pChannel) {
		if(mLog.isDebugEnabled()) mLog.debug("MGInputHandler.isAvailable called");
		return true; ///@todo implement this later, when needed
	}
	/**
	 * Returns a send file info object
	 * @return a send file info object
	 */
	public CSendFileInfo getSendFileInfo() {
		return mHandler.getSendFileInfo();
	}
		
	/**
	 * Input the corresponding document and it's content from the interface type and returns
	 * a document structure.
	 * @param pDocument document
	 * @return a document structure
	 * @throws MGIoException
	 */
	public CDocument input(final CDocument pDocument) throws MGIoException {
		if(mLog.isDebugEnabled()) mLog.debug("MGInputHandler.input called");
		final CDocument lDoc =  mHandler.input(pDocument);
		if(mLog.isDebugEnabled()){ 
			mLog.debug("Reading ["+lDoc.mFileIdentifier+"]  / ["+ String.valueOf(lDoc.mXmlContent.length) + "] Bytes of xml-code");
		}
		return lDoc;
	} // input
	
	/**
	 * Outputs the corresponding document and it's content to the interface type.
	 * @param pDocument document
	 * @param pMCC      the configuration of a particular client (not used here)
	 * @throws MGIoException
	 */
	public void output(final CDocument pDocument, final MultiClientConfig pMCC) throws MGIoException {
		if(mLog.isDebugEnabled()) mLog.debug("MGInputHandler.output called");
		// pMCC is not used; the destination comes from the channels registered in the constructor.
		mHandler.output(pDocument);
	} // output
	
	/**
	 * Sets the archive directory for invalid xml-content to be archived
	 * @param pDirName directory name of the archive  
	 * @throws MGIoException
	 */
	public void setArchiveDir(final String pDirName) throws MGIoException {
		// The same CChannel object is renamed and registered again on every call, so it always
		// carries the latest directory name.
		mArchiveChannel.mChannelname = pDirName;
		mHandler.setArchiveChannel(mArchiveChannel);
	} // setArchiveDir
	/**
	 * Returns the archive directory for invalid xml-content
	 * @return the archive directory for invalid xml-content
	 */
	public String getArchiveDir() {
		// The name is read from the handler's archive channel, not from the mArchiveChannel field.
		return mHandler.getArchiveChannel().mChannelname;
	}
	/**
	 * Returns a list of the xml documents at the given channel
	 * @param pChannel a channel
   	 * @return a List with the file list
	 */
	public ArrayList getXmlDocuments(CChannel pChannel){
		return mHandler.getXmlDocuments(pChannel);
	}
	/**
	 * Outputs the corresponding data to the generic interface type.
	 * @param pFileName file name 
	 * @param pContent  contents data
	 * @throws MGIoException
	 */
	public void outputGeneric(String pFileName, byte[] pContent) throws MGIoException {
		mHandler.outputGeneric(pFileName, pContent);
	}
} // MGInputHandler
