/*
 * Holds three text filter values for a document state query as public fields that callers set
 * directly; toString shows them in brackets for logging, with unset fields printed as null.
 */
package com.syderio.mediport.communicator.utility;

/**
 * Transport object for the filter parameters of a document state query.
 */
public class CDocStateFilter
{
  public String mDateFrom              = null;
  public String mIndex                 = null;
  public String mTransferStateList     = null;
  
  public String toString()
  {
  	StringBuffer lStrBuf = new StringBuffer();
    
  	lStrBuf.append("DateFrom[");
    lStrBuf.append(mDateFrom);
    lStrBuf.append("] Index[");
    lStrBuf.append(mIndex);
    lStrBuf.append("] TransferStateList[");
    lStrBuf.append(mTransferStateList);
    lStrBuf.append("]");
    
    return lStrBuf.toString();
  }
}
