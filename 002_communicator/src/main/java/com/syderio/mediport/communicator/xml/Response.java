/*
 * Turns the attributes of a Response element into a CResponse: the received date, description,
 * document status, MDID and document type. AdrInfo also calls startElement on an instance directly
 * to read a Response it meets inside an address book reply. Because startElement is overridden
 * without calling super, the element is not passed on to any downstream content handler.
 */
package com.syderio.mediport.communicator.xml;

import com.syderio.mediport.communicator.xml.data.CResponse;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * SAX filter that reads a single Response element. Elements are matched by local name, so any
 * prefix is accepted.
 */
public class Response extends XMLFilterImpl {

    private CResponse mRes;

    public Response(XMLReader pParent) {
        super(pParent);
    }

    /**
     * @return the response, null if no Response element was seen
     */
    public CResponse readResponse() {
        return mRes;
    }

    public void startElement(String uri, String localName, String qname,
                             Attributes attributes) throws SAXException {

        String lAttr = null;

        if (localName.equals("Response")) {
            // Each Response element starts a fresh CResponse. With several, the last one wins, and
            // attributes it lacks are not carried over from earlier ones.
            mRes = new CResponse();
            for (int i = 0; i < attributes.getLength(); i++) {
                lAttr = attributes.getLocalName(i);
                if (lAttr.equals("DateReceived")) {
                    mRes.DATERECEIVED = attributes.getValue(i);
                } else if (lAttr.equals("Description")) {
                    mRes.DESC = attributes.getValue(i);
                } else if (lAttr.equals("DocStatus")) {
                    // A non-numeric DocStatus or MDID throws NumberFormatException out of the
                    // parse. trim only strips surrounding blanks, so " -301 " gives -301.
                    mRes.DOCSTATE = Integer.parseInt(attributes.getValue(i).trim());
                } else if (lAttr.equals("MDID")) {
                    mRes.MDID = Long.parseLong(attributes.getValue(i).trim());
                } else if (lAttr.equals("DocType")) {
                    mRes.DOCTYPE = attributes.getValue(i);
                }
            }
        }
    }
}
