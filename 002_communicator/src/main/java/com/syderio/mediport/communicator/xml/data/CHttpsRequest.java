package com.syderio.mediport.communicator.xml.data;

/**
 * HTTPS request parameters.
 * The terminating '0x0d 0x0a' line break is NOT added by this class.
 * 
 */
public class CHttpsRequest {
  
  /**
   * Sender distinguished name.
   */
  public String  SENDERDN;

  /**
   * Receiver distinguished name.
   */
  public String  RECEIVERDN;

  // ////////////////////////////////////////////////////////////////////////////
  // Datamembers
  // ////////////////////////////////////////////////////////////////////////////

  /**
   * String Buffer.
   */
  private StringBuffer mBuf = new StringBuffer();

  // ////////////////////////////////////////////////////////////////////////////
  // Public methods
  // ////////////////////////////////////////////////////////////////////////////
  /**
   * Adds the parameter.
   * 
   * @param pParam
   *          parameter name
   * @param pVal
   *          parameter value
   */
  public void add(String pParam, String pVal) {
    // add always appends a trailing '&', so the final parameter must go through addToEnd. For
    // example, add("a","1") then addToEnd("b","2") gives "a=1&b=2". Values are appended as given.
    mBuf.append(pParam);
    mBuf.append("=");
    mBuf.append(pVal);
    mBuf.append("&");
  }
  
  /**
   * Adds parameters to end.
   * 
   * @param pParam
   *          parameter name
   * @param pValue
   *          parameter value
   */
  public void addToEnd(String pParam, String pValue) {
    // No separator is added, so calling add after this would join the parameters without a '&'.
    mBuf.append(pParam);
    mBuf.append("=");
    mBuf.append(pValue);
  }
  
  /**
   * Returns the request as string.
   * @return the request as string.
   */
  @Override
  public String toString() {
    return mBuf.toString();
  }
}
