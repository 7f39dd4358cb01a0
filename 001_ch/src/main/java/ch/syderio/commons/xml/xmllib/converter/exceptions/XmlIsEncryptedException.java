/*
 * Checked exception carrying a message and optionally the Throwable that caused it.
 */
package ch.syderio.commons.xml.xmllib.converter.exceptions;

public class XmlIsEncryptedException extends Exception
{
  public XmlIsEncryptedException(String pMsg)
  {
    super(pMsg);
  }

  public XmlIsEncryptedException(String pMsg, Throwable pThrowable)
  {
    super(pMsg, pThrowable);
  }
}
