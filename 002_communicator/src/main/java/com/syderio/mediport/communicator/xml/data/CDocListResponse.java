package com.syderio.mediport.communicator.xml.data;

/**
 * Keeps the informations of the document list response.
 * 
 */
public class CDocListResponse {
  
  /**
   * Identifies document.
   */
  public long    MDID;
  
  /**
   * State of the document.
   */
  public int     DOCSTATE;

  /**
   * Date received.
   */
  public String  DATERECEIVED;

  /** 
   * State description.
   */
  public String  STATEDESC;

  /**
   * Identifies, if document has been printed.
   */
  public String  DOCPRINTED;

  /** Document type. */
  public String   DOCTYPE;
  
  /**
   * Document title.
   */
  public String   SUBJECT;

  /**
   * Content type of document.
   */
  public String   CONTENTTYPE;

  /** Sender identification. */
  public String  SENDERDN;
  
  /** Receiver identification. */
  public String  RECEIVERDN;
}
