/*
 * Checked exception with a message and optional cause; the container converter raises it after
 * schemalocation failures.
 */
package ch.syderio.commons.xml.xmllib.converter.exceptions;

public class XmlHasSchemalocationError extends Exception
{
  public XmlHasSchemalocationError(String pMsg)
  {
    super(pMsg);
  }

  public XmlHasSchemalocationError(String pMsg, Throwable pThrowable)
  {
    super(pMsg, pThrowable);
  }
}
