/*
 * Downloads pending documents for each configured client and stores them through the output
 * handler, correcting the intermediate EAN inside the XML on the way. execute_internal loops over
 * MGConfig.MultiClientList and fetches a document list from the RemoteClient, repeating until the
 * list comes back empty, a stop is requested or an error is flagged. For each entry it copies the
 * document into memory and has parseXmlCheckIntermediate rewrite it when the intermediate is
 * wrong. It may also extract the receiver EAN, convert ekarus schemas to 4.3 and apply a
 * configured XSLT, then marks the document received. The rewrite helpers report changes through a
 * shared one-element boolean array.
 */
package com.syderio.mediport.communicator.scheduler;

import ch.syderio.commons.xml.xmllib.converter.IXmlConverter;
import ch.syderio.commons.xml.xmllib.converter.impl.XmlConverterImplEKarusContainerTo430Container;
import ch.syderio.commons.xml.xmllib.converter.impl.XmlConverterImplEKarusToGIR;
import ch.syderio.commons.xml.xmllib.converter.impl.XmlConverterImplEKarusToHospMCDReq;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.config.MultiClientConfig;
import com.syderio.mediport.communicator.iointerface.AIoHandler;
import com.syderio.mediport.communicator.iointerface.MGInputHandler;
import com.syderio.mediport.communicator.iointerface.MGIoException;
import com.syderio.mediport.communicator.iointerface.MGOutputHandler;
import com.syderio.mediport.communicator.transport.RemoteClient;
import com.syderio.mediport.communicator.transport.RemoteClientException;
import com.syderio.mediport.communicator.utility.CDocument;
import com.syderio.mediport.communicator.utility.CTransportLog;
import com.syderio.mediport.communicator.utility.FileUtils;
import com.syderio.mediport.communicator.utility.FileUtilsSmb;
import com.syderio.mediport.communicator.utility.MGStream;
import com.syderio.mediport.communicator.utility.Utility;
import com.syderio.mediport.communicator.xml.XmlParserException;
import com.syderio.mediport.communicator.xml.XmlSaxParser;
import com.syderio.mediport.communicator.xml.XmlUtils;
import com.syderio.mediport.communicator.xml.data.CDocListResponse;
import com.syderio.mediport.communicator.xml.data.CGetDoc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartDocument;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;

/**
 * Description: receive documents from a client GW subsystem and write it to the
 * send directory of the client in the storage system
 */

public class ReceiveJob extends SkipableJob {

    private static Logger mLog =
        Logger.getLogger(ReceiveJob.class);
   
    /**
     * Incremented once for each document whose status reached the received state, across every run
     * and every client; nothing in this class resets it.
     */
    public static int mNbrDocReceive = 0;


    /**
     * Initiates the receive process
     */
    @Override
    public void execute_internal() {

        // These locals live outside the loops so the finally block can close the streams of the
        // last document handled, and the RemoteClientException handler can still read lDoc and
        // lDocList.
        ByteArrayOutputStream lOut = null;
        ByteArrayOutputStream lOut2 = null;
        InputStream lIn = null;
        CDocument lDoc = null;
        CDocListResponse lDocList = null;
        MultiClientConfig lMCC = null;
        boolean lHasError = false;

        // for each client
		for (int lCount = 0; lCount < MGConfig.MultiClientList.size(); lCount++) {
            lMCC =
                    (MultiClientConfig)MGConfig.MultiClientList.get(lCount);
            // An error ends the documents of this client only; the next client starts afresh.
            lHasError = false;

            // When Utility.changeCert() returns true, the whole client is skipped for this run and
            // nothing is fetched for it.
            if (!Utility.changeCert()) {
                // Taken once per client, so every CTransportLog written for this client's
                // documents carries the same job start time.
                long lJob = System.currentTimeMillis();

                try {
                	
                    RemoteClient lClient =
                        RemoteClient.getInstance(MGConfig.REMOTECLIENT_CLASSNAME);
                    // get list of documents to receive
                    Vector lList = lClient.getDocumentList(lMCC);

                    // The list is fetched again after each full pass, so the loop keeps draining
                    // until the remote side returns null or an empty list.
                    while (lList != null && lList.size() > 0 &&
                            !MyScheduler.getHasToStop() && !lHasError) {
                        Iterator lIt = lList.iterator();

                        // Only the stop request ends this inner loop early; lHasError is tested by
                        // the outer loop and by the refetch below.
                        while (lIt.hasNext() && !MyScheduler.getHasToStop()) {
                            lDocList = (CDocListResponse)(lIt.next());
                            // a failure before the document is built names no earlier document
                            lDoc = null;

                            // access to the client is synchronized
                            synchronized(lClient) {
                            	
                            	try {
                            		
                                // Each entry is fetched by its MDID while holding the client's
                                // lock, so the download and the status update below are not
                                // interleaved with other users of the same RemoteClient instance.
                                lIn = lClient.getDocument(lDocList.MDID, lMCC);

                                // The whole document is buffered in memory because its bytes are
                                // read several times below: for schema detection, the intermediate
                                // check, conversion and transformation.
                                lOut = new ByteArrayOutputStream();
                                // receive document
                                MGStream.copy(lIn, lOut);
                                lIn.close();
                                lOut.close();

                                // lOutBytes is the working content; it is replaced only when the
                                // intermediate check reports a modification, otherwise the
                                // received bytes pass through unchanged.
                                byte[] lOutBytes = lOut.toByteArray();


                                // Holds the rewritten XML; its bytes are used only if
                                // parseXmlCheckIntermediate returns true, so a partial write after
                                // a parse failure is ignored.
                                lOut2 = new ByteArrayOutputStream();

								// find out XSD file name that is associated with this xml doc
                                String[] schemas = new XmlUtils().getSchemaNames(new ByteArrayInputStream(lOutBytes), true);
                                // A document without a schema name is still stored and marked
                                // received; only the intermediate check, conversion and XSLT steps
                                // are skipped.
                                if (schemas.length == 0)
                                    mLog.error("W2411: EAN["+lMCC.getEan()+"]: Received document with MDID["+lDocList.MDID+"]: Schema name not found (tried to read schemaLocation in xml): no intermediate-check or transformation done");

                                if (schemas.length > 0) {
                                    // parse and search for intermediate EAN
                                    if (parseXmlCheckIntermediate(new ByteArrayInputStream(lOutBytes), lOut2, lDocList, schemas[0].toLowerCase()))
                                        lOutBytes = lOut2.toByteArray();
                                }

                                // prepare document for output
                                lDoc = new CDocument();
                                // The content set here may already carry the corrected
                                // intermediate, so every output below works from the fixed bytes.
                                lDoc.setIntermediateID(MGConfig.INTERMEDIATE_ID);
                                lDoc.setTransportType(lDocList.CONTENTTYPE);
                                lDoc.setXmlContent(lOutBytes);

                        		// The receiver EAN is the biller EAN for responses and the
                        		// insurance EAN otherwise; a parser error leaves mReceiverEan
                        		// unset and the document continues.
                        		if (MGConfig.PARSE_RECEIVER) {
                        			// get receiver EAN
                        			try {
                        				XmlSaxParser lParser = new XmlSaxParser(XmlSaxParser.GETDOC);
                        				ByteArrayInputStream lByteArrayInputStream = new ByteArrayInputStream(lDoc.mXmlContent);
                        				CGetDoc lCGetDoc = lParser.parseGetDoc(lByteArrayInputStream);
                                        if (lCGetDoc.mValuesFound)
                                            if (lCGetDoc.mIsResponse)
                                                lDoc.mReceiverEan = lCGetDoc.mBillerEAN;
                                            else
                                                lDoc.mReceiverEan = lCGetDoc.mInsuranceEAN;
                        			} catch (XmlParserException ex) {}
                        		}

                                // A single handler writes the converted copy, the original and the
                                // transformed result, so they all go to this client's configured
                                // locations.
                                AIoHandler lHandler = new MGOutputHandler();

                                String[] schema_parts;

                                String schemaNormalCase = null, schemaLowerCase = null;

                                if (schemas.length > 0) {
                                    // The intermediate check above gets the whole schema string,
                                    // so a namespace prefix can still be matched there; here only
                                    // the last whitespace-separated token is kept. For "urn:x
                                    // foo_430.xsd" the parts are "urn:x" and "foo_430.xsd", and
                                    // the file name is used for the converter and XSLT lookups.
                                    schema_parts = schemas[0].split("\\s");
                                    schemaNormalCase = schema_parts[schema_parts.length - 1];
                                    schemaLowerCase = schemaNormalCase.toLowerCase();
                                }

                                // convert eKARUS documents to XML 4.3 (if enabled)
                                if (schemaLowerCase != null && MGConfig.EKARUS_CONVERSION) {
                                    // Any exception from conversion, including one from the extra
                                    // output call, is logged here and does not stop the normal
                                    // output that follows.
                                    try {
                                        IXmlConverter lIXmlConverter = null;

                                        // Only these three lower-case file names choose a
                                        // converter; any other schema leaves lIXmlConverter null
                                        // and skips conversion.
                                        if (schemaLowerCase.equals("ekarus_x230.xsd")) {
                                            lIXmlConverter = new XmlConverterImplEKarusToGIR();
                                            if (mLog.isDebugEnabled())
                                                mLog.debug("Converting ekarus_x230.xsd document to generalInvoiceRequest_430.xsd");
                                        } else if (schemaLowerCase.equals("ekarus_x240.xsd")) {
                                            lIXmlConverter = new XmlConverterImplEKarusToHospMCDReq();
                                            if (mLog.isDebugEnabled())
                                                mLog.debug("Converting ekarus_x240.xsd document to hospitalMCDRequest_430.xsd");
                                        } else if (schemaLowerCase.equals("generalcontainer_430.xsd")) {
                                            lIXmlConverter = new XmlConverterImplEKarusContainerTo430Container();
                                            if (mLog.isDebugEnabled())
                                                mLog.debug("Testing generalContainer_430.xsd document, if it contains ekarus document(s), will convert it to generalContainer_430.xsd with xml 4.3 document(s)");
                                        }

                                        if (lIXmlConverter != null) {
                                            byte[] lConvertedContent = lIXmlConverter.convert(lOutBytes);

                                            // A null result means the converter produced nothing,
                                            // so the document is stored only once, as usual.
                                            if (lConvertedContent != null) {
                                                if (mLog.isDebugEnabled())
                                                    mLog.debug("Performed ekarus to xml 4.3 conversion of original document");

                                                // output the converted content
                                                lDoc.setXmlContent(lConvertedContent);
                                                // The converted copy is written first; then the
                                                // received bytes are restored and the document is
                                                // flagged, so the output below stores the received
                                                // version marked as original and the XSLT step
                                                // refuses it.
                                                lHandler.output(lDoc, lMCC);

                                                // restore the original content, to be output as original document
                                                lDoc.setXmlContent(lOutBytes);
                                                lDoc.mReceiveOrigDir = true;
                                            }
                                        }
                                    } catch (Exception ex) {
                                        // if conversion fails, store original document
                                    	mLog.error("E2415: eKARUS conversion has exception["+ ex.getMessage() + "], saving original document");
                                    }
                                }

                                // This output always runs, whether or not conversion took place or
                                // failed.
                                lHandler.output(lDoc, lMCC);

                                // Transform document with XSLT (if configured for this schema)
                                if (schemaLowerCase != null && lMCC.getXsltConfigList().containsKey(schemaLowerCase)) {
                                    String lXsltFileName = lMCC.getXsltConfigList().get(schemaLowerCase).getXslt();

                                    if (lDoc.mReceiveOrigDir)  // received eKARUS converted to XML => modification not permitted
                                        mLog.error("E2416: Attempt to transform a received document["+lDoc.mFileIdentifier+"] of type["+schemaNormalCase+"] with xslt["+lXsltFileName+"]: this document was already converted from eKARUS to XML430 => xslt transformation not permitted and not performed");
                                    else {
                                    	try {
                                            // Read xslt document
                                            AIoHandler lInputHandler = new MGInputHandler(lMCC.getSendDir(), lMCC.getErrorDir());
                                            CDocument lXsltDoc = new CDocument(lXsltFileName);
                                            lXsltDoc.DOCSIZE = (MGConfig.USE_JCIFS ? new FileUtilsSmb() : new FileUtils()).fileLengthDyn(lXsltFileName);
                                            lXsltDoc = lInputHandler.input(lXsltDoc);
                                            // Transform
                                            CDocument lDocReceived = new CDocument(lDoc.mFileIdentifier);
                                        	// The transformation reads lOutBytes, the received
                                        	// content with any intermediate fix, and not lDoc's
                                        	// current content.
                                        	StreamSource src = new StreamSource(new ByteArrayInputStream(lOutBytes));
                                        	StreamSource xslt = new StreamSource(new ByteArrayInputStream(lXsltDoc.mXmlContent));
                                        	StreamResult out = new StreamResult(new ByteArrayOutputStream());

                                        	TransformerFactory factory = TransformerFactory.newInstance();
                                            if (mLog.isDebugEnabled()) {
                                                mLog.debug("javax.xml.transform.TransformerFactory property="+System.getProperty("javax.xml.transform.TransformerFactory"));
                                                mLog.debug("javax.xml.transform.TransformerFactory class used:"+factory.getClass().toString());
                                            }

                                        	// Only TransformerException is caught around this
                                        	// block; an MGIoException from reading the stylesheet
                                        	// or from output2 reaches the outer handler and flags
                                        	// an error for this client.
                                        	Transformer xf = factory.newTransformer(xslt);
                                        	xf.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
                                        	xf.setOutputProperty(OutputKeys.INDENT, "yes");
                                        	xf.transform(src, out);

                                        	// lDoc now holds the transformed bytes, which output2
                                        	// writes; the untransformed document was already
                                        	// stored at the main output step, so a failed
                                        	// transformation leaves that copy in place.
                                        	lDoc.setXmlContent(((ByteArrayOutputStream)out.getOutputStream()).toByteArray());
                                        	lHandler.output2(lDoc, lMCC);
                                        	mLog.info("I2414: Transformed document["+lDoc.mFileIdentifier+"] of type["+schemaNormalCase+"] with xslt["+lXsltFileName+"]");

                                        	// Delete original received document (if configured)
                                            if (MGConfig.DELETE_ORIGRECEIVEDDOCUMENTS_AFTER_TRANSFORMATION)
                                                lHandler.delete(lDocReceived);
                                        } catch (TransformerException ex) {
                                            mLog.error("E2413: Attempt to transform a received document["+lDoc.mFileIdentifier+"] of type["+schemaNormalCase+"] with xslt["+lXsltFileName+"] failed with exception ["+ex.getMessage()+"], writing it without transformation");
                                        }
                                    }
                                }


                                if (lDocList != null) {
                                    // The received status is set only after every output above
                                    // returned without an I/O exception; an earlier exception
                                    // skips the status update, the log entry and the counter.
                                    lClient.setStatus(lDocList.MDID, MGConfig.SDS_DOC_RECEIVED, lMCC);
                                    CTransportLog lLog =
                                            new CTransportLog(lDocList.SENDERDN,
                                            lDocList.MDID,
                                            lDocList.DOCTYPE, null, null,
                                            200,
                                            lJob, lDoc.mFileIdentifier);
                                    mLog.info("I2401: EAN["+lMCC.getEan()+"] RECEIVE DOC OK" +
                                            lLog.toString());
                                    mNbrDocReceive++;
                                }

                        	} catch (MGIoException me) {
                                // The flag stops the refetch and the outer while loop for this
                                // client, but the remaining entries of the current list are still
                                // processed.
                                lHasError = true;
                                mLog.error("E2401: Using IOInterface failed. [" +
                                        me.getMessage() + "] for DocID[" +
                                        lDocList.MDID + "]");
                            } catch (IOException ioEx) {
                                // Same handling as the MGIoException case: the rest of the current
                                // list is still processed, but no new list is fetched for this
                                // client.
                                lHasError = true;
                                mLog.error("E2402: Receiving document failed. [" +
                                        ioEx.getMessage() + "] for DocID[" +
                                        lDocList.MDID + "]");
                            }
                            }
                        }
                        // After an error no new list is fetched; since lHasError is also part of
                        // the outer loop condition, this client is finished for this run.
                        if (!lHasError) {
                            lList = lClient.getDocumentList(lMCC);
                        }
                    }
                } catch (RemoteClientException remEx) {
                    // lDoc is null if the failure came before this document was built.
                    lDocList = remEx.getDocListResponse();
                    // A RemoteClientException is caught outside both loops, so it ends this client
                    // at once, including the remaining entries of the current list.
                    if (lDocList != null) {
                        CTransportLog lLog =
                            new CTransportLog(lDocList.SENDERDN,
                                              lDocList.MDID,
                                              lDocList.DOCTYPE,
                                              null, null,
                                              remEx.getState(),
                                              lJob,
                                              lDoc != null ? lDoc.mFileIdentifier : null);
                        mLog.error("E2403: RECEIVE DOC FAILED [" + lLog.toString() + "]");
                    } else {
                        mLog.error("E2404: RECEIVE DOC FAILED [" + remEx.getMessage() + "]");
                    }
                } finally {
                	// Closes the streams held from the last document handled for this client; a
                	// failure here is only logged, and processing continues with the next client.
                	try {
                		if ( lIn != null ) lIn.close();
						if ( lOut != null ) lOut.close();
						if ( lOut2 != null ) lOut2.close();
					} catch (IOException pIoEx) {
						mLog.warn("W2401: ReceiveJob.execute_internal IOException["+pIoEx.getMessage()+"]");
					}
                }
            }
        }
    }

    /**
     * Checks the intermediate EAN of a received document and writes a corrected copy to out.
     * @param in
     * @param out
     * @return true if the xml was modified
     */
    private boolean parseXmlCheckIntermediate(InputStream in, OutputStream out, CDocListResponse lDocList, String schemaLowerCase) {

        if (mLog.isDebugEnabled())
            mLog.debug("Received document with DocID["+lDocList.MDID+"] of type["+schemaLowerCase+"]:checking/fixing intermediate");

        // A one-element array lets checkAddVia and checkFixIntermediateStartElementEvent set the
        // result flag, since a plain boolean argument would be passed by value.
        boolean[] modified = new boolean[1];
        modified[0] = false;

        try {

            XMLInputFactory fac = XMLInputFactory.newInstance();
            // External entities are turned off, so a received document cannot make the parser load
            // outside resources.
            fac.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
            XMLEventReader eventReader = fac.createXMLEventReader(in);
            XMLOutputFactory outFac = XMLOutputFactory.newInstance();
            // The rewritten copy keeps the encoding its declaration names, UTF-8 if it names none.
            StartDocument lStart = (StartDocument) eventReader.peek();
            // A StAX event reader returns a start-document event first, so the cast after peek
            // holds for well-formed input.
            XMLEventWriter writer = outFac.createXMLEventWriter(out, lStart.encodingSet() ? lStart.getCharacterEncodingScheme() : "UTF-8");
            // Set once the intermediate location was found and checked, even if nothing had to
            // change; it controls only the warning below.
            boolean verified = false;

            // XML 4.3 and ekarus documents keep the intermediate in via elements under
            // processing/transport. Matching is by local name only, so namespaces do not affect
            // it. Via start elements are stored and not written, and every event from the first
            // via until the end of transport is suppressed.
            if (schemaLowerCase != null && (schemaLowerCase.endsWith("430.xsd") || schemaLowerCase.contains("ekarus"))) { // XML 4.3 files + eKARUS files
                boolean within_processing=false, within_transport=false, skipevents = false;
                QName qnameVia = null;
                HashMap<Integer,String> viaAttributes = new HashMap<Integer,String>();

                while(eventReader.hasNext()) {
                    XMLEvent event = eventReader.nextEvent();

                    if (event.isStartElement()) {

                        if ((event.asStartElement().getName().getLocalPart().equals("processing")))
                            within_processing = true;
                        else if (within_processing && (event.asStartElement().getName().getLocalPart().equals("transport")))
                            within_transport = true;
                        else if (within_transport && (event.asStartElement().getName().getLocalPart().equals("via"))) {
                            skipevents = true; // don't write via events, they are stored for correction
                            qnameVia = event.asStartElement().getName();
                            storeVia(event.asStartElement(), viaAttributes);
                        }
                    }
                    
                    // Peeking lets the replacement via be written before the event that precedes
                    // the closing transport tag, so it ends up inside transport.
                    XMLEvent nextevent = eventReader.peek();
                    if ( nextevent != null && nextevent.isEndElement() ) {

                        if (within_processing && (nextevent.asEndElement().getName().getLocalPart().equals("processing")))
                            within_processing = false;
                        else if (within_transport && (nextevent.asEndElement().getName().getLocalPart().equals("transport"))) {
                            within_transport = false;
                            skipevents = false;

							// rewrite a single via with the SydeRio intermediate
                            checkAddVia(event, viaAttributes, qnameVia, writer, modified);
                            verified = true;
                        }
                    }

                    if (!skipevents)
                        writer.add(event);

                }

            } else if (schemaLowerCase != null && schemaLowerCase.startsWith("http://www.syderio.ch/xsd/ebpp")) { // ebpp files
                boolean within_header=false, within_intermediate=false;
                boolean newevent = false;
                while(eventReader.hasNext()) {
                    XMLEvent event = eventReader.nextEvent();
                    // For ebpp documents, only the first characters event inside the first
                    // IntermediateEAN under a Header is checked. After that the flags are cleared
                    // and no further intermediate is looked at.
                    if (event.isStartElement() && (event.asStartElement().getName().getLocalPart().equals("Header"))) {
                        within_header = true;
                    } else if (event.isStartElement() && within_header && (event.asStartElement().getName().getLocalPart().equals("IntermediateEAN"))) {
                        within_intermediate = true;
                    }
                    if (within_intermediate && event.isCharacters()) {
                        String intermediate = event.asCharacters().getData();

                        if (!intermediate.equals(MGConfig.INTERMEDIATE_EAN)) {
                            // wrong intermediate => change
                            writer.add(XMLEventFactory.newInstance().createCharacters(MGConfig.INTERMEDIATE_EAN));
                            // newevent makes the loop drop the original characters event, so only
                            // the replacement text is written.
                            newevent = true;
                            mLog.warn("W2412: Received document with DocID["+lDocList.MDID+"]: Wrong intermediate["+intermediate+"] changed to ["+MGConfig.INTERMEDIATE_EAN+"]");
                            modified[0] = true;
                        }
                        // skip further searching for intermediate
                        within_intermediate = false;
                        within_header = false;
                        verified = true;
                    }

                    if (!newevent) { // if we have changed the event, we don't add the old one
                        writer.add(event);
                    } else {
                        newevent = false;
                    }
                }

            } else { // other files (intermediate element in header)
                boolean within_header=false;
                boolean newevent = false;
                while(eventReader.hasNext()) {
                    XMLEvent event = eventReader.nextEvent();

                    // For other schemas, the first intermediate element under a header is always
                    // replaced by the event that checkFixIntermediateStartElementEvent returns.
                    // That event is the original one when nothing needs changing.
                    if (event.isStartElement() && (event.asStartElement().getName().getLocalPart().equals("header"))) {
                        within_header = true;
                    } else if (event.isStartElement() && within_header && (event.asStartElement().getName().getLocalPart().equals("intermediate"))) {
                        // intermediate
                        writer.add(checkFixIntermediateStartElementEvent(event.asStartElement(), lDocList, modified));
                        newevent = true;
                        verified = true;
                        // skip further searching for intermediate
                        within_header = false;
                    }

                    if (!newevent) { // if we have changed the event, we don't add the old one
                        writer.add(event);
                    } else {
                        newevent = false;
                    }
                }
            }
            
            // The warning is not raised for xmitdocuments_400.xsd.
            if (!verified && !schemaLowerCase.endsWith("xmitdocuments_400.xsd"))
                mLog.warn("W2406: Received document with DocID["+lDocList.MDID+"]: Could not determine intermediate EAN (did not find intermediate or via element):intermediate was not verified");

            // The writer is flushed but not closed; the caller reads the ByteArrayOutputStream
            // right after this returns, so unflushed events would be lost.
            writer.flush();

        } catch (Exception ex) {
            mLog.error("E2407: Received document with DocID["+lDocList.MDID+"]: Exception["+ex.getMessage()+"]", ex);
            // On any exception the flag is reset, so the caller keeps the received bytes and
            // ignores whatever was partly written to out.
            modified[0] = false;
        }

        if (mLog.isDebugEnabled())
            mLog.debug("End of checking/fixing intermediate:xml was "+(modified[0] ? "" : "not ")+"modified");

        return modified[0];
    }

    private void storeVia(StartElement event, HashMap<Integer,String> viaAttributes)
    {
        // Both attributes are read without a namespace. If either is missing or sequence_id is not
        // a number, the exception reaches the caller's catch and the whole rewrite is abandoned.
        Attribute via = event.getAttributeByName(new QName("via"));
        Attribute sequence_id = event.getAttributeByName(new QName("sequence_id"));
        // Keyed by sequence number, so a repeated sequence_id overwrites the earlier value and
        // counts as a single via.
        viaAttributes.put(Integer.parseInt(sequence_id.getValue()), via.getValue());
    }

    private void checkAddVia(XMLEvent curevent, HashMap<Integer,String> viaAttributes, QName qnameVia, XMLEventWriter writer, boolean[] modified) throws XMLStreamException
    {
        // sort received intermediates by the seq start at 1, the last received intermediate among the vias will have the highest seq id
        // and needs to be set as the only via in corrective element
        TreeSet<Integer> seq_ids = new TreeSet(viaAttributes.keySet());
        // Any count other than one, for example vias with sequence 1 and 2, marks the document
        // modified, and all of them are replaced by one via.
        if (seq_ids.size() != 1) { // != only 1x via with SydeRio intermediate
            modified[0] = true;
            if (mLog.isDebugEnabled())
                mLog.debug("["+seq_ids.size()+"] instead of 1 ["+qnameVia+"] element:"+"rewriting xml with 1 such element containing SydeRio intermediate");
        } else { // 1x via found, is it with the MD intermediate value?
            // With exactly one entry, last() returns that single stored value.
            String intermediate = viaAttributes.get(seq_ids.last()); //the last via is kept
            if (!intermediate.equals(MGConfig.INTERMEDIATE_EAN)) {
                modified[0] = true;
                if (mLog.isDebugEnabled())
                    mLog.debug("xml contains 1 ["+qnameVia+"] as expected, but with wrong intermediate["+intermediate+"]:"+"rewriting xml with SydeRio intermediate");
            }
        }    
        
        XMLEventFactory eventFactory = XMLEventFactory.newInstance();
        
        // create corrected via element
        ArrayList<Attribute> attributes_new = new ArrayList<Attribute>();
        // The replacement always has the configured intermediate and sequence_id 1. It is written
        // even when nothing was wrong, so an unmodified document still gets one rebuilt via, but
        // its bytes are discarded because the flag stays false.
        attributes_new.add(eventFactory.createAttribute(new QName("via"), MGConfig.INTERMEDIATE_EAN));
        attributes_new.add(eventFactory.createAttribute(new QName("sequence_id"), Integer.toString(1)));
        writer.add(eventFactory.createStartElement(qnameVia, attributes_new.iterator(), null));
        // When the current event is already an end element, that event, the closing tag of the
        // last via, is written by the caller next and closes this start element.
        if (! curevent.isEndElement())
            writer.add(eventFactory.createEndElement(qnameVia, null));
        
        // clean the store 
        viaAttributes.clear();
    }

    // checks and fixes the ean_party attribute of the intermediate element
    private StartElement checkFixIntermediateStartElementEvent(StartElement event, CDocListResponse lDocList, boolean[] modified) {

        XMLEventFactory eventFactory = XMLEventFactory.newInstance();
        // Looked up without a namespace; if the attribute is missing, the element is returned
        // unchanged and no modification is recorded.
        Attribute att = event.getAttributeByName(new QName("ean_party"));

        if (att == null) {
            mLog.warn("W2408: Received document with DocID["+lDocList.MDID+"]: Could not determine intermediate EAN (did not find ean_party attribute):intermediate was not verified");
            return event;
        } else {
            String intermediate = att.getValue();

            if (!intermediate.equals(MGConfig.INTERMEDIATE_EAN)) {
                // rebuild the event with new attributes
                Iterator attributes = event.getAttributes();
                ArrayList<Attribute> attributes_new = new ArrayList<Attribute>();
                while (attributes.hasNext()) {
                    Attribute attribute = (Attribute)attributes.next();
                    if (attribute.getName().getLocalPart().equals("ean_party"))
                        attribute = eventFactory.createAttribute(new QName("ean_party"), MGConfig.INTERMEDIATE_EAN);
                    attributes_new.add(attribute);
                }

                mLog.warn("W2409: Received document with DocID["+lDocList.MDID+"]: Wrong intermediate["+intermediate+"] changed to["+MGConfig.INTERMEDIATE_EAN+"]");
                modified[0] = true;
                
                return eventFactory.createStartElement(event.getName(), attributes_new.iterator(), event.getNamespaces());
            } else {
                return event;
            }
        }
    }
}
