package com.syderio.mediport.communicator.xml.data;

/**
 * Stores one document entry of a send control file.
 * 
 */
public class CSendControlFileEntry {

  /**
   * Document Identifier.
   * 
   */
  public String  SENDERDOCID      = null;

  /**
   * The name of the document file.
   * 
   */
  public String  FILENAME         = null;

  /**
   * The document attribute.
   * 
   */
  public String  DOCATTR          = null;

  /**
   * Memorizes whether the document is printed.
   * 
   */
  public String  DOCPRINTED       = null;

  /**
   * Document size.
   * 
   */
  public long    DOCSIZE          = -1;

  /**
   * Document subject.
   * 
   */
  public String  SUBJECT          = null;

  /**
   * Distribution type.
   * 
   */
  public int     DISTTYPE         = -1;

  /**
   * Print language.
   * 
   */
  public String  PRINTLANGUAGE    = null;

  /**
   * EAN of the Trust Center.
   * 
   */
  public String  TRUSTCENTEREAN   = null;

  /**
   * Memorizes whether the document is a paper invoice or not.
   * 
   */
  public String  ISPAPERINVOICE   = null;

  // ////////////////////////////////////////////////////////////////////////////
  // Public methods
  // ////////////////////////////////////////////////////////////////////////////
  
  /**
   * To string.
   *  @return the object as string.
   */
  @Override
  public String toString() {
    // Renders the entry as an XML-like Document start tag for logging. Null string fields show as
    // "undefined", so the output always has the same ten attributes.
    StringBuffer loutputStr = new StringBuffer();

    loutputStr.append("<Document SenderDocId=\"");
    if (null != SENDERDOCID) {
      loutputStr.append(SENDERDOCID);
    } else {
      loutputStr.append("undefined");
    }
    
    loutputStr.append("\" FileName=\"");
    if (null != FILENAME) {
      loutputStr.append(FILENAME);
    } else {
      loutputStr.append("undefined");
    }
    
    loutputStr.append("\" DocAttr=\"");
    if (null != DOCATTR) {
      loutputStr.append(DOCATTR);
    } else {
      loutputStr.append("undefined");
    }
    
    loutputStr.append("\" DocPrinted=\"");
    if (null != DOCPRINTED) {
      loutputStr.append(DOCPRINTED);
    } else {
      loutputStr.append("undefined");
    }
    
    // DocSize and DistType have no unset check. Their -1 defaults print as-is, e.g. an entry with
    // only FILENAME "x.xml" shows DocSize="-1" and DistType="-1".
    loutputStr.append("\" DocSize=\"");
    loutputStr.append(DOCSIZE);
    loutputStr.append("\" Subject=\"");
    if (null != SUBJECT) {
      loutputStr.append(SUBJECT);
    } else {
      loutputStr.append("undefined");
    }
    
    loutputStr.append("\" DistType=\"");
    loutputStr.append(DISTTYPE);
    
    loutputStr.append("\" PrintLanguage=\"");
    if (null != PRINTLANGUAGE) {
      loutputStr.append(PRINTLANGUAGE);
    } else {
      loutputStr.append("undefined");
    }
    
    loutputStr.append("\" TrustCenterEAN=\"");
    if (null != TRUSTCENTEREAN) {
      loutputStr.append(TRUSTCENTEREAN);
    } else {
      loutputStr.append("undefined");
    }
    
    loutputStr.append("\" IsPaperInvoice=\"");
    if (null != ISPAPERINVOICE) {
      loutputStr.append(ISPAPERINVOICE);
    } else {
      loutputStr.append("undefined");
    }
    
    // The tag is closed with '>' and has no end element, so the text is a single start tag rather
    // than a complete element.
    loutputStr.append("\">");
    
    return loutputStr.toString();
  }
}
