package com.syderio.mediport.communicator.xml;

import com.syderio.mediport.communicator.xml.data.CGetDoc;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * SAX filter that reads from a received document whether it is a response (root element
 * response) or a request, the biller EAN (biller ean_party) and the insurance EAN (insurance
 * ean_party, else trust_center ean_party). Elements are matched by local name, so any prefix is
 * accepted.
 */
public class GetDoc extends XMLFilterImpl {

    public CGetDoc mCGetDoc = new CGetDoc();

    private boolean mRoot = true;

    public GetDoc(XMLReader pParent) {
        super(pParent);
    }

    public void startElement(String uri, String localName, String qname,
                             Attributes attributes) throws SAXException {

        String lEan = attributes.getValue("ean_party");

        if (mRoot) {
            mCGetDoc.mIsResponse = localName.equals("response");
            mRoot = false;
        } else if (localName.equals("biller") && lEan != null) {
            mCGetDoc.mBillerEAN = lEan;
        } else if (localName.equals("insurance") && lEan != null) {
            mCGetDoc.mInsuranceEAN = lEan;
        } else if (localName.equals("trust_center") && lEan != null && mCGetDoc.mInsuranceEAN == null) {
            mCGetDoc.mInsuranceEAN = lEan;
        }
        mCGetDoc.mValuesFound = (mCGetDoc.mIsResponse ? mCGetDoc.mBillerEAN : mCGetDoc.mInsuranceEAN) != null;
    }
}
