/*
 * Collects the Partner entries of an address-book XML stream. Each Partner start tag becomes one
 * CPartner whose fields are filled from matching attributes, and that CPartner is appended to a
 * vector that list() returns. The AdrBook element and all text are ignored, and end tags change
 * nothing. The vector is created once per filter, so parsing twice with the same instance appends
 * to the same list.
 */
package com.syderio.mediport.communicator.xml;

import com.syderio.mediport.communicator.database.data.CPartner;

import java.sql.Timestamp;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

public class GetPartner extends XMLFilterImpl {
    /** Logger for this class */
    private static Logger mLog = Logger.getLogger(AdrInfo.class);
    
	/**
	 * Created with the filter and never cleared; list() hands out this same instance.
	 */
	private Vector mList = new Vector();
	
	public GetPartner(XMLReader pParent) {
	    super(pParent);
	}

	/**
	 * Text content is discarded; all partner data comes from attributes.
	 */
	public void characters(char[] ch, int start, int length) throws SAXException {
	}
	
	public void endElement(String uri, String localName, String qname) throws SAXException { 
	  if (localName.equals("AdrBook")){
	  }
    }
    
	/**
	 * Returns the live vector rather than a copy; it is empty if no Partner element was parsed.
	 */
	public Vector list() {
		return mList;
	}
	
    public void startElement(String uri, String localName, String qname, Attributes attributes) 
									throws SAXException {

        String lAttr = null;
        if (localName.equals("AdrBook")) {
        } 
        else if (localName.equals("Partner")) {
          CPartner lPartner = new CPartner();
          for (int i = 0; i < attributes.getLength(); i++) {

              // Matching is by exact, case-sensitive local name, and attributes not listed below
              // are skipped; an attribute missing from the element leaves that field untouched.
              lAttr = attributes.getLocalName(i);
              if (lAttr.equals("OrgType")) {
                  lPartner.ORGTYPE = attributes.getValue(i);
              }
              else if (lAttr.equals("Organisation")) {
                  lPartner.ORGANISATION = attributes.getValue(i);
              }
              else if (lAttr.equals("Department")) {
                  lPartner.DEPARTMENT = attributes.getValue(i);
              }
              else if (lAttr.equals("Salutation")) {
                  lPartner.SALUTATION = attributes.getValue(i);
              }
              else if (lAttr.equals("Title")) {
                  lPartner.TITLE = attributes.getValue(i);
              }
              else if (lAttr.equals("FirstName")) {
                  lPartner.FIRSTNAME = attributes.getValue(i);
              }
              else if (lAttr.equals("LastName")) {
                  lPartner.LASTNAME = attributes.getValue(i);
              }
              else if (lAttr.equals("Street")) {
                  lPartner.STREET = attributes.getValue(i);
              }
              else if (lAttr.equals("Country")) {
                  lPartner.COUNTRY = attributes.getValue(i);
              }
              else if (lAttr.equals("POBOX")) {
                  lPartner.POBOX = attributes.getValue(i);
              }
              else if (lAttr.equals("ZIP")) {
                  lPartner.ZIP = attributes.getValue(i);
              }
              else if (lAttr.equals("Phone")) {
                  lPartner.PHONE = attributes.getValue(i);
              }
              else if (lAttr.equals("Fax")) {
                  lPartner.FAX = attributes.getValue(i);
              }
              else if (lAttr.equals("URL")) {
                  lPartner.URL = attributes.getValue(i);
              }
              else if (lAttr.equals("Email")) {
                  lPartner.EMAIL = attributes.getValue(i);
              }
              else if (lAttr.equals("Canton")) {
                  lPartner.CANTON = attributes.getValue(i);
              }
              else if (lAttr.equals("LastModified")) {
            	  // The value is read as seconds since the epoch, trimmed and multiplied by 1000
            	  // for Timestamp's milliseconds, so "1700" becomes 1700000 ms.
            	  lPartner.LASTMODIFIED = new Timestamp(Long.parseLong(attributes.getValue(i).trim()) * 1000);
              }
              else if (lAttr.equals("OrgRole")) {
                  // OrgRole, Status and ID are parsed without trimming; a non-numeric value throws
                  // NumberFormatException out of startElement.
                  lPartner.ORGROLE = Long.parseLong(attributes.getValue(i));
              }
              else if (lAttr.equals("DN")) {
                  lPartner.DN = attributes.getValue(i);
              }
              else if (lAttr.equals("Status")) {
                  lPartner.STATUS = Long.parseLong(attributes.getValue(i));
              }
              else if (lAttr.equals("ID")) {
                  lPartner.ID = Long.parseLong(attributes.getValue(i));
              }
              else if (lAttr.equals("EAN")) {
                  lPartner.EAN = attributes.getValue(i);
              }
              else if (lAttr.equals("ZSR")) {
                  lPartner.ZSR = attributes.getValue(i);
              }
              else if (lAttr.equals("BSV")) {
                  // The BSV attribute is stored in the VAT field.
                  lPartner.VAT = attributes.getValue(i);
              }
          }
          // Appended even if no attribute matched, so every Partner element yields one entry, in
          // document order.
          mList.add(lPartner);
        }
    }
}
