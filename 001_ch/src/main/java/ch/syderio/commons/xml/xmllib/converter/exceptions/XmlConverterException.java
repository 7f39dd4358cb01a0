/*
 * Checked exception that carries a message, optionally with the cause that raised it.
 */
package ch.syderio.commons.xml.xmllib.converter.exceptions;

public class XmlConverterException extends Exception
{
  public XmlConverterException(String pMsg)
  {
    super(pMsg);
  }

  public XmlConverterException(String pMsg, Throwable pThrowable)
  {
    super(pMsg, pThrowable);
  }
}
