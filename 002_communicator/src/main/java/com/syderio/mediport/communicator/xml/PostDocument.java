/*
 * Passes every SAX event on unchanged while noting the xsi:schemaLocation value of invoice, credit
 * or transmission root elements, which getDocType() then returns.
 */
package com.syderio.mediport.communicator.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

public class PostDocument extends XMLFilterImpl {

    /** document type */
	private String mDocType;

	public PostDocument(XMLReader pParent) {
    	super(pParent);
    }

	public String getDocType(){
		return mDocType;		
	}

	public void endElement(String uri, String localName, String qname) throws SAXException {
		super.endElement( uri, localName, qname );
	}

	// attributes in start tag
	public void startElement(String uri, String localName, String qname, Attributes attributes) throws SAXException {
		String lAttr = null;		

		// Matches literal qualified names, so the document must use exactly these prefixes; a
		// later matching element overwrites the earlier value, and the field stays null if none
		// matches.
		if ( qname.equals( "invoice:request" ) 
				|| qname.equals( "invoice:response") 
				|| qname.equals( "credit:request" )  
				|| qname.equals( "credit:response" ) 
				|| qname.equals( "xmitDocuments:transmission" )) {
			for (int i = 0; i < attributes.getLength(); i++) {
				lAttr = attributes.getQName(i);
				if( lAttr.equals( "xsi:schemaLocation" )) {
					mDocType = attributes.getValue( lAttr );
				}
			}
		}

		super.startElement( uri, localName, qname, attributes );
	}

}
