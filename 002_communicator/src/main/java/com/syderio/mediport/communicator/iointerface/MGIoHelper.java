package com.syderio.mediport.communicator.iointerface;

import org.apache.log4j.Logger;

/**
 * MGIoHelper class 
 *
 */
public class MGIoHelper {

	/**
	 * Log4j Logger Object  
	 */
	protected static Logger mLog =  Logger.getLogger(MGIoHelper.class);
	
	
	
	/**
	 * Shared by all callers, under the class lock of getUniqueDocName; the counter tells apart
	 * names created within the same millisecond.
	 */
	private static int mDocCounter = 0;
	private static long mLastTimeStamp = 0;
	/**
	 * Returns a unique document name built from the prefix (with '_' replaced according to the transport type),
	 * a timestamp, the production/test flag and a counter for documents created within the same millisecond.
	 * @param pDocNamePrefix  a prefix for the filename
	 * @param pIntermediate   the container-id of the corresponding interface type
	 * @param pTransportType  the transport-id of the corresponding CMC 
	 * @param pIsProduction   production (P) or test (T) document
	 * @return a unique document name
	 * @throws MGIoException
  	 */
	public static synchronized String getUniqueDocName(String pDocNamePrefix,
										  final long   pIntermediate,
										  final long   pTransportType,
										  final boolean pIsProduction) throws MGIoException {
		
		// Only the low 16 bits are compared; any value other than 0 to 3 leaves the underscores in
		// the prefix unchanged.
		switch((short)pTransportType) {	
			case 0: pDocNamePrefix=pDocNamePrefix.replace('_','X');break;
			case 1: pDocNamePrefix=pDocNamePrefix.replace('_','P');break;
			case 2: pDocNamePrefix=pDocNamePrefix.replace('_','M');break;
			case 3: pDocNamePrefix=pDocNamePrefix.replace('_','A');break;
		}

		final long lTimeStamp = System.currentTimeMillis();
		// The counter restarts at 0 whenever the clock value differs from the previous call and is
		// incremented otherwise.
		if (lTimeStamp != mLastTimeStamp) {
			mDocCounter = 0;
		} else {
			mDocCounter++;
		}
		mLastTimeStamp = lTimeStamp;

		// Example: prefix "AB_", transport type 1, production, two calls in millisecond 1000 give
		// "ABP1000PMP0.XML" and "ABP1000PMP1.XML".
		final StringBuffer lBuffer = new StringBuffer(pDocNamePrefix);
		lBuffer.append(lTimeStamp);
		if(pIsProduction) lBuffer.append("P");
		else              lBuffer.append("T");
		
		lBuffer.append("MP");
		lBuffer.append(mDocCounter);
		lBuffer.append(".XML");
		
		if(mLog.isDebugEnabled())
			mLog.debug("Documentname created: [" + lBuffer.toString() + "]  IntermediateID: [" + pIntermediate + "]  TransportTypeID: [" + String.valueOf(pTransportType) + "]");	
		
		return lBuffer.toString();
	} // getUniqueDocName

} // MGIoHelper
