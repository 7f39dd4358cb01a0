/*
 * An XML document type.
 * Localname: DocumentsToSend
 * Namespace: http://www.syderio.ch/mpc/XSD
 * Java type: com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument
 *
 * Automatically generated - do not modify.
 */
package com.syderio.mediport.communicator.xml.SendControl10.impl;
/**
 * A document containing one DocumentsToSend(@http://www.syderio.ch/mpc/XSD) element.
 *
 * This is a complex type.
 */
public class DocumentsToSendDocumentImpl extends org.apache.xmlbeans.impl.values.XmlComplexContentImpl implements com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument
{
    private static final long serialVersionUID = 1L;
    
    /**
     * XmlBeans calls this with the schema type of the document when it creates or parses one.
     */
    public DocumentsToSendDocumentImpl(org.apache.xmlbeans.SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * Qualified name of the single root element; an instance must use exactly this namespace, or
     * every lookup below finds no element.
     */
    private static final javax.xml.namespace.QName DOCUMENTSTOSEND$0 = 
        new javax.xml.namespace.QName("http://www.syderio.ch/mpc/XSD", "DocumentsToSend");
    
    
    /**
     * Gets the "DocumentsToSend" element
     */
    public com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument.DocumentsToSend getDocumentsToSend()
    {
        // Locks the monitor shared with the whole XML store, so the lookup cannot interleave with
        // changes from another thread; check_orphaned then throws if this object has been removed
        // from its document.
        synchronized (monitor())
        {
            check_orphaned();
            com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument.DocumentsToSend target = null;
            target = (com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument.DocumentsToSend)get_store().find_element_user(DOCUMENTSTOSEND$0, 0);
            // Null means the document has no DocumentsToSend element yet, as in a newly created
            // empty document; callers must check for it or call addNewDocumentsToSend.
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    /**
     * Sets the "DocumentsToSend" element
     */
    public void setDocumentsToSend(com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument.DocumentsToSend documentsToSend)
    {
        // The singleton kind makes the helper replace the content of the one DocumentsToSend
        // element, creating that element first when it is missing.
        generatedSetterHelperImpl(documentsToSend, DOCUMENTSTOSEND$0, 0, org.apache.xmlbeans.impl.values.XmlObjectBase.KIND_SETTERHELPER_SINGLETON);
    }
    
    /**
     * Appends and returns a new empty "DocumentsToSend" element
     */
    public com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument.DocumentsToSend addNewDocumentsToSend()
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument.DocumentsToSend target = null;
            // add_element_user appends a new empty element and returns it for the caller to fill
            // in.
            target = (com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument.DocumentsToSend)get_store().add_element_user(DOCUMENTSTOSEND$0);
            return target;
        }
    }
    /**
     * An XML DocumentsToSend(@http://www.syderio.ch/mpc/XSD).
     *
     * This is a complex type.
     */
    public static class DocumentsToSendImpl extends org.apache.xmlbeans.impl.values.XmlComplexContentImpl implements com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument.DocumentsToSend
    {
        private static final long serialVersionUID = 1L;
        
        public DocumentsToSendImpl(org.apache.xmlbeans.SchemaType sType)
        {
            super(sType);
        }
        
        /**
         * Name of the repeated child element; the indexes taken by the array methods below count
         * only children with this name.
         */
        private static final javax.xml.namespace.QName DOCUMENT$0 = 
            new javax.xml.namespace.QName("http://www.syderio.ch/mpc/XSD", "Document");
        
        
        /**
         * Gets array of all "Document" elements
         */
        public com.syderio.mediport.communicator.xml.SendControl10.DocumentType[] getDocumentArray()
        {
            // The store's monitor is held for the whole collection, so the array reflects one
            // consistent state of the children.
            synchronized (monitor())
            {
                check_orphaned();
                java.util.List targetList = new java.util.ArrayList();
                // Collects the Document children in document order; the result is a new array of
                // exactly their count, zero-length rather than null when there are none, and later
                // inserts or removals do not change it.
                get_store().find_all_element_users(DOCUMENT$0, targetList);
                com.syderio.mediport.communicator.xml.SendControl10.DocumentType[] result = new com.syderio.mediport.communicator.xml.SendControl10.DocumentType[targetList.size()];
                targetList.toArray(result);
                return result;
            }
        }
        
        /**
         * Gets ith "Document" element
         */
        public com.syderio.mediport.communicator.xml.SendControl10.DocumentType getDocumentArray(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.syderio.mediport.communicator.xml.SendControl10.DocumentType target = null;
                // Unlike the root getter, this throws on a missing element: with two Document
                // children, i = 2 finds null and gives IndexOutOfBoundsException.
                target = (com.syderio.mediport.communicator.xml.SendControl10.DocumentType)get_store().find_element_user(DOCUMENT$0, i);
                if (target == null)
                {
                    throw new IndexOutOfBoundsException();
                }
                return target;
            }
        }
        
        /**
         * Returns number of "Document" element
         */
        public int sizeOfDocumentArray()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Counts at the store, so the number is current after each insert, add or remove.
                return get_store().count_elements(DOCUMENT$0);
            }
        }
        
        /**
         * Sets array of all "Document" element  WARNING: This method is not atomicaly synchronized.
         */
        public void setDocumentArray(com.syderio.mediport.communicator.xml.SendControl10.DocumentType[] documentArray)
        {
            check_orphaned();
            arraySetterHelper(documentArray, DOCUMENT$0);
        }
        
        /**
         * Sets ith "Document" element
         */
        public void setDocumentArray(int i, com.syderio.mediport.communicator.xml.SendControl10.DocumentType document)
        {
            // The array-item kind needs the ith Document to exist already and replaces its
            // content; insertNewDocument or addNewDocument must be used to grow the list.
            generatedSetterHelperImpl(document, DOCUMENT$0, i, org.apache.xmlbeans.impl.values.XmlObjectBase.KIND_SETTERHELPER_ARRAYITEM);
        }
        
        /**
         * Inserts and returns a new empty value (as xml) as the ith "Document" element
         */
        public com.syderio.mediport.communicator.xml.SendControl10.DocumentType insertNewDocument(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.syderio.mediport.communicator.xml.SendControl10.DocumentType target = null;
                // The new empty element goes before the current ith Document, so earlier indexes
                // keep their element and later ones shift up by one.
                target = (com.syderio.mediport.communicator.xml.SendControl10.DocumentType)get_store().insert_element_user(DOCUMENT$0, i);
                return target;
            }
        }
        
        /**
         * Appends and returns a new empty value (as xml) as the last "Document" element
         */
        public com.syderio.mediport.communicator.xml.SendControl10.DocumentType addNewDocument()
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.syderio.mediport.communicator.xml.SendControl10.DocumentType target = null;
                // Appends after all existing Document children, so the new element's index equals
                // the size before the call.
                target = (com.syderio.mediport.communicator.xml.SendControl10.DocumentType)get_store().add_element_user(DOCUMENT$0);
                return target;
            }
        }
        
        /**
         * Removes the ith "Document" element
         */
        public void removeDocument(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Later Document children shift down by one index, so several removals by index
                // must go from the highest index down or they hit the wrong elements.
                get_store().remove_element(DOCUMENT$0, i);
            }
        }
    }
}
