package com.syderio.mediport.communicator.xml.data;

/**
 * Stores the content of an GetDoc-XML-document.
 * 
 */
public class CGetDoc {

  /**
   * Insurance or trustcenter EAN
   * 
   */
  public String  mInsuranceEAN = null;
  
  /**
   * Biller EAN
   * 
   */
  public String  mBillerEAN = null;
  
  /**
   * The document is a GetDocResponse document.
   * If it's false then the document is a GetDoc document. 
   * 
   */
  public boolean mIsResponse = false;
  
  /**
   * Xml document contains the required values.
   * Valid for GetDoc and GetDocResponse.
   * 
   */
  public boolean mValuesFound = false;
  
  /**
   * Returns all fields as string for debugging purposes.
   * 
   */
  @Override
  public String toString() {
    // A null EAN prints as "null". The output order is ValuesFound, IsResponse, InsuranceEAN,
    // BillerEAN.
    StringBuffer lStrBuf = new StringBuffer();
    lStrBuf.append("ValuesFound[");
    lStrBuf.append(mValuesFound);
    lStrBuf.append("] IsResponse[");
    lStrBuf.append(mIsResponse);
    lStrBuf.append("] InsuranceEAN[");
    lStrBuf.append(mInsuranceEAN);
    lStrBuf.append("] mBillerEAN[");
    lStrBuf.append(mBillerEAN);
    lStrBuf.append("]");
    return lStrBuf.toString();
  }
}
