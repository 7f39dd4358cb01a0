/*
 * Runs one fixed test XML file through several parser setups and prints feature settings,
 * exceptions and results to standard output instead of throwing. The constructor runs only the two
 * PostDocument variants: validatingSchemaSAX_SYDERIO first, then a banner, then
 * validatingSchemaSAX_SYDERIO_NEW. Each setup method builds a reader, turns on SAX features by
 * their URI strings, parses the file at mFILE and reports failures by printing them. In the
 * PostDocument variants the filter wraps the reader, the features and parse calls go through the
 * filter, and the document type the filter recorded is read afterwards.
 */
package com.syderio.mediport.communicator.test;

import com.syderio.mediport.communicator.config.MGLogger;
import com.syderio.mediport.communicator.xml.PostDocument;
import com.syderio.mediport.communicator.xml.SAXValidationErrorHandler;

import java.io.IOException;
import java.io.PrintStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.apache.xerces.parsers.DOMParser;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * TestXmlParser - runs a test document through several parser setups
 * and prints the results to the console.
 */

public class TestXmlParser {


	/** Namespaces feature id (http://xml.org/sax/features/namespaces). */
	protected static final String   NAMESPACES_FEATURE_ID        = "http://xml.org/sax/features/namespaces";
    
    /** Namespace prefixes feature id (http://xml.org/sax/features/namespace-prefixes). */
    protected static final String   NAMESPACE_PREFIXES_FEATURE_ID= "http://xml.org/sax/features/namespace-prefixes";
    
    /** Validation feature id (http://xml.org/sax/features/validation). */
    protected static final String   VALIDATION_FEATURE_ID        = "http://xml.org/sax/features/validation";
    
    /** Schema validation feature id (http://apache.org/xml/features/validation/schema). */
    protected static final String   SCHEMA_VALIDATION_FEATURE_ID = "http://apache.org/xml/features/validation/schema";
	
    /** Schema full checking feature id (http://apache.org/xml/features/validation/schema-full-checking). */
    protected static final String SCHEMA_FULL_CHECKING_FEATURE_ID = "http://apache.org/xml/features/validation/schema-full-checking";
    /**
     * Class name handed to XMLReaderFactory in validatingSchemaSAX_SYDERIO; if it cannot be
     * loaded, createXMLReader throws and the exception is swallowed there, leaving the reader
     * null.
     */
    protected static final String XERCESPARSER	= "org.apache.xerces.parsers.SAXParser";
    
    private Logger mLog	= Logger.getLogger(StartGateway.class);
    
    /**
     * Assigned first in the constructor, before any setup method runs, because all of them print
     * through it.
     */
    private PrintStream mOut;

	/**
	 * Passed to InputSource as a system identifier, so the relative path resolves against the
	 * process working directory; it is also handed to the error handler in
	 * validatingSchemaSAX_SYDERIO.
	 */
	private final String mFILE = "test/testdata/send_receive/8test_err/HOi_0001a.xml";
	
	public TestXmlParser() {
		mOut = System.out;
		
		validatingSchemaSAX_SYDERIO();
		
		mOut.println("======================================================");
		mOut.println("SAX_SYDERIO NEW:");
		mOut.println("======================================================");
		validatingSchemaSAX_SYDERIO_NEW();
		
	}//constructor
	
	
	public static void main(String[] pArgs) {
		
		// MGLogger is constructed before the test object, and its reference is not kept.
		new MGLogger();
		new TestXmlParser();
		
	}//end of main()
	
	
	/**
	 * Prints the feature settings of a DOM parser.
	 * 
	 * @param pParser
	 * @return void
	
	 */
	public void printParserInfoDOM(DOMParser pParser) {
		
		// print the parser and feature settings
		try {
		    mOut.println("parser defaults are thus:");
		    mOut.println("namespaces: "+pParser.getFeature(NAMESPACES_FEATURE_ID));
		    mOut.println("sax validation: "+pParser.getFeature(VALIDATION_FEATURE_ID));
		    mOut.println("schema validation: "+pParser.getFeature(SCHEMA_VALIDATION_FEATURE_ID));
		    mOut.println("full schema validation: "+pParser.getFeature(SCHEMA_FULL_CHECKING_FEATURE_ID));		    
		} 
		catch (SAXNotSupportedException e) {
			mOut.println("SAXNotSupportedException: " + e.getMessage());
		} 
		catch (SAXNotRecognizedException e) {
			mOut.println("SAXNotRecognizedException: " + e.getMessage());
		}
		
	}//printParserInfoDOM()
	
	
	
	/**
	 * Prints the feature settings of an XMLReader.
	 * 
	 * @param pParser
	 * @return void
	
	 */
	public void printParserInfoXMLReader(XMLReader pParser) {
		
		// print the parser and feature settings
		try {
		    mOut.println("parser defaults are thus:");
		    mOut.println("namespaces: "+pParser.getFeature(NAMESPACES_FEATURE_ID));
		    mOut.println("sax validation: "+pParser.getFeature(VALIDATION_FEATURE_ID));
		    mOut.println("schema validation: "+pParser.getFeature(SCHEMA_VALIDATION_FEATURE_ID));
		    mOut.println("full schema validation: "+pParser.getFeature(SCHEMA_FULL_CHECKING_FEATURE_ID));		    
		} 
		catch (SAXNotSupportedException e) {
			mOut.println("SAXNotSupportedException: " + e.getMessage());
		} 
		catch (SAXNotRecognizedException e) {
			mOut.println("SAXNotRecognizedException: " + e.getMessage());
		}
		
	}//printParserInfoXMLReader()
	
	/**
	 * Parses the test document with a validating DOM parser.
	 * 
	 * @return void
	
	 */
	public void validatingSchemaDOM() {
		DOMParser parser = new DOMParser();
		
		// Printing the defaults here and again after the setFeature calls shows which features
		// actually changed.
		printParserInfoDOM(parser);
		
		// turn on validation
		try {
			// All three calls share one try, so if one throws, the later ones are skipped; parsing
			// still goes ahead with whatever was set.
			parser.setFeature(VALIDATION_FEATURE_ID, true);
			parser.setFeature(SCHEMA_VALIDATION_FEATURE_ID, true);
			
			parser.setFeature(SCHEMA_FULL_CHECKING_FEATURE_ID, true);
		} 
		catch (SAXNotSupportedException e) {
			mOut.println("SAXNotSupportedException: " + e.getMessage());
		} 
		catch (SAXNotRecognizedException e) {
			mOut.println("SAXNotRecognizedException: " + e.getMessage());
		}
		
		printParserInfoDOM(parser);
		
		
		InputSource is = new InputSource(mFILE);
		
		try {
			parser.parse(is);
		} catch (IOException e) {
			mOut.println("IOException: " + e.getMessage());
			return;
		} catch (SAXException e) {
			mOut.println("SAXException: " + e.getMessage());
			return;
		}
		
		// The result is discarded, and this is reached only when parse returned without an
		// exception.
		parser.getDocument();
		
		mOut.println("successfully parsed schema");
		
	}//validatingSchemaDOM()
	
	
	public void validatingSchemaSAX() {
		SAXParserFactory factory = null;
		SAXParser parser = null;
			
		factory = SAXParserFactory.newInstance();
		// These are factory-level settings: namespace awareness plus DTD validation. Schema
		// validation is added later on the reader itself.
		factory.setNamespaceAware(true);
		factory.setValidating(true);
		
		
		try {
			// Both exceptions are caught with no output, which leaves parser null.
			parser = factory.newSAXParser();
		} catch (SAXException e) {
		} catch (ParserConfigurationException e) {
		}

		
		XMLReader reader = null;
		
		
		try {
			reader = parser.getXMLReader();
		} catch (SAXException e1) {
			//can't parse if reader is null
		}
		
		// turn on schema validation
		try {
		    // These are Xerces feature IDs. If the JAXP parser does not recognise them, the
		    // exception is printed and parsing continues without schema validation.
		    reader.setFeature(SCHEMA_VALIDATION_FEATURE_ID, true);
			reader.setFeature(SCHEMA_FULL_CHECKING_FEATURE_ID, true);
		} 
		catch (SAXNotSupportedException e) {
			mOut.println("SAXNotSupportedException: " + e.getMessage());
		} 
		catch (SAXNotRecognizedException e) {
			mOut.println("SAXNotRecognizedException: " + e.getMessage());
		}
		
		printParserInfoXMLReader(reader);
		
		InputSource is = new InputSource(mFILE);
		
		try {
			reader.parse(is);
		} catch (IOException e) {
			mOut.println("IOException: " + e.getMessage());
			return;
		} catch (SAXException e) {
			mOut.println("SAXException: " + e.getMessage());
			return;
		}
		
		mOut.println("successfully parsed schema");

		
	}//validatingSchemaSAX()


	
	public void validatingSchemaSAX_SYDERIO_NEW() {
		SAXParserFactory factory = null;
		SAXParser parser = null;
			
		// The factory keeps its default settings here; namespace and validation features are set
		// later through the PostDocument filter instead.
		factory = SAXParserFactory.newInstance();
		

		try {
			parser = factory.newSAXParser();
		} catch (SAXException e) {
		} catch (ParserConfigurationException e) {
		}

		
		XMLReader reader = null;
		
		
		try {
			reader = parser.getXMLReader();
		} catch (SAXException e1) {
			//can't parse if reader is null
		}
		
		InputSource is = new InputSource(mFILE);
		// The reader becomes the filter's parent. XMLFilterImpl forwards setFeature and parse to
		// its parent, so the features below end up on the underlying reader.
		XMLFilterImpl mHandler = new PostDocument(reader); 


		try {
			mHandler.setFeature(NAMESPACES_FEATURE_ID, true);
			// With namespace-prefixes on, the reader also reports xmlns attributes and qualified
			// names to the filter.
			mHandler.setFeature(NAMESPACE_PREFIXES_FEATURE_ID, true);
			mHandler.setFeature(VALIDATION_FEATURE_ID, true);
			mHandler.setFeature(SCHEMA_VALIDATION_FEATURE_ID, true);
			mHandler.setFeature(SCHEMA_FULL_CHECKING_FEATURE_ID, true);
		} 
		catch (SAXNotSupportedException e) {
			mOut.println("SAXNotSupportedException: " + e.getMessage());
		} 
		catch (SAXNotRecognizedException e) {
			mOut.println("SAXNotRecognizedException: " + e.getMessage());
		}
		
		
		try {
			// XMLFilterImpl.parse installs the filter as the parent's content and error handler
			// before parsing, so PostDocument sees every event.
			mHandler.parse(is);
		} catch (IOException e) {
			mOut.println("IOException: " + e.getMessage());
			return;
		} catch (SAXException e) {
			mOut.println("SAXException: " + e.getMessage());
			return;
		}
		
		// grab the docType
		String lDocTyp = ((PostDocument)mHandler).getDocType();
		
		System.out.println("lDocTyp" + lDocTyp);
		System.out.println("DONE");
		
	}	
	
	public void validatingSchemaSAX_SYDERIO() {
		XMLReader lParser = null;
		
		try {
			// Failure is swallowed silently, so lParser stays null.
			lParser = XMLReaderFactory.createXMLReader(XERCESPARSER);
		} catch (SAXException e) {
		}
		
		// The features set below go through the filter to lParser; if a feature is not supported,
		// the later calls in the block are skipped.
		XMLFilterImpl mHandler = new PostDocument(lParser);
		
		try {
			mHandler.setFeature(NAMESPACES_FEATURE_ID, true);
			mHandler.setFeature(NAMESPACE_PREFIXES_FEATURE_ID, true);
			mHandler.setFeature(VALIDATION_FEATURE_ID, true);
			mHandler.setFeature(SCHEMA_VALIDATION_FEATURE_ID, true);
			mHandler.setFeature(SCHEMA_FULL_CHECKING_FEATURE_ID, true);
		} 
		catch (SAXNotSupportedException e) {
			mOut.println("SAXNotSupportedException: " + e.getMessage());
		} 
		catch (SAXNotRecognizedException e) {
			mOut.println("SAXNotRecognizedException: " + e.getMessage());
		}
		
		// During parse the filter registers itself as the reader's error handler and passes errors
		// and warnings on to this handler, which is given the file path.
		mHandler.setErrorHandler(new SAXValidationErrorHandler(mFILE));
		
		InputSource is = new InputSource(mFILE);
		
		try {
			// Unlike the NEW variant, failures print only a short marker and execution falls
			// through. getDocType is then called even after a failed parse and reports whatever
			// PostDocument holds at that point.
			mHandler.parse(is);
		} catch (IOException e) {
			System.out.println("E1");
		} catch (SAXException e) {
			System.out.println("E2");
		}
		
		// grab the docType
		String lDocTyp = ((PostDocument)mHandler).getDocType();
		
		System.out.println("lDocTyp" + lDocTyp);
		
		System.out.println("DONE");
	
	}	
	
	
	
	
}//end of class
