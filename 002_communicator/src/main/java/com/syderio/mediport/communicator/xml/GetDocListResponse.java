/*
 * Turns a SAX stream of a document-list reply into plain objects. A GetDocListResponse element
 * opens a new list, and each Document element adds one CDocListResponse built from its attributes.
 * A Response element instead fills a single CResponse, and after parsing list() hands back
 * whichever form was seen, preferring the list.
 */
package com.syderio.mediport.communicator.xml;

import com.syderio.mediport.communicator.xml.data.CDocListResponse;
import com.syderio.mediport.communicator.xml.data.CResponse;

import java.util.Vector;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

public class GetDocListResponse extends XMLFilterImpl {
    /** Logger for this class */
    private static Logger mLog = Logger.getLogger(GetDocListResponse.class);

    /**
     * Set by a Response element; a later Response element replaces it.
     */
    private CResponse mRes;
    /**
     * Null until a GetDocListResponse start tag; a second such tag starts a fresh empty list.
     */
    private Vector mList;

    public GetDocListResponse(XMLReader pParent) {
        super(pParent);
    }

    public void endElement(String uri, String localName, String qname)
            throws SAXException {
        if (localName.equals("GetDocListResponse")) {
        }
    }

    /**
     * Returns the Vector when a GetDocListResponse element was seen, even if it is empty,
     * otherwise the CResponse, which is null if neither element occurred; callers must check the
     * type.
     */
    public Object list() {
        if (mList != null) {
            return mList;
        } else {
            return mRes;
        }
    }

    public void startElement(String uri, String localName, String qname,
                             Attributes attributes) throws SAXException {

        String lAttr = null;

        if (localName.equals("GetDocListResponse")) {
            mList = new Vector();
        } else if (localName.equals("Document")) {
            CDocListResponse lDocList = new CDocListResponse();
            for (int i = 0; i < attributes.getLength(); i++) {

                // Attributes are matched by exact, case-sensitive local name; unknown ones are
                // skipped.
                lAttr = attributes.getLocalName(i);
                if (lAttr.equals("ContentType")) {
                    lDocList.CONTENTTYPE = attributes.getValue(i);
                } else if (lAttr.equals("DocStatus")) {
                    // Trimmed before parsing, so " 3 " gives 3; a non-numeric value throws
                    // NumberFormatException out of the parse.
                    lDocList.DOCSTATE = Integer.parseInt(attributes.getValue(i).trim());
                } else if (lAttr.equals("DocType")) {
                    lDocList.DOCTYPE = attributes.getValue(i);
                } else if (lAttr.equals("MDID")) {
                    lDocList.MDID = Long.parseLong(attributes.getValue(i).trim());
                } else if (lAttr.equals("PartnerDN")) {
                    lDocList.SENDERDN = attributes.getValue(i);
                } else if (lAttr.equals("Subject")) {
                    lDocList.SUBJECT = attributes.getValue(i);
                } else if (lAttr.equals("DateReceived")) {
                	lDocList.DATERECEIVED = attributes.getValue(i);
                } else if (lAttr.equals("Description")) {
                	lDocList.STATEDESC = attributes.getValue(i);
                }
            }
            mList.add(lDocList);
        }

        // single response element
        else if (localName.equals("Response")) {
            mRes = new CResponse();
            for (int i = 0; i < attributes.getLength(); i++) {
                lAttr = attributes.getLocalName(i);
                if (lAttr.equals("DateReceived")) {
                    mRes.DATERECEIVED = attributes.getValue(i);
                } else if (lAttr.equals("Description")) {
                    mRes.DESC = attributes.getValue(i);
                } else if (lAttr.equals("DocStatus")) {
                    // These values are parsed without trimming, so they must be bare digits.
                    mRes.DOCSTATE = Integer.parseInt(attributes.getValue(i));
                } else if (lAttr.equals("MDID")) {
                    mRes.MDID = Long.parseLong(attributes.getValue(i));
                }
            }
        }

    }
}
