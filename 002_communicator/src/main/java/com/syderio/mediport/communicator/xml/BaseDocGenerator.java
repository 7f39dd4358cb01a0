package com.syderio.mediport.communicator.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

public class BaseDocGenerator {

    /** xml options  */
    private XmlOptions XMLOPTIONS = null;

    /** character encoding schema */
    private static final String CHARACTER_ENCODING = "UTF8";

    /**
     * initialisation of default xml options
     */
    protected void initDefaultXmlOptions(){
        // XMLOPTIONS stays null until this runs, and save() uses whatever the field holds, so a
        // subclass calls this before saving.
        XMLOPTIONS = new XmlOptions();

        // standard default xml namespace definition
        Map lNamespaces = new HashMap();                                        // Namespace definition as URI-Prefix-Pairs
        // Mapping the namespace URI to the empty prefix makes it the default namespace, so
        // generated elements carry no prefix.
        lNamespaces.put("http://www.syderio.ch/mpc/XSD",""); // using "" doesn't create any prefix
        XMLOPTIONS.setSaveSuggestedPrefixes( lNamespaces );                     // preferred namespaces get used while generating xml
        XMLOPTIONS.setCharacterEncoding( CHARACTER_ENCODING );
    }

    /**
     * add a namespace to a document
     */
    protected void addNamespaceInfo(XmlObject pXmlObject, String pNewSchemaLocation){

        // add the xsi namespace and the xsi:schemaLocation attribute to the first child
        XmlCursor cursor = null;
        cursor = pXmlObject.newCursor();
        // The cursor starts at the object itself; moving to its first child puts the xsi
        // declaration and schemaLocation on that element instead.
        cursor.toFirstChild();
        cursor.insertNamespace("xsi","http://www.w3.org/2001/XMLSchema-instance");
        cursor.insertAttributeWithValue(
                "schemaLocation",
                "http://www.w3.org/2001/XMLSchema-instance",
                pNewSchemaLocation
        );
        cursor.dispose();

    }

    /**
     * write the xml object to the stream using the default xml options
     * @param pXmlObject
     * @param pOutputStream
     * @throws IOException
     */
    protected void save(XmlObject pXmlObject, OutputStream pOutputStream) throws IOException{
        pXmlObject.save(pOutputStream, XMLOPTIONS);
    }

}
