package com.syderio.mediport.communicator.iointerface;

/**
 * Failure while reading or writing a document of a channel.
 */
public class MGIoException extends Exception
{
  /**
   * @param pMsg the Klartext description
   */
  public MGIoException(String pMsg)
  {
    super(pMsg);
  }
}
