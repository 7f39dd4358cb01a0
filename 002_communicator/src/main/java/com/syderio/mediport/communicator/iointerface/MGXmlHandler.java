package com.syderio.mediport.communicator.iointerface;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Handler-class for SAX2-Parser.
 * This class is used by MGXmlAnalyzer to find the schemalocation-attribute and the role of xml-content.
 * The parsing stops as soon as this information has been found.
 * Parser errors and warnings are ignored.
 */
public class MGXmlHandler extends DefaultHandler {

	/**
	 * The Logger object
	 */
	protected static Logger mLog = Logger.getLogger(MGXmlHandler.class);
	
	/**
	 * isProductiv compares only against "test", ignoring case, so every other role, including the
	 * empty one after reset, counts as production.
	 */
	private static final String PRODUCTION_TAG 			= "production";	
	private static final String TEST_TAG 			    = "test";	


	/**
	 * URI String (name of namespace defined in xml-document)
	 */
	private String     mUri;
	/**
	 * role desciption (test or production)
	 */
	private String     mRole;
	
	/**
	 * the path and name of a referenced xml schema description
	 */
	private String     mSchemaLocation = null;

	/**
	 * defines if a document is a sendable xmit-document
	 */
	private boolean    mXmit = false;
	
	/**
	 * defines if it is possible, that the document is a general document
	 */
	private boolean    mContainerXSD = false;
	
	/**
	 * Checks wheather the document is a production document or not
	 * @return the productive state 
	 */
	public boolean isProductiv() { return !(mRole.equalsIgnoreCase(TEST_TAG)); }
	/**
	 * Gets the name of the schema location defined within the given xml document
	 * @return the name of the schema location
	 */
	public String getSchemaName() { return mSchemaLocation; }
		
	/**
	 * reset is also called in startDocument, so each parse starts with empty schema location,
	 * namespace URI and role.
	 */
	public MGXmlHandler() {   super();
		reset();
	}

	/**
	 * @see org.xml.sax.ErrorHandler (errors, fatal errors and warnings are ignored)
	 */
	public void error(SAXParseException pException) { 
	}
	/**
	 * These bodies are empty, so this handler raises no exception for parse errors or warnings;
	 * the only exception it throws is SF0001.
	 */
	public void fatalError(SAXParseException pException) {
	}
	public void warning(SAXParseException pException) {
	}
	
	/**
	 * @see DefaultHandler#startDocument()
	 */	
	public void startDocument() throws SAXException {
		super.startDocument();
		reset();
	} // startDocument

	/**
	 * @see DefaultHandler#startElement(String, String, String, Attributes)
	 */
	public void startElement(
		String pNamespaceUri,
		String pLocalName,
		String pQName,
		Attributes pAttributes)
		throws SAXException {
		
		// schemalocation is defined by an attribute of the xsi namespace;
		// the role is given by the "role" or (for 430 schemas) the "modus" attribute
		final String lSchema = pAttributes.getValue(mUri, "schemaLocation");	

		// The role is read from an element that carries schemaLocation, or from the prolog
		// element of an xmit document.
		String lRole = null; 
		if (lSchema != null) {
			if (!lSchema.endsWith("430.xsd")) lRole = pAttributes.getValue("role");
			else lRole = pAttributes.getValue("modus");
		}
		else if (mXmit) lRole = pAttributes.getValue("role");
		
		if(mLog.isDebugEnabled()) mLog.debug("Element [" + pLocalName + "] found");
			
		if(lSchema != null) { 
		
			if(mLog.isDebugEnabled()) mLog.debug("XML-schema description [" + lSchema + "] found");
			
			// the first schemalocation found in the document is kept
			if(mSchemaLocation == null || mSchemaLocation.length() == 0)  mSchemaLocation = lSchema;
			// Matching ignores case; once set, mXmit stays true, while mContainerXSD is reassigned
			// on every element carrying a schemaLocation.
			if(!mXmit) 			 mXmit	= lSchema.toLowerCase().endsWith("xmitdocuments_400.xsd");
			mContainerXSD        = lSchema.toLowerCase().endsWith("generalcontainer_430.xsd");
			
			// found the correct schemalocation-entry, but no valid xmit-document and no general schemadescription 
			if(!mXmit && !mContainerXSD) {
				if (lRole != null){
					mRole = lRole;
					if(mLog.isDebugEnabled()) mLog.debug("Role tag [" + mRole + "] found");
				}
				// no role tag --> fallback to production
				else {
					mRole = this.PRODUCTION_TAG;
					if(mLog.isDebugEnabled()) mLog.debug("Role tag not specified; according to xml-standard-rules [" + this.mRole + "] chosen");
				}
				// Stops the parse; MGXmlAnalyzer recognizes this exact message and then reads the
				// schema name and role.
				throw new SAXException("SF0001");
			}
		} // schemalocation found?

		// For xmit documents parsing continues until an element with local name "prolog" is
		// reached; without a role there, production is used.
		if(mXmit && (pLocalName.equals("prolog")) ) {				
			if(lRole != null){
				mRole = lRole;
				if(mLog.isDebugEnabled()) mLog.debug("Role tag [" + mRole + "] found");
			}
			else {
				mRole = this.PRODUCTION_TAG;
				if(mLog.isDebugEnabled()) mLog.debug("Role tag not specified; according to xml-standard-rules [" + this.mRole + "] chosen");
			}				
			throw new SAXException("SF0001");				
		}

		super.startElement(pNamespaceUri, pLocalName, pQName, pAttributes);
	} // startElement

	/**
	 * @see DefaultHandler#startPrefixMapping(String, String)
	 */
	public void startPrefixMapping(String pPrefix, String pUri) throws SAXException {
		// The prefix check ignores case; until an xsi mapping is seen, mUri is empty and
		// schemaLocation is looked up with an empty namespace.
		if (pPrefix.equalsIgnoreCase("xsi")) {
			mUri 		= pUri;	
			if(mLog.isDebugEnabled()) mLog.debug("Namespace [" + mUri + "] found");
		}	
		
		super.startPrefixMapping(pPrefix, pUri);
	} // startPrefixMapping
	
	/**
	 * Empty strings rather than null, so the length check on mSchemaLocation and isProductiv work
	 * before any value is found.
	 */
	private void reset() { 
		mSchemaLocation = "";
		mUri  	   		= "";
		mRole  	   		= "";
	} 
	
} // MGXmlHandler
