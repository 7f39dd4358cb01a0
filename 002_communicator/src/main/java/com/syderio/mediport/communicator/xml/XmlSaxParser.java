package com.syderio.mediport.communicator.xml;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.xml.data.CGetDoc;
import com.syderio.mediport.communicator.xml.data.CResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * <P>
 * Controller of the xml parsing process. Creates the XMLReader instance using
 * the ContentHandler passed in pHandler. Parses an input stream and stores the
 * extracted elements and attributes in the appropriate data structure of the
 * ContentHandler. The parsing has synchronous behavior.
 * 
 */
public class XmlSaxParser {
 
  /**
   * The logger.
   */
  private static Logger                 mLog                  = Logger.getLogger(XmlSaxParser.class);

  //////////////////////////////////////////////////////////////////////////////
  //                       XML parser static constants                        //
  //////////////////////////////////////////////////////////////////////////////

  /**
   * SAX parser namespace feature
   */
  protected static final String         NAMESPACES_FEATURE_ID = "http://xml.org/sax/features/namespaces";

  /**
   * SAX parser namespace prefixes feature
   */
  protected static final String         NAMESPACE_PREFIXES_FEATURE_ID = "http://xml.org/sax/features/namespace-prefixes";

  /**
   * SAX parser validation feature
   */
  protected static final String         VALIDATION_FEATURE_ID = "http://xml.org/sax/features/validation";

  /**
   * SAX parser schema validation feature
   */
  protected static final String         SCHEMA_VALIDATION_FEATURE_ID = "http://apache.org/xml/features/validation/schema";

  /**
   * SAX parser schema full checking feature
   */
  protected static final String         SCHEMA_FULL_CHECKING_FEATURE_ID = "http://apache.org/xml/features/validation/schema-full-checking";

  /**
   * SAX parser normalized values property feature
   */
  protected static final String         NORMALIZED_VALUES_FEATURE_ID = "http://apache.org/xml/features/validation/schema/normalized-value";

  /**
   * SAX parser schema location
   */
  protected static final String         XERCES_PROPERTY_SCHEMA_LOCATION = "http://apache.org/xml/properties/schema/external-schemaLocation";

  /**
   * SAX parser schema namespace
   */
  protected static final String         SCHEMA_NAMESPACE = "http://www.xmlData.ch/xmlInvoice/XSD";

  /**
   * SAX parser used
   */
  protected static final String         XERCESPARSER = "org.apache.xerces.parsers.SAXParser";

  /**
   * Use handler for type: adressinfo
   */
  public static final int               ADRINFO = 0;

  /**
   * Use handler for type: GetPartner
   */
  public static final int               GETPARTNER = 1;

  /**
   * Use handler for type: getdocumentlistresponse
   */
  public static final int               GETDOCLISTRESPONSE = 2;

  /**
   * Use handler for type: response
   */
  public static final int               RESPONSE = 3;

  /**
   * Use handler for type: postdocument
   */
  public static final int               POSTDOCUMENT = 4;

  /**
   * Use handler for type: sendcontrolfile
   */
  public static final int               SENDCONTROLFILE = 5;

  /**
   * Use handler for type: GetDoc
   */
  public static final int               GETDOC = 6;

  // ////////////////////////////////////////////////////////////////////////////
  // Data members
  // ////////////////////////////////////////////////////////////////////////////

  /**
   * SaxParser handler
   */
  private XMLFilterImpl mHandler = null;

  // ////////////////////////////////////////////////////////////////////////////
  // Constructor
  // ////////////////////////////////////////////////////////////////////////////

  /**
   * Creates an XMLReader instance using the ContentHandler passed in pHandler.
   * 
   * @param pHandler
   *          determines the type of the XMLFilter
   * @throws XmlParserException 
   */
  public XmlSaxParser(int pHandler) throws XmlParserException {
    try {
      // Xerces is loaded by class name. If that class cannot be found or created, createXMLReader
      // throws SAXException, and the catch below ends the process.
      XMLReader lParser = XMLReaderFactory.createXMLReader(XERCESPARSER);
      // external entities are never resolved
      lParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
      lParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

      // The handler code fixes which parseXxx method can be used with this instance. Each of them
      // checks the type of mHandler before casting it.
      switch (pHandler) {
        case ADRINFO:
          mHandler = new AdrInfo(lParser);
          break;
        case GETPARTNER:
          mHandler = new GetPartner(lParser);
          break;
        case GETDOCLISTRESPONSE:
          mHandler = new GetDocListResponse(lParser);
          break;
        case RESPONSE:
          mHandler = new Response(lParser);
          break;
        case POSTDOCUMENT:
          mHandler = new PostDocument(lParser);
          // Only POSTDOCUMENT, SENDCONTROLFILE and GETDOC get validation setup. It has to come
          // after the handler is created, because the features are set on the handler that parse
          // is later called on.
          initValidatingHandler(mHandler);
          break;
        case SENDCONTROLFILE:
          mHandler = new SendControlFile(lParser);
          initValidatingHandler(mHandler);
          break;
        case GETDOC:
          mHandler = new GetDoc(lParser);
          initValidatingHandler(mHandler);
          break;
        // An unknown code ends the JVM with status 1 instead of throwing, so callers never get an
        // exception to handle here.
        default:
          mLog.fatal("F5701: Unknown XmlSaxParser-Handler");
          System.exit(1);
          break;
      }
    } catch (SAXException saxEx) {
      // Failures while creating the reader or setting the entity features also end the process
      // instead of raising XmlParserException.
      mLog.fatal("F5702: Creating xml parser failed. [" + saxEx.getMessage() + "]");
      System.exit(1);
    }
  }

  /**
   * Returns the handler.
   * 
   * @return the handler
   */
  public XMLReader getHandler() {
    // The handler is itself an XMLReader. Callers can chain further filters onto it and pass the
    // last filter to parsePostDocument(XMLReader, InputStream).
    return mHandler;
  }
  
  // ////////////////////////////////////////////////////////////////////////////
  // AddressInfo
  // ////////////////////////////////////////////////////////////////////////////
  /**
   * Parses the address information XML-Document. The ContentHandler must be an
   * instance of the AdrInfo class.
   * 
   * @param pIn
   *          is the InputStream of the address information Xml-Document
   * @return the parsed address information
   * @throws XmlParserException
   *           on error
   */
  public Object parseAdrInfo(InputStream pIn) throws XmlParserException {
    // Guards the cast below. A parser built with a different handler code gets XmlParserException
    // instead of ClassCastException.
    if (!(mHandler instanceof AdrInfo)) {
      throw new XmlParserException("E5705: Can't create instance of AdrInfo!");
    }

    parseInternal(mHandler, pIn);

    return ((AdrInfo) mHandler).list();
  }

  // ////////////////////////////////////////////////////////////////////////////
  // GetDocListResponse
  // ////////////////////////////////////////////////////////////////////////////
  /**
   * Parses the document list xml document. The ContentHandler must be an
   * instance of the GetDocListResponse class.
   * 
   * @param pIn
   *          is the InputStream of the document list xml document
   * @return the parsed xml document
   * @throws XmlParserException
   *           on error
   */
  public Object parseGetDocListResponse(InputStream pIn) throws XmlParserException {
    if (!(mHandler instanceof GetDocListResponse)) {
      throw new XmlParserException("E5705: Cannot create instance of GetDocListResponse!");
    }

    parseInternal(mHandler, pIn);

    return ((GetDocListResponse) mHandler).list();
  }

  // ////////////////////////////////////////////////////////////////////////////
  // GetPartner
  // ////////////////////////////////////////////////////////////////////////////
  /**
   * Parses the getPartner xml-document. The ContentHandler must be an instance
   * of the GetPartner class.
   * 
   * @param pIn
   *          is the InputStream of the getPartner xml-document
   * @return list: vector containing the partner informations of the getPartner
   *         xml-document
   * @throws XmlParserException on parse error
   */
  public Vector parseGetPartner(InputStream pIn) throws XmlParserException {
    if (!(mHandler instanceof GetPartner)) {
      throw new XmlParserException("E5705: Can't create instance of GetPartner!");
    }

    parseInternal(mHandler, pIn);

    return ((GetPartner) mHandler).list();
  }

  // ////////////////////////////////////////////////////////////////////////////
  // Validation of addressinformation
  // ////////////////////////////////////////////////////////////////////////////
  /**
   * Parses (validation) the address information xml document. The
   * ContentHandler must be an instance of the AdrInfo class.
   * 
   * @param pIn
   *          is the InputStream of the address information xml document
   * @return true on available else false
   * @throws XmlParserException on parse error
   */
  public boolean parseIsAvailable(InputStream pIn) throws XmlParserException {
    if (!(mHandler instanceof AdrInfo)) {
      throw new XmlParserException("E5705: Can't create instance of AdrInfo!");
    }

    // Uses the same AdrInfo handler as parseAdrInfo, but returns the availability flag instead of
    // the list.
    parseInternal(mHandler, pIn);

    return ((AdrInfo) mHandler).isAvailable();
  }

  // ////////////////////////////////////////////////////////////////////////////
  // Posting
  // ////////////////////////////////////////////////////////////////////////////
  /**
   * Parses the post document xml document. The ContentHandler must be an
   * instance of the PostDocument class.
   * 
   * @param pIn
   *          is the InputStream of the post document xml document
   * @return the type of the document
   * @throws XmlParserException on parse error
   */
  public String parsePostDocument(InputStream pIn) throws XmlParserException {
    if (!(mHandler instanceof PostDocument)) {
      throw new XmlParserException("E5705: Can't instance of PostDocument!");
    }

    parseInternal(mHandler, pIn);

    return ((PostDocument) mHandler).getDocType();
  }
   

  /**
   * Parses the post document xml document through the given filter chain.
   * 
   * @param pIn
   *          is the InputStream of the post document xml document
   * @param pLastFilter
   *          last filter in the chain.
   * @throws XmlParserException on parse error
   */
  public void parsePostDocument(XMLReader pLastFilter, InputStream pIn) throws XmlParserException {
    // No handler type check is made here. Validation and result collection depend entirely on how
    // the caller built the chain.
    parseInternal(pLastFilter, pIn);
  }

  // ////////////////////////////////////////////////////////////////////////////
  // Response
  // ////////////////////////////////////////////////////////////////////////////
  /**
   * Parses the response xml document. The ContentHandler must be an
   * instance of the Response class.
   * 
   * @param pIn
   *          is the InputStream of the response xml document
   * @return the data structure with the extracted xml information
   * @throws XmlParserException on parse error
   */
  public CResponse parseResponse(InputStream pIn) throws XmlParserException {
    if (!(mHandler instanceof Response)) {
      throw new XmlParserException("E5705: Can't create instance of GetResponse!");
    }

    parseInternal(mHandler, pIn);

    return ((Response) mHandler).readResponse();
  }

  // ////////////////////////////////////////////////////////////////////////////
  // SendControlFile
  // ////////////////////////////////////////////////////////////////////////////
  /**
   * Parses a documentcontrol file. The ContentHandler must be an instance of
   * the SendControlFile class.
   * 
   * @param pIn
   *          is the InputStream of the documentcontrol file
   * @return the vector with the extracted document control file information
   * @throws XmlParserException on parse error
   */
  public Vector parseSendControlFile(InputStream pIn) throws XmlParserException {
    if (!(mHandler instanceof SendControlFile)) {
      throw new XmlParserException("E5705: Can't create instance of SendControlFile!");
    }

    parseInternal(mHandler, pIn);

    return ((SendControlFile) mHandler).list();
  }

  // ////////////////////////////////////////////////////////////////////////////
  // GetDoc
  // ////////////////////////////////////////////////////////////////////////////
  /**
   * Parses a GetDoc xml document. The ContentHandler must be an instance of the
   * GetDoc class.
   * 
   * @param pIn
   *          is the InputStream of the GetDoc xml document
   * @return the data structure with the extracted xml document information
   * @throws XmlParserException on parse error
   */
  public CGetDoc parseGetDoc(InputStream pIn) throws XmlParserException {
    if (!(mHandler instanceof GetDoc)) {
      throw new XmlParserException("E5705: Cannot create instance of GetDoc!");
    }

    parseInternal(mHandler, pIn);

    // Returns the handler's mCGetDoc field itself.
    return ((GetDoc) mHandler).mCGetDoc;
  }

  // ////////////////////////////////////////////////////////////////////////////
  // Helper
  // ////////////////////////////////////////////////////////////////////////////
  /**
   * Parser.
   * 
   * @param pXmlReader
   *          is the xml reader
   * @param pIn
   *          is the input stream with the xml content
   * @throws XmlParserException
   *           on error
   */
  private void parseInternal(XMLReader pXmlReader, InputStream pIn) throws XmlParserException {
    try {
      // The byte stream is wrapped without an encoding or system ID, so the parser detects the
      // encoding from the document bytes.
      pXmlReader.parse(new InputSource(pIn));
    } catch (IOException ioEx) {
      // Read failures map to E5701 and parse failures to E5702, so the log tells the two causes
      // apart.
      throw new XmlParserException("E5701: Reading xml document failed[" + ioEx.getMessage() + "]");
    } catch (SAXException saxEx) {
      throw new XmlParserException("E5702: Parsing xml document failed[" + saxEx.getMessage() + "]");
    }
  }

  /**
   * Initializes the XmlReader for validation if validation is enabled.
   * 
   * @param pXmlReader
   *          is xml reader
   * @throws XmlParserException
   *           on error
   */
  private void initValidatingHandler(XMLReader pXmlReader) throws XmlParserException {
    // Validation is enabled only when the config value is exactly the lowercase string "true". Any
    // other value takes the else branch.
    if (MGConfig.XML_VALIDATION_ENABLE.equals("true")) {
      if (mLog.isDebugEnabled()) {
        mLog.debug("XML Schema Validation Enabled");
      }

      try {
        // Namespace processing must be on for schema validation. With namespace-prefixes off,
        // xmlns attributes are not reported in attribute lists.
        pXmlReader.setFeature(NAMESPACES_FEATURE_ID, true);
        pXmlReader.setFeature(NAMESPACE_PREFIXES_FEATURE_ID, false);

        // Turns on both general SAX validation and Xerces schema validation. With normalized-value
        // off, values are reported as written, not as the schema would normalize them.
        pXmlReader.setFeature(VALIDATION_FEATURE_ID, true);
        pXmlReader.setFeature(SCHEMA_VALIDATION_FEATURE_ID, true);
        pXmlReader.setFeature(NORMALIZED_VALUES_FEATURE_ID, false);

        // This Xerces property takes whitespace-separated pairs of namespace and schema location.
        pXmlReader.setProperty(XERCES_PROPERTY_SCHEMA_LOCATION, "a b");
      } catch (org.xml.sax.SAXNotSupportedException e) {
        mLog.error("E5703: Validation SAXNotSupportedException[" + e.getMessage() + "]");
      } catch (org.xml.sax.SAXNotRecognizedException e) {
        mLog.error("E5704: Validation SAXNotRecognizedException[" + e.getMessage() + "]");
      }

      // The error handler is installed even if setting a feature failed above.
      pXmlReader.setErrorHandler(new SAXValidationErrorHandler());
    } else {
      try {
        // With validation off, only schema validation is switched off explicitly. The other
        // features keep the reader's defaults.
        pXmlReader.setFeature(SCHEMA_VALIDATION_FEATURE_ID, false);
      } catch (org.xml.sax.SAXNotSupportedException e) {
        mLog.error("E5703: Validation SAXNotSupportedException[" + e.getMessage() + "]");
      } catch (org.xml.sax.SAXNotRecognizedException e) {
        mLog.error("E5704: Validation SAXNotRecognizedException[" + e.getMessage() + "]");
      }
    }
  }

}
