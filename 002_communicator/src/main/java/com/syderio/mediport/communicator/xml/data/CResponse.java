package com.syderio.mediport.communicator.xml.data;

/**
 * Keeps the informations of a response XML document.
 * 
 */
public class CResponse {

  /**
   * DOCSTATE.
   * 
   */
  public int     DOCSTATE;
  /**
   * MDID.
   * 
   */
  public long    MDID;
  /**
   * DESC.
   * 
   */
  public String  DESC;
  /**
   * DATERECEIVED.
   * 
   */
  public String  DATERECEIVED;

  /**
   * DOCTYPE.
   * 
   */
  public String  DOCTYPE;
  
  /**
   * ReceiverDN.
   * 
   */
  public String  RECEIVERDN;
  
  /**
   * SenderDN.
   * 
   */
  public String  SENDERDN;

  /**
   * To string.
   *  @return the object as string.
   */
  @Override
  public String toString() {
    // Only DOCSTATE, MDID, DESC and DATERECEIVED appear. DOCTYPE, RECEIVERDN and SENDERDN are left
    // out, and a null DESC prints as "null".
    StringBuffer lBuf = new StringBuffer();
    lBuf.append("DOCSTATE=");
    lBuf.append(DOCSTATE);
    lBuf.append(", MDID=");
    lBuf.append(MDID);
    lBuf.append(", DESC=");
    lBuf.append(DESC);
    lBuf.append(", DATE=");
    lBuf.append(DATERECEIVED);
    return lBuf.toString();
  }
}
