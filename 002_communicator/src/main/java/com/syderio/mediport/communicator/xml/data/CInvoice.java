package com.syderio.mediport.communicator.xml.data;

import com.syderio.mediport.communicator.xml.SendControl10.DocumentType;

/**
 * Stores the informations of an invoice document.
 * 
 */
public class CInvoice {
  /**
   * Document Identifier.
   */
  public String                                  senderDocID;
  /**
   * The name of the document file.
   */
  public String                                  fileName;
  /**
   * The document attribute.
   */
  public DocumentType.DocAttr.Enum               docAttr;
  /**
   * Memorizes whether the document is printed.
   */
  public boolean                                 docPrinted;
  /**
   * Distribution type.
   */
  public int                                     distType;
  /**
   * Document subject.
   */
  public String                                  subject;
  /**
   * Document size.
   */
  public long                                    docSize;
  /**
   * Print language.
   */
  public DocumentType.PrintLanguage.Enum printLanguage;
  /**
   * EAN of the Trust Center.
   */
  public String                                  trustCenterEan;
  /**
   * Memorizes whether the document is a paper invoice or not.
   */
  public String                                  isPaperInvoice;
  /**
   * Schema identification, null if not configured.
   */
  public String                                  schemaID;
}
