package com.syderio.mediport.communicator.xml.data;

/**
 * Keeps the informations of the address book info response.
 * 
 */
public class CAdrInfo {

  /**
   * Last modification of the address book, in milliseconds.
   */
  public long    LASTMODIFIED;

  /**
   * The address book has changed since the last update of the client.
   */
  public boolean HASCHANGED;
}
