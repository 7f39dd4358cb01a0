package com.syderio.mediport.communicator.xml.SendControl10;

/**
 * An XML DocumentType(@schemaorg_apache_xmlbeans&#x2f;system&#x2f;s5FD47B5E2F80D09CD0CB07F9B3E42A5A).
 * </p>
 * This is a complex type.
 */
public interface DocumentType extends org.apache.xmlbeans.XmlObject {
    /**
     * Resolved once, when this interface is first initialized. Every Factory method and every cast
     * below depends on this SchemaType. Both the type system name and the handle are looked up on
     * the class loader that loaded DocumentType, so the schema type system must be reachable from
     * that loader. Changing either string cuts this interface off from its schema type.
     */
    org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType) org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(com.syderio.mediport.communicator.xml.SendControl10.DocumentType.class.
            getClassLoader(), "schemaorg_apache_xmlbeans.system.s5FD47B5E2F80D09CD0CB07F9B3E42A5A").resolveHandle("documenttype72d4type");

    /**
     * Gets the "SenderDocId" attribute
     */
    java.lang.String getSenderDocId();

    /**
     * Gets (as xml) the "SenderDocId" attribute
     */
    com.syderio.mediport.communicator.xml.SendControl10.DocumentType.SenderDocId xgetSenderDocId();

    /**
     * Sets the "SenderDocId" attribute
     */
    void setSenderDocId(java.lang.String senderDocId);

    /**
     * Sets (as xml) the "SenderDocId" attribute
     */
    void xsetSenderDocId(com.syderio.mediport.communicator.xml.SendControl10.DocumentType.SenderDocId senderDocId);

    /**
     * Gets the "FileName" attribute
     */
    java.lang.String getFileName();

    /**
     * Gets (as xml) the "FileName" attribute
     */
    com.syderio.mediport.communicator.xml.SendControl10.DocumentType.FileName xgetFileName();

    /**
     * Sets the "FileName" attribute
     */
    void setFileName(java.lang.String fileName);

    /**
     * Sets (as xml) the "FileName" attribute
     */
    void xsetFileName(com.syderio.mediport.communicator.xml.SendControl10.DocumentType.FileName fileName);

    /**
     * Gets the "DocAttr" attribute
     */
    com.syderio.mediport.communicator.xml.SendControl10.DocumentType.DocAttr.Enum getDocAttr();

    /**
     * Gets (as xml) the "DocAttr" attribute
     */
    com.syderio.mediport.communicator.xml.SendControl10.DocumentType.DocAttr xgetDocAttr();

    /**
     * Sets the "DocAttr" attribute
     */
    void setDocAttr(com.syderio.mediport.communicator.xml.SendControl10.DocumentType.DocAttr.Enum docAttr);

    /**
     * Sets (as xml) the "DocAttr" attribute
     */
    void xsetDocAttr(com.syderio.mediport.communicator.xml.SendControl10.DocumentType.DocAttr docAttr);

    /**
     * Gets the "DocPrinted" attribute
     */
    boolean getDocPrinted();

    /**
     * Gets (as xml) the "DocPrinted" attribute
     */
    com.syderio.mediport.communicator.xml.SendControl10.DocumentType.DocPrinted xgetDocPrinted();

    /**
     * Sets the "DocPrinted" attribute
     */
    void setDocPrinted(boolean docPrinted);

    /**
     * Sets (as xml) the "DocPrinted" attribute
     */
    void xsetDocPrinted(com.syderio.mediport.communicator.xml.SendControl10.DocumentType.DocPrinted docPrinted);

    /**
     * Gets the "DistType" attribute
     */
    int getDistType();

    /**
     * Gets (as xml) the "DistType" attribute
     */
    com.syderio.mediport.communicator.xml.SendControl10.DocumentType.DistType xgetDistType();

    /**
     * Sets the "DistType" attribute
     */
    void setDistType(int distType);

    /**
     * Sets (as xml) the "DistType" attribute
     */
    void xsetDistType(com.syderio.mediport.communicator.xml.SendControl10.DocumentType.DistType distType);

    /**
     * Gets the "Subject" attribute
     */
    java.lang.String getSubject();

    /**
     * Gets (as xml) the "Subject" attribute
     */
    org.apache.xmlbeans.XmlString xgetSubject();

    /**
     * True if has "Subject" attribute
     */
    boolean isSetSubject();

    /**
     * Sets the "Subject" attribute
     */
    void setSubject(java.lang.String subject);

    /**
     * Sets (as xml) the "Subject" attribute
     */
    void xsetSubject(org.apache.xmlbeans.XmlString subject);

    /**
     * Unsets the "Subject" attribute
     */
    void unsetSubject();

    /**
     * Gets the "DocSize" attribute
     */
    long getDocSize();

    /**
     * Gets (as xml) the "DocSize" attribute
     */
    org.apache.xmlbeans.XmlLong xgetDocSize();

    /**
     * Sets the "DocSize" attribute
     */
    void setDocSize(long docSize);

    /**
     * Sets (as xml) the "DocSize" attribute
     */
    void xsetDocSize(org.apache.xmlbeans.XmlLong docSize);

    /**
     * Gets the "PrintLanguage" attribute
     */
    com.syderio.mediport.communicator.xml.SendControl10.DocumentType.PrintLanguage.Enum getPrintLanguage();

    /**
     * Gets (as xml) the "PrintLanguage" attribute
     */
    com.syderio.mediport.communicator.xml.SendControl10.DocumentType.PrintLanguage xgetPrintLanguage();

    /**
     * Sets the "PrintLanguage" attribute
     */
    void setPrintLanguage(com.syderio.mediport.communicator.xml.SendControl10.DocumentType.PrintLanguage.Enum printLanguage);

    /**
     * Sets (as xml) the "PrintLanguage" attribute
     */
    void xsetPrintLanguage(com.syderio.mediport.communicator.xml.SendControl10.DocumentType.PrintLanguage printLanguage);

    /**
     * Gets the "TrustCenterEAN" attribute
     */
    java.lang.String getTrustCenterEAN();

    /**
     * Gets (as xml) the "TrustCenterEAN" attribute
     */
    com.syderio.mediport.communicator.xml.SendControl10.DocumentType.TrustCenterEAN xgetTrustCenterEAN();

    /**
     * True if has "TrustCenterEAN" attribute
     */
    boolean isSetTrustCenterEAN();

    /**
     * Sets the "TrustCenterEAN" attribute
     */
    void setTrustCenterEAN(java.lang.String trustCenterEAN);

    /**
     * Sets (as xml) the "TrustCenterEAN" attribute
     */
    void xsetTrustCenterEAN(com.syderio.mediport.communicator.xml.SendControl10.DocumentType.TrustCenterEAN trustCenterEAN);

    /**
     * Unsets the "TrustCenterEAN" attribute
     */
    void unsetTrustCenterEAN();

    /**
     * Gets the "IsPaperInvoice" attribute
     */
    boolean getIsPaperInvoice();

    /**
     * Gets (as xml) the "IsPaperInvoice" attribute
     */
    com.syderio.mediport.communicator.xml.SendControl10.DocumentType.IsPaperInvoice xgetIsPaperInvoice();

    /**
     * True if has "IsPaperInvoice" attribute
     */
    boolean isSetIsPaperInvoice();

    /**
     * Sets the "IsPaperInvoice" attribute
     */
    void setIsPaperInvoice(boolean isPaperInvoice);

    /**
     * Sets (as xml) the "IsPaperInvoice" attribute
     */
    void xsetIsPaperInvoice(com.syderio.mediport.communicator.xml.SendControl10.DocumentType.IsPaperInvoice isPaperInvoice);

    /**
     * Unsets the "IsPaperInvoice" attribute
     */
    void unsetIsPaperInvoice();

    /**
     * Gets the "SchemaID" attribute
     */
    java.lang.String getSchemaID();

    /**
     * Gets (as xml) the "SchemaID" attribute
     */
    org.apache.xmlbeans.XmlString xgetSchemaID();

    /**
     * True if has "SchemaID" attribute
     */
    boolean isSetSchemaID();

    /**
     * Sets the "SchemaID" attribute
     */
    void setSchemaID(java.lang.String schemaId);

    /**
     * Sets (as xml) the "SchemaID" attribute
     */
    void xsetSchemaID(org.apache.xmlbeans.XmlString schemaId);

    /**
     * Unsets the "SchemaID" attribute
     */
    void unsetSchemaID();

    /**
     * A factory class with static methods for creating instances of this type.
     */
    public static final class Factory {
        /**
         * Unlike the type field, this goes through the context type loader, which follows the
         * current thread's context class loader. The instance is built from DocumentType.type and
         * is attached to no document.
         */
        public static com.syderio.mediport.communicator.xml.SendControl10.DocumentType newInstance() {
            return (com.syderio.mediport.communicator.xml.SendControl10.DocumentType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader()
                    .newInstance(com.syderio.mediport.communicator.xml.SendControl10.DocumentType.type, null);
        }

        /**
         * The options are passed straight to the loader. Passing null behaves like the no-argument
         * form.
         */
        public static com.syderio.mediport.communicator.xml.SendControl10.DocumentType newInstance(org.apache.xmlbeans.XmlOptions options) {
            return (com.syderio.mediport.communicator.xml.SendControl10.DocumentType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader()
                    .newInstance(com.syderio.mediport.communicator.xml.SendControl10.DocumentType.type, options);
        }

        /**
         * @param xmlAsString the string value to parse
         */
        public static com.syderio.mediport.communicator.xml.SendControl10.DocumentType parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
            // Passing the type asks the loader to read the text as a DocumentType. The cast relies
            // on the result being of that type. Malformed or non-matching input is reported as
            // XmlException.
            return (com.syderio.mediport.communicator.xml.SendControl10.DocumentType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader()
                    .parse(xmlAsString, com.syderio.mediport.communicator.xml.SendControl10.DocumentType.type, null);
        }

        /**
         * Same as the one-argument form, but with loader options. A null options value means
         * defaults.
         */
        public static com.syderio.mediport.communicator.xml.SendControl10.DocumentType parse(java.lang.String xmlAsString,
                org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
            return (com.syderio.mediport.communicator.xml.SendControl10.DocumentType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader()
                    .parse(xmlAsString, com.syderio.mediport.communicator.xml.SendControl10.DocumentType.type, options);
        }

        /**
         * @param file the file from which to load an xml document
         */
        public static com.syderio.mediport.communicator.xml.SendControl10.DocumentType parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
            // The loader reads the file itself. Read failures are reported as IOException and
            // content problems as XmlException.
            return (com.syderio.mediport.communicator.xml.SendControl10.DocumentType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader()
                    .parse(file, com.syderio.mediport.communicator.xml.SendControl10.DocumentType.type, null);
        }

        /**
         * The file form with loader options. A null options value behaves like the one-argument
         * form.
         */
        public static com.syderio.mediport.communicator.xml.SendControl10.DocumentType parse(java.io.File file, org.apache.xmlbeans.XmlOptions options)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (com.syderio.mediport.communicator.xml.SendControl10.DocumentType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader()
                    .parse(file, com.syderio.mediport.communicator.xml.SendControl10.DocumentType.type, options);
        }

        /**
         * @param u the URL from which to load an xml document
         */
        public static com.syderio.mediport.communicator.xml.SendControl10.DocumentType parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException {
            // Fetches the content from the URL, so connection or read failures are reported as
            // IOException.
            return (com.syderio.mediport.communicator.xml.SendControl10.DocumentType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader()
                    .parse(u, com.syderio.mediport.communicator.xml.SendControl10.DocumentType.type, null);
        }

        /**
         * The URL form with loader options. A null options value gives defaults.
         */
        public static com.syderio.mediport.communicator.xml.SendControl10.DocumentType parse(java.net.URL u, org.apache.xmlbeans.XmlOptions options)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (com.syderio.mediport.communicator.xml.SendControl10.DocumentType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader()
                    .parse(u, com.syderio.mediport.communicator.xml.SendControl10.DocumentType.type, options);
        }

        /**
         * @param is the InputStream from which to load an xml document
         */
        public static com.syderio.mediport.communicator.xml.SendControl10.DocumentType parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException {
            // Reads the whole document from the stream. I/O failures are reported as IOException
            // and parse failures as XmlException.
            return (com.syderio.mediport.communicator.xml.SendControl10.DocumentType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader()
                    .parse(is, com.syderio.mediport.communicator.xml.SendControl10.DocumentType.type, null);
        }

        /**
         * The InputStream form with loader options. A null options value gives defaults.
         */
        public static com.syderio.mediport.communicator.xml.SendControl10.DocumentType parse(java.io.InputStream is, org.apache.xmlbeans.XmlOptions options)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (com.syderio.mediport.communicator.xml.SendControl10.DocumentType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader()
                    .parse(is, com.syderio.mediport.communicator.xml.SendControl10.DocumentType.type, options);
        }

        /**
         * @param r the Reader from which to load an xml document
         */
        public static com.syderio.mediport.communicator.xml.SendControl10.DocumentType parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException {
            // Reads characters from the Reader, so the reader's own decoding applies rather than
            // any declared encoding.
            return (com.syderio.mediport.communicator.xml.SendControl10.DocumentType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader()
                    .parse(r, com.syderio.mediport.communicator.xml.SendControl10.DocumentType.type, null);
        }

        /**
         * The Reader form with loader options. A null options value gives defaults.
         */
        public static com.syderio.mediport.communicator.xml.SendControl10.DocumentType parse(java.io.Reader r, org.apache.xmlbeans.XmlOptions options)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (com.syderio.mediport.communicator.xml.SendControl10.DocumentType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader()
                    .parse(r, com.syderio.mediport.communicator.xml.SendControl10.DocumentType.type, options);
        }

        /**
         * @param sr the XMLStreamReader from which to load an xml document
         */
        public static com.syderio.mediport.communicator.xml.SendControl10.DocumentType parse(javax.xml.stream.XMLStreamReader sr) throws org.apache.xmlbeans.XmlException {
            // Reads from an already open StAX reader, so only XmlException is declared.
            return (com.syderio.mediport.communicator.xml.SendControl10.DocumentType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader()
                    .parse(sr, com.syderio.mediport.communicator.xml.SendControl10.DocumentType.type, null);
        }

        /**
         * The StAX form with loader options. A null options value gives defaults.
         */
        public static com.syderio.mediport.communicator.xml.SendControl10.DocumentType parse(javax.xml.stream.XMLStreamReader sr,
                org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
            return (com.syderio.mediport.communicator.xml.SendControl10.DocumentType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader()
                    .parse(sr, com.syderio.mediport.communicator.xml.SendControl10.DocumentType.type, options);
        }

        /**
         * @param node the org.w3c.dom.Node from which to load an xml document
         */
        public static com.syderio.mediport.communicator.xml.SendControl10.DocumentType parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
            // Builds the object from an existing DOM node rather than from text.
            return (com.syderio.mediport.communicator.xml.SendControl10.DocumentType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader()
                    .parse(node, com.syderio.mediport.communicator.xml.SendControl10.DocumentType.type, null);
        }

        /**
         * The DOM form with loader options. A null options value gives defaults.
         */
        public static com.syderio.mediport.communicator.xml.SendControl10.DocumentType parse(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options)
                throws org.apache.xmlbeans.XmlException {
            return (com.syderio.mediport.communicator.xml.SendControl10.DocumentType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader()
                    .parse(node, com.syderio.mediport.communicator.xml.SendControl10.DocumentType.type, options);
        }

        /**
         * @param xis the XMLInputStream from which to load an xml document
         */
        public static com.syderio.mediport.communicator.xml.SendControl10.DocumentType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis)
                throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            // Reads from the XMLBeans XMLInputStream API. Its stream errors are reported as
            // XMLStreamException.
            return (com.syderio.mediport.communicator.xml.SendControl10.DocumentType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader()
                    .parse(xis, com.syderio.mediport.communicator.xml.SendControl10.DocumentType.type, null);
        }

        /**
         * The XMLInputStream form with loader options. A null options value gives defaults.
         */
        public static com.syderio.mediport.communicator.xml.SendControl10.DocumentType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis,
                org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return (com.syderio.mediport.communicator.xml.SendControl10.DocumentType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader()
                    .parse(xis, com.syderio.mediport.communicator.xml.SendControl10.DocumentType.type, options);
        }

        /**
         * Wraps xis so that reading through the returned stream is checked against
         * DocumentType.type. Read from the returned stream, not from xis, to get the check.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis)
                throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return org.apache.xmlbeans.XmlBeans.getContextTypeLoader()
                    .newValidatingXMLInputStream(xis, com.syderio.mediport.communicator.xml.SendControl10.DocumentType.type, null);
        }

        /**
         * The validating wrapper with loader options. A null options value gives defaults.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis,
                org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return org.apache.xmlbeans.XmlBeans.getContextTypeLoader()
                    .newValidatingXMLInputStream(xis, com.syderio.mediport.communicator.xml.SendControl10.DocumentType.type, options);
        }

        /**
         * Private, so Factory serves only as a holder for static methods.
         */
        private Factory() {
        } // No instance of this class allowed

    }

    /**
     * An XML SenderDocId(@schemaorg_apache_xmlbeans&#x2f;system&#x2f;s5FD47B5E2F80D09CD0CB07F9B3E42A5A). This is an atomic
     * type that is a restriction of xs:string.
     */
    public interface SenderDocId extends org.apache.xmlbeans.XmlString {
        /**
         * This handle is separate from the one for DocumentType but lives in the same type system.
         * xgetSenderDocId and xsetSenderDocId work with values of this type.
         */
        org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType) org.apache.xmlbeans.XmlBeans
                .typeSystemForClassLoader(com.syderio.mediport.communicator.xml.SendControl10.DocumentType.SenderDocId.class.getClassLoader(),
                        "schemaorg_apache_xmlbeans.system.s5FD47B5E2F80D09CD0CB07F9B3E42A5A")
                .resolveHandle("senderdocidcf0eattrtype");

        /**
         * A factory class with static methods for creating instances of this type.
         */
        public static final class Factory {
            /**
             * Converts obj into a value of this string restriction through the schema type. The
             * cast holds because the value is created from this type.
             */
            public static com.syderio.mediport.communicator.xml.SendControl10.DocumentType.SenderDocId newValue(java.lang.Object obj) {
                return (com.syderio.mediport.communicator.xml.SendControl10.DocumentType.SenderDocId) type.newValue(obj);
            }

            /**
             * Creates an empty value of this type that is not part of any document.
             */
            public static com.syderio.mediport.communicator.xml.SendControl10.DocumentType.SenderDocId newInstance() {
                return (com.syderio.mediport.communicator.xml.SendControl10.DocumentType.SenderDocId) org.apache.xmlbeans.XmlBeans.getContextTypeLoader()
                        .newInstance(type, null);
            }

            /**
             * Same as newInstance(), with loader options.
             */
            public static com.syderio.mediport.communicator.xml.SendControl10.DocumentType.SenderDocId newInstance(org.apache.xmlbeans.XmlOptions options) {
                return (com.syderio.mediport.communicator.xml.SendControl10.DocumentType.SenderDocId) org.apache.xmlbeans.XmlBeans.getContextTypeLoader()
                        .newInstance(type, options);
            }

            private Factory() {
            } // No instance of this class allowed

        }
    }

    /**
     * An XML FileName(@schemaorg_apache_xmlbeans&#x2f;system&#x2f;s5FD47B5E2F80D09CD0CB07F9B3E42A5A). This is an atomic
     * type that is a restriction of xs:string.
     */
    public interface FileName extends org.apache.xmlbeans.XmlString {
        /**
         * This is the schema type behind xgetFileName and xsetFileName.
         */
        org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType) org.apache.xmlbeans.XmlBeans
                .typeSystemForClassLoader(com.syderio.mediport.communicator.xml.SendControl10.DocumentType.FileName.class.getClassLoader(),
                        "schemaorg_apache_xmlbeans.system.s5FD47B5E2F80D09CD0CB07F9B3E42A5A")
                .resolveHandle("filenamed7cdattrtype");

        /**
         * A factory class with static methods for creating instances of this type.
         */
        public static final class Factory {
            /**
             * Converts obj into a value of this string restriction through its schema type.
             */
            public static com.syderio.mediport.communicator.xml.SendControl10.DocumentType.FileName newValue(java.lang.Object obj) {
                return (com.syderio.mediport.communicator.xml.SendControl10.DocumentType.FileName) type.newValue(obj);
            }

            /**
             * Creates an empty FileName value that is not attached to any document.
             */
            public static com.syderio.mediport.communicator.xml.SendControl10.DocumentType.FileName newInstance() {
                return (com.syderio.mediport.communicator.xml.SendControl10.DocumentType.FileName) org.apache.xmlbeans.XmlBeans.getContextTypeLoader()
                        .newInstance(type, null);
            }

            /**
             * Same as newInstance(), with loader options.
             */
            public static com.syderio.mediport.communicator.xml.SendControl10.DocumentType.FileName newInstance(org.apache.xmlbeans.XmlOptions options) {
                return (com.syderio.mediport.communicator.xml.SendControl10.DocumentType.FileName) org.apache.xmlbeans.XmlBeans.getContextTypeLoader()
                        .newInstance(type, options);
            }

            private Factory() {
            } // No instance of this class allowed

        }
    }

    /**
     * An XML DocAttr(@schemaorg_apache_xmlbeans&#x2f;system&#x2f;s5FD47B5E2F80D09CD0CB07F9B3E42A5A).
     * </p>
     * This is an atomic type that is a restriction of xs:NMTOKEN.
     */
    public interface DocAttr extends org.apache.xmlbeans.XmlNMTOKEN {
        /**
         * An NMTOKEN restriction whose allowed values are the four Enum entries below.
         */
        org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType) org.apache.xmlbeans.XmlBeans
                .typeSystemForClassLoader(com.syderio.mediport.communicator.xml.SendControl10.DocumentType.DocAttr.class.getClassLoader(),
                        "schemaorg_apache_xmlbeans.system.s5FD47B5E2F80D09CD0CB07F9B3E42A5A")
                .resolveHandle("docattr1ae3attrtype");

        /**
         * Returns the shared Enum instance for the current value, so it can be compared with ==.
         */
        org.apache.xmlbeans.StringEnumAbstractBase enumValue();

        /**
         * Sets the value from an enum instance. DocAttr.Enum values are the ones listed in the
         * table.
         */
        void set(org.apache.xmlbeans.StringEnumAbstractBase e);

        /**
         * Calling forString here initializes Enum, which builds its static table before the lookup
         * runs. Each literal must match a table string exactly, including case, or the lookup
         * finds no entry.
         */
        static final Enum TIERS_PAYANT = Enum.forString("Tiers_Payant");
        static final Enum TIERS_GARANT_MANUELL = Enum.forString("Tiers_Garant_Manuell");
        static final Enum TIERS_GARANT_DIRECT = Enum.forString("Tiers_Garant_Direct");
        static final Enum DIRECT = Enum.forString("direct");

        /**
         * These are compile-time constants, so callers' switch cases copy the values into their
         * own code. A change here takes effect only after those callers are rebuilt.
         */
        static final int INT_TIERS_PAYANT = Enum.INT_TIERS_PAYANT;
        static final int INT_TIERS_GARANT_MANUELL = Enum.INT_TIERS_GARANT_MANUELL;
        static final int INT_TIERS_GARANT_DIRECT = Enum.INT_TIERS_GARANT_DIRECT;
        static final int INT_DIRECT = Enum.INT_DIRECT;

        /**
         * Enumeration value class for com.syderio.mediport.communicator.xml.SendControl10.DocumentType$DocAttr. These enum
         * values can be used as follows: enum.toString(); // returns the string value of the enum enum.intValue();   // returns an
         * int value, useful for switches. // e.g., case Enum.INT_TIERS_PAYANT
         * Enumeration objects are immutable singleton objects that can be compared using ==
         * object equality.
         */
        public static final class Enum extends org.apache.xmlbeans.StringEnumAbstractBase {
            /**
             * Returns the enum corresponding to the given int value.
             */
            public static Enum forInt(int i) {
                return (Enum) table.forInt(i);
            }

            /**
             * Returns the enum corresponding to the given string value.
             */
            public static Enum forString(java.lang.String s) {
                return (Enum) table.forString(s);
            }

            /**
             * The numbers start at 1. Callers' switch statements use them through the outer INT_
             * aliases, and readResolve uses them as well. Renumbering changes which value an
             * already serialized enum resolves to.
             */
            static final int INT_TIERS_PAYANT = 1;
            static final int INT_TIERS_GARANT_MANUELL = 2;
            static final int INT_TIERS_GARANT_DIRECT = 3;
            static final int INT_DIRECT = 4;

            /**
             * Private, so no code outside the table can create a second instance with the same
             * string. That is what makes comparing with == reliable.
             */
            private Enum(java.lang.String s, int i) {
                super(s, i);
            }

            /**
             * This table creates the only Enum instances. Each entry's int must be unique and
             * equal its INT_ constant, because forInt and readResolve find entries by that number.
             * String lookup matches the exact text, so "direct" in lower case is a different key
             * from "Direct".
             */
            public static final Table table = new Table(new Enum[] {
                new Enum("Tiers_Payant", INT_TIERS_PAYANT),
                new Enum("Tiers_Garant_Manuell", INT_TIERS_GARANT_MANUELL),
                new Enum("Tiers_Garant_Direct", INT_TIERS_GARANT_DIRECT),
                new Enum("direct", INT_DIRECT),
            });

            /**
             * A fixed UID lets serialized values be read back after this class is rebuilt, as long
             * as the int numbering is kept.
             */
            private static final long serialVersionUID = 1L;

            /**
             * Deserialization alone would produce a new Enum object, and then == against
             * TIERS_PAYANT and the others would fail. Replacing it with the table entry for the
             * same int keeps one instance per value. For example, a value stored with int 4
             * resolves back to the "direct" entry.
             */
            private java.lang.Object readResolve() {
                return forInt(this.intValue());
            } // Serializable replacement
        }

        /**
         * A factory class with static methods for creating instances of this type.
         */
        public static final class Factory {
            /**
             * Converts obj into a DocAttr value through its schema type.
             */
            public static com.syderio.mediport.communicator.xml.SendControl10.DocumentType.DocAttr newValue(java.lang.Object obj) {
                return (com.syderio.mediport.communicator.xml.SendControl10.DocumentType.DocAttr) type.newValue(obj);
            }

            /**
             * Creates an empty DocAttr value that is not attached to any document.
             */
            public static com.syderio.mediport.communicator.xml.SendControl10.DocumentType.DocAttr newInstance() {
                return (com.syderio.mediport.communicator.xml.SendControl10.DocumentType.DocAttr) org.apache.xmlbeans.XmlBeans
                        .getContextTypeLoader().newInstance(type, null);
            }

            /**
             * Same as newInstance(), with loader options.
             */
            public static com.syderio.mediport.communicator.xml.SendControl10.DocumentType.DocAttr newInstance(org.apache.xmlbeans.XmlOptions options) {
                return (com.syderio.mediport.communicator.xml.SendControl10.DocumentType.DocAttr) org.apache.xmlbeans.XmlBeans
                        .getContextTypeLoader().newInstance(type, options);
            }

            private Factory() {
            } // No instance of this class allowed

        }
    }

    /**
     * An XML DocPrinted(@schemaorg_apache_xmlbeans&#x2f;system&#x2f;s5FD47B5E2F80D09CD0CB07F9B3E42A5A).
     * </p>
     * This is an atomic type that is a restriction of xs:boolean.
     */
    public interface DocPrinted extends org.apache.xmlbeans.XmlBoolean {
        /**
         * This is the schema type behind xgetDocPrinted. getDocPrinted returns a primitive
         * boolean.
         */
        org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType) org.apache.xmlbeans.XmlBeans
                .typeSystemForClassLoader(com.syderio.mediport.communicator.xml.SendControl10.DocumentType.DocPrinted.class.getClassLoader(),
                        "schemaorg_apache_xmlbeans.system.s5FD47B5E2F80D09CD0CB07F9B3E42A5A")
                .resolveHandle("docprinted7260attrtype");

        /**
         * A factory class with static methods for creating instances of this type.
         */
        public static final class Factory {
            /**
             * Converts obj into a DocPrinted value through its schema type.
             */
            public static com.syderio.mediport.communicator.xml.SendControl10.DocumentType.DocPrinted newValue(java.lang.Object obj) {
                return (com.syderio.mediport.communicator.xml.SendControl10.DocumentType.DocPrinted) type.newValue(obj);
            }

            /**
             * Creates an empty DocPrinted value that is not attached to any document.
             */
            public static com.syderio.mediport.communicator.xml.SendControl10.DocumentType.DocPrinted newInstance() {
                return (com.syderio.mediport.communicator.xml.SendControl10.DocumentType.DocPrinted) org.apache.xmlbeans.XmlBeans
                        .getContextTypeLoader().newInstance(type, null);
            }

            /**
             * Same as newInstance(), with loader options.
             */
            public static com.syderio.mediport.communicator.xml.SendControl10.DocumentType.DocPrinted newInstance(org.apache.xmlbeans.XmlOptions options) {
                return (com.syderio.mediport.communicator.xml.SendControl10.DocumentType.DocPrinted) org.apache.xmlbeans.XmlBeans
                        .getContextTypeLoader().newInstance(type, options);
            }

            private Factory() {
            } // No instance of this class allowed

        }
    }

    /**
     * An XML DistType(@schemaorg_apache_xmlbeans&#x2f;system&#x2f;s5FD47B5E2F80D09CD0CB07F9B3E42A5A).
     * </p>
     * This is an atomic type that is a restriction of xs:int.
     */
    public interface DistType extends org.apache.xmlbeans.XmlInt {
        /**
         * This is the schema type behind xgetDistType. getDistType returns a primitive int.
         */
        org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType) org.apache.xmlbeans.XmlBeans
                .typeSystemForClassLoader(com.syderio.mediport.communicator.xml.SendControl10.DocumentType.DistType.class.getClassLoader(),
                        "schemaorg_apache_xmlbeans.system.s5FD47B5E2F80D09CD0CB07F9B3E42A5A")
                .resolveHandle("disttype3c94attrtype");

        /**
         * A factory class with static methods for creating instances of this type.
         */
        public static final class Factory {
            /**
             * Converts obj into a DistType value through its schema type.
             */
            public static com.syderio.mediport.communicator.xml.SendControl10.DocumentType.DistType newValue(java.lang.Object obj) {
                return (com.syderio.mediport.communicator.xml.SendControl10.DocumentType.DistType) type.newValue(obj);
            }

            /**
             * Creates an empty DistType value that is not attached to any document.
             */
            public static com.syderio.mediport.communicator.xml.SendControl10.DocumentType.DistType newInstance() {
                return (com.syderio.mediport.communicator.xml.SendControl10.DocumentType.DistType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader()
                        .newInstance(type, null);
            }

            /**
             * Same as newInstance(), with loader options.
             */
            public static com.syderio.mediport.communicator.xml.SendControl10.DocumentType.DistType newInstance(org.apache.xmlbeans.XmlOptions options) {
                return (com.syderio.mediport.communicator.xml.SendControl10.DocumentType.DistType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader()
                        .newInstance(type, options);
            }

            private Factory() {
            } // No instance of this class allowed

        }
    }

    /**
     * An XML PrintLanguage(@schemaorg_apache_xmlbeans&#x2f;system&#x2f;s5FD47B5E2F80D09CD0CB07F9B3E42A5A).
     * </p>
     * This is an atomic type that is a restriction of xs:string.
     */
    public interface PrintLanguage extends org.apache.xmlbeans.XmlString {
        /**
         * The base is xs:string, but the allowed values are the three Enum entries below.
         */
        org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType) org.apache.xmlbeans.XmlBeans
                .typeSystemForClassLoader(com.syderio.mediport.communicator.xml.SendControl10.DocumentType.PrintLanguage.class.getClassLoader(),
                        "schemaorg_apache_xmlbeans.system.s5FD47B5E2F80D09CD0CB07F9B3E42A5A")
                .resolveHandle("printlanguage1d87attrtype");

        /**
         * Returns the shared Enum instance for the current value, so it can be compared with ==.
         */
        org.apache.xmlbeans.StringEnumAbstractBase enumValue();

        /**
         * Sets the value from an enum instance. The PrintLanguage.Enum values are D, F and I.
         */
        void set(org.apache.xmlbeans.StringEnumAbstractBase e);

        /**
         * Looked up by exact text, so "d" would not match "D". Evaluating these initializes Enum
         * and its table first.
         */
        static final Enum D = Enum.forString("D");
        static final Enum F = Enum.forString("F");
        static final Enum I = Enum.forString("I");

        /**
         * These are compile-time constants that callers' switch statements copy. Changing them
         * requires rebuilding those callers.
         */
        static final int INT_D = Enum.INT_D;
        static final int INT_F = Enum.INT_F;
        static final int INT_I = Enum.INT_I;

        /**
         * Enumeration value class for com.syderio.mediport.communicator.xml.SendControl10.DocumentType$PrintLanguage. These
         * enum values can be used as follows: enum.toString(); // returns the string value of the enum enum.intValue();   //
         * returns an int value, useful for switches. // e.g., case Enum.INT_D
         * Enumeration objects are immutable singleton objects that can be compared using ==
         * object equality.
         */
        public static final class Enum extends org.apache.xmlbeans.StringEnumAbstractBase {
            /**
             * Returns the enum corresponding to the given int value.
             */
            public static Enum forInt(int i) {
                return (Enum) table.forInt(i);
            }

            /**
             * Returns the enum corresponding to the given string value.
             */
            public static Enum forString(java.lang.String s) {
                return (Enum) table.forString(s);
            }

            /**
             * The numbers start at 1 and must match the table entries below. Renumbering changes
             * what serialized values resolve to.
             */
            static final int INT_D = 1;
            static final int INT_F = 2;
            static final int INT_I = 3;

            /**
             * Private, so the table below holds the only instances, which keeps == comparison
             * valid.
             */
            private Enum(java.lang.String s, int i) {
                super(s, i);
            }

            /**
             * This table holds the only PrintLanguage.Enum instances. Each int must be unique and
             * match its INT_ constant, because forInt and readResolve look entries up by number.
             */
            public static final Table table = new Table(new Enum[] {
                new Enum("D", INT_D),
                new Enum("F", INT_F),
                new Enum("I", INT_I),
            });

            /**
             * A fixed UID keeps serialized values readable across rebuilds, provided the ints stay
             * the same.
             */
            private static final long serialVersionUID = 1L;

            /**
             * Maps a deserialized value back to the table's singleton by its int so that == keeps
             * working. For example, a value stored with int 2 resolves to F.
             */
            private java.lang.Object readResolve() {
                return forInt(this.intValue());
            } // Serializable replacement
        }

        /**
         * A factory class with static methods for creating instances of this type.
         */
        public static final class Factory {
            /**
             * Converts obj into a PrintLanguage value through its schema type.
             */
            public static com.syderio.mediport.communicator.xml.SendControl10.DocumentType.PrintLanguage newValue(java.lang.Object obj) {
                return (com.syderio.mediport.communicator.xml.SendControl10.DocumentType.PrintLanguage) type.newValue(obj);
            }

            /**
             * Creates an empty PrintLanguage value that is not attached to any document.
             */
            public static com.syderio.mediport.communicator.xml.SendControl10.DocumentType.PrintLanguage newInstance() {
                return (com.syderio.mediport.communicator.xml.SendControl10.DocumentType.PrintLanguage) org.apache.xmlbeans.XmlBeans
                        .getContextTypeLoader().newInstance(type, null);
            }

            public static com.syderio.mediport.communicator.xml.SendControl10.DocumentType.PrintLanguage newInstance(org.apache.xmlbeans.XmlOptions options) {
                return (com.syderio.mediport.communicator.xml.SendControl10.DocumentType.PrintLanguage) org.apache.xmlbeans.XmlBeans
                        .getContextTypeLoader().newInstance(type, options);
            }

            private Factory() {
            } // No instance of this class allowed

        }
    }

    /**
     * An XML TrustCenterEAN(@schemaorg_apache_xmlbeans&#x2f;system&#x2f;s5FD47B5E2F80D09CD0CB07F9B3E42A5A). This is an
     * atomic type that is a restriction of xs:string.
     */
    public interface TrustCenterEAN extends org.apache.xmlbeans.XmlString {
        /**
         * This is the schema type behind xgetTrustCenterEAN. The attribute is optional, as
         * isSetTrustCenterEAN and unsetTrustCenterEAN show.
         */
        org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType) org.apache.xmlbeans.XmlBeans
                .typeSystemForClassLoader(com.syderio.mediport.communicator.xml.SendControl10.DocumentType.TrustCenterEAN.class.getClassLoader(),
                        "schemaorg_apache_xmlbeans.system.s5FD47B5E2F80D09CD0CB07F9B3E42A5A")
                .resolveHandle("trustcentereanec6fattrtype");

        /**
         * A factory class with static methods for creating instances of this type.
         */
        public static final class Factory {
            /**
             * Converts obj into a TrustCenterEAN value through its schema type.
             */
            public static com.syderio.mediport.communicator.xml.SendControl10.DocumentType.TrustCenterEAN newValue(java.lang.Object obj) {
                return (com.syderio.mediport.communicator.xml.SendControl10.DocumentType.TrustCenterEAN) type.newValue(obj);
            }

            /**
             * Creates an empty TrustCenterEAN value that is not attached to any document.
             */
            public static com.syderio.mediport.communicator.xml.SendControl10.DocumentType.TrustCenterEAN newInstance() {
                return (com.syderio.mediport.communicator.xml.SendControl10.DocumentType.TrustCenterEAN) org.apache.xmlbeans.XmlBeans
                        .getContextTypeLoader().newInstance(type, null);
            }

            public static com.syderio.mediport.communicator.xml.SendControl10.DocumentType.TrustCenterEAN newInstance(
                    org.apache.xmlbeans.XmlOptions options) {
                return (com.syderio.mediport.communicator.xml.SendControl10.DocumentType.TrustCenterEAN) org.apache.xmlbeans.XmlBeans
                        .getContextTypeLoader().newInstance(type, options);
            }

            private Factory() {
            } // No instance of this class allowed

        }
    }

    /**
     * An XML IsPaperInvoice(@schemaorg_apache_xmlbeans&#x2f;system&#x2f;s5FD47B5E2F80D09CD0CB07F9B3E42A5A).
     * </p>
     * This is an atomic type that is a restriction of xs:boolean.
     */
    public interface IsPaperInvoice extends org.apache.xmlbeans.XmlBoolean {
        /**
         * This is the schema type behind xgetIsPaperInvoice. The attribute is optional, so check
         * isSetIsPaperInvoice before relying on the primitive getter.
         */
        org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType) org.apache.xmlbeans.XmlBeans
                .typeSystemForClassLoader(com.syderio.mediport.communicator.xml.SendControl10.DocumentType.IsPaperInvoice.class.getClassLoader(),
                        "schemaorg_apache_xmlbeans.system.s5FD47B5E2F80D09CD0CB07F9B3E42A5A")
                .resolveHandle("ispaperinvoice5f29attrtype");

        /**
         * A factory class with static methods for creating instances of this type.
         */
        public static final class Factory {
            /**
             * Converts obj into an IsPaperInvoice value through its schema type.
             */
            public static com.syderio.mediport.communicator.xml.SendControl10.DocumentType.IsPaperInvoice newValue(java.lang.Object obj) {
                return (com.syderio.mediport.communicator.xml.SendControl10.DocumentType.IsPaperInvoice) type.newValue(obj);
            }

            /**
             * Creates an empty IsPaperInvoice value that is not attached to any document.
             */
            public static com.syderio.mediport.communicator.xml.SendControl10.DocumentType.IsPaperInvoice newInstance() {
                return (com.syderio.mediport.communicator.xml.SendControl10.DocumentType.IsPaperInvoice) org.apache.xmlbeans.XmlBeans
                        .getContextTypeLoader().newInstance(type, null);
            }

            public static com.syderio.mediport.communicator.xml.SendControl10.DocumentType.IsPaperInvoice newInstance(org.apache.xmlbeans.XmlOptions options) {
                return (com.syderio.mediport.communicator.xml.SendControl10.DocumentType.IsPaperInvoice) org.apache.xmlbeans.XmlBeans
                        .getContextTypeLoader().newInstance(type, options);
            }

            private Factory() {
            } // No instance of this class allowed

        }
    }
}
