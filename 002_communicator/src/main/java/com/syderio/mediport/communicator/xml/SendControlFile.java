/*
 * Reads a send-control XML stream into a vector of CSendControlFileEntry objects, one per Document
 * element, each filled from that element's attributes. The DocumentsToSend start and end tags set
 * two flags. isAvailable() uses those flags to report whether a complete list was read before
 * list() is used.
 */
package com.syderio.mediport.communicator.xml;

import com.syderio.mediport.communicator.xml.data.CSendControlFileEntry;

import java.util.Vector;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

public class SendControlFile extends XMLFilterImpl {
    /** Logger for this class */
    private static Logger mLog = Logger.getLogger(SendControlFile.class);
	
	/**
	 * Null until a DocumentsToSend start tag; each such tag replaces it with an empty vector.
	 */
	private Vector mSendControlFile = null;
	private boolean mEnd = false;
	private boolean mStart = false;

	public SendControlFile(XMLReader pParent) {
	    super(pParent);
	}

	/**
	 * True only after both the start and end DocumentsToSend tags were seen; a truncated stream
	 * leaves it false.
	 */
	public boolean isAvailable(){
		return mStart && mEnd;
	}

	public void endElement(String uri, String localName, String qname) throws SAXException { 
	  if (localName.equals("DocumentsToSend")){
	    mEnd = true;
	  }
    }
    
	public Vector list(){
		return mSendControlFile;
    }
    
    public void startElement(String uri, String localName, String qname, Attributes attributes) 
									throws SAXException {

        String lAttr = null;
		CSendControlFileEntry lSendControlFileEntry = null;
	
        if (localName.equals("DocumentsToSend")) {
			mSendControlFile = new Vector();
			mStart = true;
        } else if (localName.equals("Document")) {
            lSendControlFileEntry = new CSendControlFileEntry();
            for (int i = 0; i < attributes.getLength(); i++) {

                lAttr = attributes.getLocalName(i);
                
				if (lAttr.equals("SenderDocId")) {
                    lSendControlFileEntry.SENDERDOCID = attributes.getValue(i);
                } else if (lAttr.equals("FileName")) {
                    lSendControlFileEntry.FILENAME = attributes.getValue(i);
                } else if (lAttr.equals("DocAttr")) {
                    lSendControlFileEntry.DOCATTR = attributes.getValue(i);
                } else if (lAttr.equals("DocPrinted")) {
                    lSendControlFileEntry.DOCPRINTED = attributes.getValue(i);
                } else if (lAttr.equals("DistType")) {
                	// DistType and DocSize are trimmed before parsing; a non-numeric value throws
                	// NumberFormatException out of startElement.
                	lSendControlFileEntry.DISTTYPE = Integer.parseInt(attributes.getValue(i).trim());
                } else if (lAttr.equals("Subject")) {
                	lSendControlFileEntry.SUBJECT = attributes.getValue(i);
                } else if (lAttr.equals("DocSize")) {
                	lSendControlFileEntry.DOCSIZE = Long.parseLong(attributes.getValue(i).trim());
                } else if (lAttr.equals("PrintLanguage")) {
                	lSendControlFileEntry.PRINTLANGUAGE = attributes.getValue(i);
                } else if (lAttr.equals("TrustCenterEAN")) {
                	lSendControlFileEntry.TRUSTCENTEREAN = attributes.getValue(i);
                } else if (lAttr.equals("IsPaperInvoice")) {
                	lSendControlFileEntry.ISPAPERINVOICE = attributes.getValue(i);
                }
            }
            // Added even when no attribute matched, keeping one entry per Document element in
            // document order.
            mSendControlFile.add(lSendControlFileEntry);
        }
	}
}
