package com.syderio.mediport.communicator.xml;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * SAX filter that forwards every event and meanwhile collects text and attributes of the named
 * elements. Names are matched case-insensitively on the qualified name, so the prefix is part of
 * the match.
 */
public class PostDocumentFilter
        extends XMLFilterImpl {

    /**
     * search for one attrname in the first found elementname.
     */
    private String mAttr;

    /**
     * Set of attrname-s to search for in each found elementname.
     * <br>
     * The attributes are searched in each occurance of the found
     * elementname s - not just in its first occurance.
     */
    private HashSet mAttrs;

    /**
     * value of the attribute <code> mAttr </code> in the first found searched element; null if it was
     * not found.
     */
    private String mFoundAttrVal;

    /**
     * attributes list for a given element: key: element name; value: list of maps of attributes: key:
     * attribute name, value: attribute value.
     */
    private HashMap<String, Vector<HashMap<String, String>>> mFoundAttrMapLists;

    /**
     * list of found values for element to parse - might be empty !!.
     */
    private Vector mFoundElemList;

    /** set of elementname-s to search for in remote docs, and for which value and/or attribute(s) values are collected. */
    private HashSet<String> mSearchedElemSet;

    /** flag: previous searched element was encountered and the successive #PCDATA value holds information */
    private boolean mFound;

    /** text of the found element read so far, up to its first child or end tag; null outside it */
    private StringBuffer mText;

    /** flag: limits the search for attribute <code> mAttr </code> to the first found occurance.*/
    private boolean mFoundOnce = false;

    /** constructor collecting a set of attributes of every found element */
    public PostDocumentFilter(XMLReader pParent, String pElem, String[] pAttrs) {
        super( pParent );

        // elementnames here are CASE INSENSITIVE
        mSearchedElemSet = new HashSet<String>();
        // pElem is comma-separated, e.g. "Name, Street" gives {"name","street"} after trimming.
        String[] elems = pElem.toLowerCase().split( "," );                  // expected list of elements to search for, all in same case
        for (String elem : elems) {
            mSearchedElemSet.add( elem.trim() );
        }

        // attribute names to search in each found element elem
        if (pAttrs != null) {
            mAttrs = new HashSet();
            for (String pAttr : pAttrs) {
                // Attribute names are lowercased but, unlike element names, not trimmed.
                mAttrs.add( pAttr.toLowerCase() );
            }
        }
        mFoundElemList = new Vector();
        // Only this constructor creates the map; after the other one, getAttrMapLists() returns
        // null.
        mFoundAttrMapLists = new HashMap();
    }

    /** constructor searching one attribute in the first found element */
    public PostDocumentFilter(XMLReader pParent, String pElem, String pAttr) {
        super( pParent );

        // elementnames here are CASE INSENSITIVE
        mSearchedElemSet = new HashSet<String>();
        String[] elems = pElem.toLowerCase().split( "," );                  // expected list of elements to search for, all in same case
        for (String elem : elems) {
            mSearchedElemSet.add( elem.trim() );
        }

        // attribute name to search in the first found element elem
        if (pAttr != null && pAttr.length() > 0) {
            // A null or empty pAttr disables the single-attribute search, and getAttrValue() stays
            // null.
            mAttr = pAttr.toLowerCase();
        }
        mFoundElemList = new Vector();
    }

    // getters for values and attribute values
    public String getAttrValue() {
        return mFoundAttrVal;
    }

    public Vector getElemList() {
        return mFoundElemList;
    }

    public int getElemListSize() {
        return mFoundElemList.size();
    }

    public HashMap getAttrMapLists() {
        return mFoundAttrMapLists;
    }

    public void characters(char[] ch, int start, int length)
            throws SAXException {
        if (mFound) {
            // The text after a matched start tag is kept up to the first child or the end tag; a
            // parser may deliver it in several chunks. If a child element comes first, its leading
            // whitespace is stored as "".
            mText = new StringBuffer();
            mFoundElemList.add( "" );
            mFound = false;
        }
        if (mText != null) {
            mText.append( ch, start, length );
            mFoundElemList.set( mFoundElemList.size() - 1, mText.toString().trim() );
        }
        super.characters( ch, start, length );
    }

    public void endElement(String uri, String localName, String qname)
            throws SAXException {
        // A found element without any text is stored as "".
        if (mFound) {
            mFoundElemList.add( "" );
            mFound = false;
        }
        mText = null;
        super.endElement( uri, localName, qname );
    }

    public void startElement(String uri, String localName, String qname, Attributes attributes)
            throws SAXException {

        mText = null;
        String lAttr = null;
        if (mSearchedElemSet.contains( qname.toLowerCase() )) {
            mFound = true;

            // search for mAttr only once - ie break search on first occurance.
            if (mAttr != null && !mFoundOnce) {
                // Set even when the first element lacks the attribute, so later occurrences are
                // never checked for mAttr.
                mFoundOnce = true;                                                  // break search at first found element in mSearchedElem

                // attributes in element
                for (int i = 0; i < attributes.getLength(); i++) {
                    lAttr = attributes.getQName( i ).toLowerCase();
                    if (lAttr.equals( mAttr )) {
                        mFoundAttrVal = attributes.getValue( i );
                    }
                }
            }

            // get all wanted attributes for this elem name
            if (mAttrs != null) {
                // Keyed by lowercased qualified name. An occurrence without any wanted attribute
                // adds no map, so these lists need not line up with getElemList().
                Vector list = mFoundAttrMapLists.get( qname.toLowerCase() );        // get list of maps (each map is one occurance of the mSearchedElem)
                if (list == null) {
                    list = new Vector();
                    mFoundAttrMapLists.put( qname.toLowerCase(), list );
                }
                HashMap<String, String> attrs = new HashMap();
                for (int i = 0; i < attributes.getLength(); i++) {
                    lAttr = attributes.getQName( i ).toLowerCase();                     // get attribute name
                    if (mAttrs.contains( lAttr )) {
                        // got wanted attribute
                        attrs.put( lAttr, attributes.getValue( i ) );
                    }
                }
                if (!attrs.isEmpty()) {
                    list.add( attrs );
                }
            }

        }
        // Events are forwarded after inspection, so the downstream handler sees the document
        // unchanged.
        super.startElement( uri, localName, qname, attributes );
    }
}
