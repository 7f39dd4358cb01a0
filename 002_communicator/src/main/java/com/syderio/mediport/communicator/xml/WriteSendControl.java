package com.syderio.mediport.communicator.xml;

import com.syderio.mediport.communicator.xml.SendControl10.DocumentType;
import com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument;
import com.syderio.mediport.communicator.xml.data.CInvoice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlError;
import org.apache.xmlbeans.XmlOptions;

/**
 * Builds a SendControl document with one Document entry per CInvoice, then validates and
 * serializes it with the base options.
 */
public class WriteSendControl extends BaseDocGenerator {

	/** Logger for this class */
    private static Logger mLog = Logger.getLogger(WriteSendControl.class);
    
	// document settings - primary document 
    public static final String SCHEMA_LOCATION_SENDCONTROL = "http://www.syderio.ch/mpc/XSD SendControl10.xsd";
	
    // xml data + result document structure 
	private DocumentsToSendDocument lMainDocument;
	
	/**
	 * Constructor
	 */
	public WriteSendControl(){
		// Must run before save(), which uses these options for encoding and namespace prefixes.
		initDefaultXmlOptions();
		
        lMainDocument = DocumentsToSendDocument.Factory.newInstance();
        // The root is created up front, so addInvoice can use getDocumentsToSend() directly, and a
        // document without invoices still has it.
        lMainDocument.addNewDocumentsToSend();
	}

	/**
	 * assign all attributes to the document type 
	 * @param lSingledoc
	 * @param invoice
	 */
	public void setDocumentTypeAttributes( DocumentType lSingledoc , CInvoice invoice ){

		lSingledoc.setSenderDocId( invoice.senderDocID );
		
		lSingledoc.setFileName( invoice.fileName );
		
		lSingledoc.setDocAttr( invoice.docAttr );
		
		lSingledoc.setDocPrinted( invoice.docPrinted );
		
		lSingledoc.setDistType( invoice.distType );
		
		lSingledoc.setSubject( invoice.subject );

		lSingledoc.setDocSize( invoice.docSize );
		
		lSingledoc.setPrintLanguage( invoice.printLanguage );

		// reference to TrustCenterPartner can be set optionally
		if( invoice.trustCenterEan != null ){
			lSingledoc.setTrustCenterEAN( invoice.trustCenterEan );
		}

		// optional paper invoice flag
		if( invoice.isPaperInvoice != null ){
			// Only the exact string "true" sets true; "TRUE" or "yes" give false. A null value
			// leaves the attribute unset.
			if( invoice.isPaperInvoice.equals( "true" )){
				lSingledoc.setIsPaperInvoice( true );
			} else {
				lSingledoc.setIsPaperInvoice( false );
			}
		}

		// optional schema identification
		if( invoice.schemaID != null ){
			lSingledoc.setSchemaID( invoice.schemaID );
		}
		
	}
	
	/**
	 * Add invoice object to the document
	 * @param invoice as CInvoice object
	 */
	public void addInvoice( CInvoice invoice ){

        // adding file reference to send control XML-Doc
		DocumentType lSingledoc = lMainDocument.getDocumentsToSend().addNewDocument();		

		// add namespace to primary document
		if( lMainDocument.getDocumentsToSend().sizeOfDocumentArray() == 1 ){
			// Runs for the first entry only, so the xsi namespace and schemaLocation are added
			// once per document.
			addNamespaceInfo( lSingledoc, SCHEMA_LOCATION_SENDCONTROL );
		}
		
		// set all necessary attributes
		setDocumentTypeAttributes( lSingledoc , invoice );
		

	}
	
    /**
     * validate XML document against schema
     * 
     * @return byte array containing the invoice document
     * @throws IOException
     */
    public byte[] validateAndReturnDocument()
    throws IOException{

        XmlOptions validateOptions = new XmlOptions();
        ArrayList errorList = new ArrayList();
        validateOptions.setErrorListener( errorList );

        // Validation errors are only logged as E3901. The document is serialized and returned
        // either way.
        if (!lMainDocument.validate( validateOptions )) {            

            Iterator iter = errorList.iterator();
            while (iter.hasNext()) {
                XmlError error = (XmlError)iter.next();
                mLog.error( "E3901: " + error.getMessage() );

            }
        }

        byte[] lByteDocument = null;
        ByteArrayOutputStream lByteArrayOutputStream = new ByteArrayOutputStream();
        save(lMainDocument, lByteArrayOutputStream);

        lByteDocument = lByteArrayOutputStream.toByteArray();
        return lByteDocument;
    }

    /**
     * return number of invoices in this document
     * @return number of document entries
     */
    public int numberOfInvoices(){
    	// Counts every entry added since construction; entries are never removed.
    	return lMainDocument.getDocumentsToSend().sizeOfDocumentArray();
    }

}
