package com.syderio.mediport.communicator.xml;

import com.syderio.mediport.communicator.xml.data.CAdrInfo;
import com.syderio.mediport.communicator.xml.data.CResponse;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * SAX filter that reads the AdrBookInfo element (attribute LastModified in seconds) or a single
 * Response. Elements are matched by local name, so any prefix is accepted.
 */
public class AdrInfo extends XMLFilterImpl {

    private CAdrInfo mAdrInfo;
    private CResponse mRes;
    private boolean mEnd = false;

    public AdrInfo(XMLReader pParent) {
        super(pParent);
    }

    /**
     * True only after both the start and end tag of AdrBookInfo were seen.
     */
    public boolean isAvailable() {
        return mAdrInfo != null && mEnd;
    }

    public void endElement(String uri, String localName, String qname)
            throws SAXException {
        if (localName.equals("AdrBookInfo")) {
            mEnd = true;
        }
    }

    /**
     * Returns the CResponse if a Response was seen, else the CAdrInfo, or null if neither
     * appeared. Callers must check the type.
     */
    public Object list() {
        if (mRes != null) {
            return mRes;
        } else {
            return mAdrInfo;
        }
    }

    public void startElement(String uri, String localName, String qname,
                             Attributes attributes) throws SAXException {

        if (localName.equals("AdrBookInfo")) {
            mAdrInfo = new CAdrInfo();
            String lLastModified = attributes.getValue("LastModified");
            if (lLastModified != null) {
                mAdrInfo.LASTMODIFIED = Long.parseLong(lLastModified.trim()) * 1000;
            }
        } else if (localName.equals("Response")) {
            Response lResponse = new Response(null);
            lResponse.startElement(uri, localName, qname, attributes);
            mRes = lResponse.readResponse();
        }
    }
}
