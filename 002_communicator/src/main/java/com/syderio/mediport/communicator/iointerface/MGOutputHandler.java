package com.syderio.mediport.communicator.iointerface;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.config.MultiClientConfig;
import com.syderio.mediport.communicator.database.JDConnection;
import com.syderio.mediport.communicator.database.JDConnectionPool;
import com.syderio.mediport.communicator.fileinterface.MGFileOutput;
import com.syderio.mediport.communicator.fileinterface.MGFileOutputJCIFS;
import com.syderio.mediport.communicator.utility.CChannel;
import com.syderio.mediport.communicator.utility.CDocument;

import org.apache.log4j.Logger;

/**
 * Façade for all services accessing the filesystem and the database.
 * The xml content will be analyzed and stored in the receive directory afterwards.<br>
 * <br>
 * throw a MGIoException which should be catched by upper service layer
 */

public class MGOutputHandler extends AIoHandler {

	/**
	 * Logger 
	 */
	private static Logger mLog = Logger.getLogger(MGOutputHandler.class);
	
	/**
	 * One analyzer per output handler; its getDocumentType is synchronized, so calls through this
	 * handler are serialized there.
	 */
	MGXmlAnalyzer mXmlAnalyzer = null;
	
	/**
	 * Output channel: a filesystem directory to store the xml-data
	 */
	private CChannel mOutputChannel = null;

	/**
	 * Subdirectory of the receive directory for the originals of converted documents.
	 */
	public static final String ORIG_SUBDIR = "orig";
	
	/**
	 * The simple constructor which calls the superconstructor of AIoHandler
	 * @throws MGIoException
	 */
	public MGOutputHandler() throws MGIoException {
		// mHandler is set right below, depending on MGConfig.USE_JCIFS.
		super(null);
		mXmlAnalyzer = new MGXmlAnalyzer(); 
		if (MGConfig.USE_JCIFS==false) {
			mHandler = new MGFileOutput();
		} else {
			mHandler = new MGFileOutputJCIFS();
			if(mLog.isDebugEnabled())
				mLog.debug("MGOutputHandler: using MGFileOutputJCIFS");
		}
	
		// The initial directory is replaced by the client's receive directory on every output
		// call.
		mOutputChannel = new CChannel(MGConfig.MGLIGHT_RECEIVE_DIR);
		
	} // MGOutputHandler()
	/**
	 * Checks the availability for the given interface type and transport type
	 * @param pInterfaceTypeId    interface type id
	 * @param pChannel            channel
	 * @return the availability state
	 */
	public boolean isAvailable(final int pInterfaceTypeId, final String pChannel) {
		mLog.warn("W1701:NOT IMPLEMENTED METHODE MGOutputHandler.isAvailable called");
		return true; ///@todo implement this later, when needed
	}
	
	public CDocument input(final CDocument pDocument) throws MGIoException {
		return mHandler.input(pDocument);  	
	} // input()
	
	/** 
	 * Outputs the corresponding data (the xml-content) to the interface type.
	 * The given MultiClientConfig determines the path, where the corresponding content should be stored.
	 * @param pDocument
	 * @param pMCC the configuration of a particular client
	 */	
	public void output(final CDocument pDocument, final MultiClientConfig pMCC) throws MGIoException {    
		if(mLog.isDebugEnabled()) mLog.debug("MGOutputHandler.output called");
		/// now the document type of the submitted xml content must be analyzed
		// the output file descriptor must be set then
		final CDocument lDoc = mXmlAnalyzer.getDocumentType(pDocument);
		// The connection is closed in finally, so it is released even when getFileIdentifier
		// throws.
		final JDConnection lJDConnection = JDConnectionPool.getInstance().getConnection();
		try {
			// generate the short-descr of the document (file_id)
			pDocument.SHORTDESCR = lJDConnection.getFileIdentifier(lDoc);
		}
		finally {
			if(null != lJDConnection) lJDConnection.closeConnection();
		}
		// test documents go to the receive test directory, all others to the receive directory
		String lOutputChannelDir = pMCC.getReceiveDir();
		if(!pDocument.mProduction) {
			lOutputChannelDir = pMCC.getReceiveTestDir();
			if(mLog.isDebugEnabled()) mLog.debug("Testdocument will be stored in [" + lOutputChannelDir + "]");
		}
		// the original of a converted document is kept in the subdirectory ORIG_SUBDIR
		if(pDocument.mReceiveOrigDir) {
			lOutputChannelDir += "/" + ORIG_SUBDIR;
		}
		
		// The one channel object is reused; its name is overwritten on each call before it is
		// registered with the handler.
		mOutputChannel.mChannelname = lOutputChannelDir;
		mHandler.setChannel(mOutputChannel, false);
		mHandler.output(pDocument);
		
	} // output()  

	/** 
	 * Outputs a further document (e.g. the XSLT result of a received document) beside the one of
	 * the last output call, under its own name: its channel, file id and production state stay.
	 * @param pDocument
	 * @param pMCC the configuration of a particular client
	 */	
	public void output2(final CDocument pDocument, final MultiClientConfig pMCC) throws MGIoException {    
		mHandler.output(pDocument);
	} // output2()
		
} // MGOutputHandler
