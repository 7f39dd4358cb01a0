package com.syderio.mediport.communicator.iointerface;

import com.syderio.mediport.communicator.utility.CDocument;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * The class analyzes the xml content given by xml schema definitions and prepares the document for further processing.
 * As soon as xml content is to be processed, the XMLReader searches for the corresponding schemalocation attribute
 * and the role to determine the type of the document.
 */
public class MGXmlAnalyzer {
	/**
	 * Log4j-Logger object
	 */
	protected static Logger mLog = Logger.getLogger(MGXmlAnalyzer.class);
	
	/**
	 * SAX-Parser parameters. XML-validation is turned off totally.
	 * Namespaces, -prefixes are turned on to find the schemalocation attribute.
	 */
	protected static final String NAMESPACES_FEATURE_ID = "http://xml.org/sax/features/namespaces";
	/**
	 * The namespaces feature makes the parser report prefix mappings, which MGXmlHandler needs to
	 * find the xsi namespace of schemaLocation.
	 */
	protected static final String NAMESPACE_PREFIXES_FEATURE_ID = "http://xml.org/sax/features/namespace-prefixes";
	protected static final String VALIDATION_FEATURE_ID = "http://xml.org/sax/features/validation";
	protected static final String SCHEMA_VALIDATION_FEATURE_ID = "http://apache.org/xml/features/validation/schema";
	protected static final String DYNAMIC_VALIDATION_FEATURE_ID = "http://apache.org/xml/features/validation/dynamic";

	protected static final String DEFAULT_PARSER_NAME =
											"org.apache.xerces.parsers.SAXParser";


	/**
	 * The handler for parsing
	 */
	private MGXmlHandler mXmlHandler = null;
	/**
	 * The XMLReader objekt
	 */
	private XMLReader mParser = null;

	/**
	 * Simple constuctor, which initialises fields and turns features of SAX-Parser in
	 * @throws MGIoException
	 */
	public MGXmlAnalyzer() throws MGIoException {

		try {
			// init mXmlHandler
			mXmlHandler = new MGXmlHandler();
			// Create SAX 2 parser...
			mParser = XMLReaderFactory.createXMLReader(DEFAULT_PARSER_NAME);
			// Set parser features
			mParser.setFeature(NAMESPACES_FEATURE_ID, true);
			mParser.setFeature(NAMESPACE_PREFIXES_FEATURE_ID, true);
			// Validation is off, so the content need not conform to its schema; only the
			// schemaLocation and role attributes are read.
			mParser.setFeature(VALIDATION_FEATURE_ID, false);
			mParser.setFeature(SCHEMA_VALIDATION_FEATURE_ID, false);
			mParser.setFeature(DYNAMIC_VALIDATION_FEATURE_ID, false);
			// no external entities or DTDs are resolved
			mParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			mParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			mParser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// attach handler to parser
			mParser.setContentHandler(mXmlHandler);
			mParser.setErrorHandler(mXmlHandler); 
			if(mLog.isDebugEnabled()) mLog.debug("MGXmlAnalyzer: XML-Parser initialized");
		}
		catch(SAXException sae) {
			mLog.fatal("F1801: Initialization of XML-parser failed. [" + sae.getMessage() + "]");
			// Any SAXException here, such as an unknown parser class or an unsupported feature,
			// ends the process with status 1 instead of throwing MGIoException.
			System.exit(1);
		}
	} // constructor	

	/**
	 * Determines the type of the given document by:
	 * 1. Search for the corresponding schemalocation-attribute of the xml-content. If the location ends with 'XMITDOCUMENTS_400.xsd',
	 *    the role is taken from the 'prolog' element.
	 * 2. Otherwise the 'role'-tag ('production'/'test') of the schemalocation element describes
	 *    whether the document is a test or production document.   
	 * @param pDocument
	 * @return the given document with schema name and production state set
	 * @throws MGIoException
	 */
	public synchronized CDocument getDocumentType(final CDocument pDocument) throws MGIoException {
		// Synchronized because the parser and handler fields are reused on every call; the handler
		// clears its state in startDocument.
		ByteArrayInputStream lByteArrayInputStream = null;
		InputSource lInputSource = null;
		
		try {
			lByteArrayInputStream = new ByteArrayInputStream(pDocument.mXmlContent);			
			lInputSource = new InputSource(lByteArrayInputStream);
			
			// If parsing ends without the handler's SF0001 exception, the document is returned
			// without schema name or production state being set.
			mParser.parse(lInputSource);	
		} // parsing
		catch(SAXException sae) {
			// SF0001 is the handler's stop signal, not an error; any other SAX message becomes
			// E1801.
			if(sae.getMessage().equals("SF0001")) {
				if(mLog.isDebugEnabled()) 
					mLog.debug("Information found, parsing stopped");
				// the handler stops the parsing with this exception as soon as the schemalocation + the role are known
				pDocument.mSchemaName = mXmlHandler.getSchemaName();
				pDocument.mProduction = mXmlHandler.isProductiv();				
			}
			else 
				throw new MGIoException("E1801: Parsing of XML-content failed. [" + sae.getMessage() + "]");
		}
		catch(IOException ioe) {
			throw new MGIoException("E1802: Inputsource cannot be connected. [" + ioe.getMessage() + "]");
		}
		finally {
			// clean-up streams	
			try { if(lByteArrayInputStream != null) lByteArrayInputStream.close();  }
			catch(IOException ioe) {
				throw new MGIoException("E1803: Stream cannot be closed. [" + ioe.getMessage() + "]");
			}
		}
		
		return pDocument;
	} // getDocumentType
	
} // MGXmlAnalyzer
