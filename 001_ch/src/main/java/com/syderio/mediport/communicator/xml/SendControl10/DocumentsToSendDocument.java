/*
 * Defines the typed XMLBeans view of an XML document whose root element is DocumentsToSend, which
 * holds an ordered, repeatable list of Document entries of DocumentType. Both the document type
 * and the nested element type bind to a SchemaType that is resolved once from a named schema type
 * system. Each Factory method hands that SchemaType to the context type loader to create or parse
 * instances. A caller parses or creates the outer document, then reaches the list through
 * getDocumentsToSend or addNewDocumentsToSend, and edits entries by index with the array
 * accessors, insertNewDocument, addNewDocument and removeDocument.
 */
package com.syderio.mediport.communicator.xml.SendControl10;

/**
 * An XML documentsToSend(@).
 *
 * This is a complex type.
 */
public interface DocumentsToSendDocument extends org.apache.xmlbeans.XmlObject
{
    /**
     * Resolved once, when the interface is first initialized. The type system is found by name
     * through this interface's own class loader, and the handle picks the document type within it,
     * so that type system must be reachable from that loader. Every factory method below passes
     * this value on, so its results are typed as this document.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(DocumentsToSendDocument.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s5FD47B5E2F80D09CD0CB07F9B3E42A5A").resolveHandle("documentstosend2b98doctype");
    
    /**
     * Gets the "DocumentsToSend" element
     */
    com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument.DocumentsToSend getDocumentsToSend();
    
    /**
     * Sets the "DocumentsToSend" element
     */
    void setDocumentsToSend(com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument.DocumentsToSend documentsToSend);
    
    /**
     * Appends and returns a new empty "DocumentsToSend" element
     */
    com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument.DocumentsToSend addNewDocumentsToSend();
    
    /**
     * An XML DocumentsToSend(@).
     *
     * This is a complex type.
     */
    public interface DocumentsToSend extends org.apache.xmlbeans.XmlObject
    {
        /**
         * Uses the same lookup as the outer document's type but a different handle, which selects
         * the element's content type. Instances made through the nested Factory carry this type
         * rather than the document type.
         */
        public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
            org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(DocumentsToSend.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s5FD47B5E2F80D09CD0CB07F9B3E42A5A").resolveHandle("documentstosend3f5felemtype");
        
        /**
         * Gets array of all "Document" elements
         */
        com.syderio.mediport.communicator.xml.SendControl10.DocumentType[] getDocumentArray();
        
        /**
         * Gets ith "Document" element
         */
        com.syderio.mediport.communicator.xml.SendControl10.DocumentType getDocumentArray(int i);
        
        /**
         * Returns number of "Document" element
         */
        int sizeOfDocumentArray();
        
        /**
         * Sets array of all "Document" element
         */
        void setDocumentArray(com.syderio.mediport.communicator.xml.SendControl10.DocumentType[] documentArray);
        
        /**
         * Sets ith "Document" element
         */
        void setDocumentArray(int i, com.syderio.mediport.communicator.xml.SendControl10.DocumentType document);
        
        /**
         * Inserts and returns a new empty value (as xml) as the ith "Document" element
         */
        com.syderio.mediport.communicator.xml.SendControl10.DocumentType insertNewDocument(int i);
        
        /**
         * Appends and returns a new empty value (as xml) as the last "Document" element
         */
        com.syderio.mediport.communicator.xml.SendControl10.DocumentType addNewDocument();
        
        /**
         * Removes the ith "Document" element
         */
        void removeDocument(int i);
        
        /**
         * A factory class with static methods for creating instances
         * of this type.
         */
        public static final class Factory
        {
            /**
             * This factory offers only creation and no parse methods, so a DocumentsToSend read
             * from XML is reached through the outer document's getDocumentsToSend rather than
             * parsed on its own.
             */
            public static com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument.DocumentsToSend newInstance() {
              // The loader comes from the current thread's context class loader, while the type
              // itself was resolved through the interface's class loader; null options means
              // default options.
              return (com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument.DocumentsToSend) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, null );
            }
            
            /**
             * Same as the no-argument form, but the given options shape the new instance; passing
             * null behaves like that form.
             */
            public static com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument.DocumentsToSend newInstance(org.apache.xmlbeans.XmlOptions options) {
              return (com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument.DocumentsToSend) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, options );
            }
            
            /**
             * Private, so the factory only ever holds static methods.
             */
            private Factory() { } // No instance of this class allowed
        }
    }
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    public static final class Factory
    {
        /**
         * Creates an empty document with no DocumentsToSend element yet; call
         * addNewDocumentsToSend or setDocumentsToSend before adding Document entries.
         */
        public static com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument newInstance() {
          return (com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, null );
        }
        
        /**
         * Same as the no-argument form with options applied; null behaves like that form.
         */
        public static com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument newInstance(org.apache.xmlbeans.XmlOptions options) {
          return (com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
          // Parses the whole string as XML against the document type, and XML that is not well
          // formed raises XmlException. The cast relies on the loader returning an instance of
          // this interface.
          return (com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, type, null );
        }
        
        /**
         * Every parse overload comes in a pair: the form without options delegates with null, and
         * the form with options passes them through, so both run the same loader path.
         */
        public static com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument parse(java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, type, options );
        }
        
        /** @param file the file from which to load an xml document */
        public static com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Reads the file's contents. A file that cannot be read surfaces as IOException, while
          // content that is not well-formed XML surfaces as XmlException.
          return (com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type, null );
        }
        
        public static com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument parse(java.io.File file, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type, options );
        }
        
        /**
         * The loader opens and reads the URL itself, so access or network errors come back as
         * IOException.
         */
        public static com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type, null );
        }
        
        public static com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument parse(java.net.URL u, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type, options );
        }
        
        /**
         * Reads raw bytes, so the XML parser works out the character encoding from the bytes and
         * any XML declaration.
         */
        public static com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type, null );
        }
        
        public static com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument parse(java.io.InputStream is, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type, options );
        }
        
        /**
         * Characters arrive already decoded, so the encoding named in an XML declaration does not
         * drive decoding here.
         */
        public static com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type, null );
        }
        
        public static com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument parse(java.io.Reader r, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type, options );
        }
        
        /**
         * Parses from a StAX reader; unlike the file, URL and stream forms, no IOException is
         * declared.
         */
        public static com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument parse(javax.xml.stream.XMLStreamReader sr) throws org.apache.xmlbeans.XmlException {
          return (com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, type, null );
        }
        
        public static com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument parse(javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, type, options );
        }
        
        /**
         * Parses from an existing DOM node, such as a Document or an element, against the document
         * type.
         */
        public static com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
          return (com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type, null );
        }
        
        public static com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument parse(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type, options );
        }
        
        /**
         * Uses the XMLBeans XMLInputStream API, which adds XMLStreamException for errors raised by
         * that stream.
         */
        public static com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type, null );
        }
        
        public static com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type, options );
        }
        
        /**
         * Builds no instance; instead it wraps the given stream so that its events are validated
         * against the document type as they are read.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, null );
        }
        
        /**
         * Same as the one-argument form with options applied; null behaves like that form.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, options );
        }
        
        /**
         * Private, so the factory only serves as a holder of static methods.
         */
        private Factory() { } // No instance of this class allowed
    }
}
