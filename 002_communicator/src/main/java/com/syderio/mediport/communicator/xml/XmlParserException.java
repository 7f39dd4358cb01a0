package com.syderio.mediport.communicator.xml;

/**
 * Failure while parsing an xml document.
 */
public class XmlParserException extends Exception
{
  /**
   * @param pMsg the Klartext description
   */
  public XmlParserException(String pMsg)
  {
    super(pMsg);
  }
}
