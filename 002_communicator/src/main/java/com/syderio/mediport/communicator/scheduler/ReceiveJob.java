/*
 * Pulls waiting documents for each configured client from the remote service and buffers each one
 * as bytes. It adjusts the intermediate EAN inside the XML, hands the document to the output
 * handler and marks it received. execute_internal drives this per client, asking for the document
 * list again until it comes back empty, the scheduler asks to stop or a document fails. All remote
 * calls for one document run while holding the client object's lock. parseXmlCheckIntermediate
 * streams the XML through a StAX reader and writer and chooses, by the root element's
 * schemaLocation, between appending a via element (430.xsd) and rewriting the header's
 * intermediate ean_party. storeVia, checkFixVia and checkFixIntermediateStartElementEvent are its
 * helpers and report changes through a shared one-element flag array.
 */
package com.syderio.mediport.communicator.scheduler;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.config.MultiClientConfig;
import com.syderio.mediport.communicator.iointerface.AIoHandler;
import com.syderio.mediport.communicator.iointerface.MGIoException;
import com.syderio.mediport.communicator.iointerface.MGOutputHandler;
import com.syderio.mediport.communicator.transport.RemoteClient;
import com.syderio.mediport.communicator.transport.RemoteClientException;
import com.syderio.mediport.communicator.utility.CDocument;
import com.syderio.mediport.communicator.utility.CTransportLog;
import com.syderio.mediport.communicator.utility.MGStream;
import com.syderio.mediport.communicator.utility.Utility;
import com.syderio.mediport.communicator.xml.XmlParserException;
import com.syderio.mediport.communicator.xml.XmlSaxParser;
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
import javax.xml.stream.XMLResolver;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartDocument;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.apache.log4j.Logger;

/**
 * Class ReceiveJob. This job will receive document
 */
public class ReceiveJob extends SkipableJob
{
    // logger
    private static Logger mLog = Logger.getLogger(ReceiveJob.class);

    // counter for statistics
    public static int mNbrDocReceive = 0;

    // constructor
    public ReceiveJob()
    {
        ;
    }

    /**
     * This function get the list of new documents, gets the document and invokes IO interface
     * @see com.syderio.mediport.communicator.scheduler.SkipableJob#execute_internal()
     */
    @Override
    public void execute_internal()
    {
        // local declaration elements classes to be used to receive document
        ByteArrayOutputStream lOut = null;
        // Streams are declared outside the client loop so the finally block can close them; each
        // document overwrites them, so the finally block only sees the ones left from the last
        // document handled for a client.
        ByteArrayOutputStream lOut2 = null;
        InputStream lIn = null;
        InputStream lIn2 = null;
        CDocument lDoc = null;
        CDocListResponse lDocList = null;
        // Set by an output or I/O failure on a document; the list loop and the refetch check it,
        // so no further list is requested for this client after a failure.
        boolean lHasError = false;

        // loop among all the clients
        for(int lCount=0; lCount<MGConfig.MultiClientList.size(); lCount++)
        {
            MultiClientConfig lMCC = (MultiClientConfig) MGConfig.MultiClientList.get(lCount);
            // An error ends the documents of this client only; the next client starts afresh.
            lHasError = false;

            // check if certificate / client must be changed
            if(!Utility.changeCert())
            {
                // TRANSPORTLOG Timestamp for Job
                long lJob = System.currentTimeMillis();

                // A RemoteClientException from listing, fetching or updating status escapes both
                // loops and ends this client's run; the catch below logs it and the next client is
                // still processed.
                try
                {
                    // get client instance
                    RemoteClient lClient = RemoteClient.getInstance(MGConfig.REMOTECLIENT_CLASSNAME);

                    // get list of documents
                    Vector lList = lClient.getDocumentList(lMCC);

                    // Repeats fetch-and-process rounds: after each full pass over a list the list
                    // is requested again, so this ends only on a null or empty list, a stop
                    // request or a failed document.
                    while (lList != null && lList.size() > 0 && !MyScheduler.getHasToStop() && !lHasError)
                    {
                        // loop thru list
                        Iterator lIt = lList.iterator();
                        // The inner pass checks only the stop flag, so once lHasError is set the
                        // remaining entries of the current list are still attempted; the flag
                        // takes effect at the refetch and the outer condition.
                        while (lIt.hasNext() &&!MyScheduler.getHasToStop())
                        {
                            // get next list entry
                            lDocList = (CDocListResponse) lIt.next();
                            // a failure before the document is built names no earlier document
                            lDoc = null;
                            // PartnerUpdateJob also synchronizes on the object getInstance
                            // returns, so when both jobs get the same instance their remote calls
                            // for a document do not interleave.
                            synchronized (lClient)
                            {
                                try
                                {
                                    // read document
                                    lIn = lClient.getDocument(lDocList.MDID, lMCC);

                                    // write document into byte stream
                                    lOut = new ByteArrayOutputStream();
                                    // The whole document is buffered in memory so its bytes can be
                                    // read twice, once for the intermediate rewrite and once for
                                    // the receiver EAN.
                                    MGStream.copy(lIn, lOut);
                                    lIn.close();
                                    lOut.close();
                                    byte[] lOutBytes = lOut.toByteArray();
                                    
                                    // The rewrite reads a fresh stream over the buffered bytes; if
                                    // it fails or changes nothing, lOutBytes keeps the original
                                    // content and whatever was written to lOut2 is ignored.
                                    lIn2 = new ByteArrayInputStream(lOutBytes);
                                    lOut2 = new ByteArrayOutputStream();
                                    
                                    // check/fix intermediate in xml content
                                    if (parseXmlCheckIntermediate(lIn2, lOut2, lDocList)) {
                                        // document has been modified
                                        // --> use new content
                                        lOutBytes = lOut2.toByteArray();
                                    }
                                    
                                    // write data in new CDocument
                                    lDoc = new CDocument();
                                    // The document carries the configured intermediate id and the
                                    // content type reported in the list entry.
                                    lDoc.setIntermediateID(MGConfig.INTERMEDIATE_ID);
                                    lDoc.setTransportType(lDocList.CONTENTTYPE);
                                    lDoc.setXmlContent(lOutBytes);

                                    // When enabled, the receiver EAN is read from the possibly
                                    // rewritten content: the biller EAN for a response, otherwise
                                    // the insurance EAN; if parsing fails or finds no values,
                                    // mReceiverEan is left unset and processing continues.
                                    if(MGConfig.PARSE_RECEIVER)
                                    {
                                        // SPECIAL: parse document to get Receiver-EAN
                                        try
                                        {
                                            XmlSaxParser lParser = new XmlSaxParser(XmlSaxParser.GETDOC);    
                                            ByteArrayInputStream lByteArrayInputStream = new ByteArrayInputStream(lDoc.mXmlContent);        
                                            CGetDoc lCGetDoc = lParser.parseGetDoc(lByteArrayInputStream);
                                            
                                            if(lCGetDoc.mValuesFound)
                                            {
                                                if(lCGetDoc.mIsResponse)
                                                    lDoc.mReceiverEan = lCGetDoc.mBillerEAN;
                                                else
                                                    lDoc.mReceiverEan = lCGetDoc.mInsuranceEAN;
                                            }
                                        }
                                        catch(XmlParserException ex)
                                        {
                                            // ignore this exception
                                        }
                                    }

                                    // A new MGOutputHandler is used for each document; an
                                    // MGIoException from it skips the status update below, so that
                                    // document is not marked received.
                                    AIoHandler lHandler = new MGOutputHandler();
                                    lHandler.output(lDoc, lMCC);

                                    // Update DB and TransportLog
                                    if(lDocList!=null)
                                    {
                                        // Update Database
                                        lClient.setStatus(lDocList.MDID, MGConfig.SDS_DOC_RECEIVED, lMCC);

                                        // TRANSPORTLOG
                                        CTransportLog lLog = new CTransportLog(lDocList.SENDERDN, lDocList.MDID, lDocList.DOCTYPE, null,
                                                200, lJob, lDoc.mFileIdentifier);

                                        mLog.info("I2401: EAN[" + lMCC.getEan() + "] RECEIVE DOC OK" + lLog.toString());
                                        // Counts documents that were output and marked received;
                                        // it is static, so it sums over all ReceiveJob instances,
                                        // and nothing here resets it.
                                        mNbrDocReceive++;
                                    }
                                }
                                catch (MGIoException me)
                                {
                                    // Either failure ends the current list and, through lHasError,
                                    // any further fetching for this client.
                                    lHasError = true;
                                    // lDocList is the entry being processed, so the log names the
                                    // document id that failed.
                                    mLog.error("E2401: Using IOInterface failed. ["+me.getMessage()+"] for DocID[" + lDocList.MDID + "]");
                                }
                                catch (IOException ioEx)
                                {
                                    lHasError = true;
                                    mLog.error("E2402: Receiving document failed. [" + ioEx.getMessage() + "] for DocID[" + lDocList.MDID + "]");
                                }
                            }
                        }
                        // A failed round ends without asking for a new list, and the outer while
                        // then exits on lHasError.
                        if(!lHasError)
                            lList = lClient.getDocumentList(lMCC);
                    }
                }
                catch (RemoteClientException remEx)
                {
                    // The exception may carry the list entry it concerns; lDoc is the document
                    // last built in this run, or null if none was built since the current entry
                    // began, so the log only names a file identifier when one exists.
                    lDocList = remEx.getDocListResponse();
    
                    // log failure
                    if(lDocList!=null)
                    {
                        // TRANSPORTLOG
                        CTransportLog lLog = new CTransportLog(lDocList.SENDERDN, lDocList.MDID, lDocList.DOCTYPE, null, remEx.getState(),
                                lJob, lDoc != null ? lDoc.mFileIdentifier : null);

                        mLog.error("E2403: RECEIVE DOC FAILED [" + lLog.toString() + "]");
                    }
                    else
                        mLog.error("E2404: RECEIVE DOC FAILED [" + remEx.getMessage() + "]");
                }
                finally
                {
                    // Closes the streams left from the last document; on success lIn was already
                    // closed above, and closing the byte-array streams has no effect.
                    try
                    {
                        if (lIn != null)
                            lIn.close();
    
                        if (lOut != null)
                            lOut.close();
                        
                        if (lIn2 != null)
                            lIn2.close();
                        
                        if (lOut2 != null)
                            lOut2.close();
                    }
                    catch (IOException pIoEx)
                    {
                        // only log
                        mLog.warn("W2401: ReceiveJob.execute_internal IOException[" + pIoEx.getMessage() + "]");
                    }
                }
            }
        }
    }

    /**
     * Reads the xml-content. Tries to determine xsd-version (3.xsd or 430.xsd) from the first element.
     * In case of 430.xsd a via-element with the intermediate EAN is appended
     * if the last via-element in /processing/transport has a different EAN.
     * In case of 3.xsd the ean_party in /header/intermediate is set to the intermediate EAN.
     * 
     * @param in InputStream
     * @param out OutputStream
     * @param lDocList CDocListResponse
     * @return true if document has been modified, false otherwise
     */
    private boolean parseXmlCheckIntermediate (InputStream in, OutputStream out, CDocListResponse lDocList) {
        // Held in an array so the helpers can set it as an out-parameter; it becomes true only
        // when a via element was appended or an ean_party value was replaced.
        boolean[] modified = new boolean[1];
        modified[0] = false;
            
        try {
            XMLInputFactory inputFactory = XMLInputFactory.newInstance();
            // External entities are switched off and the resolver answers every entity lookup with
            // empty content, so the reader does not load the resource an entity refers to.
            inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
            inputFactory.setXMLResolver(new XMLResolver() {
                public Object resolveEntity(String publicID, String systemID, String baseURI, String namespace) throws XMLStreamException {
                    return new ByteArrayInputStream(new byte[0]);
                }
            });
            XMLEventReader eventReader = inputFactory.createXMLEventReader(in);
            // The rewritten copy keeps the encoding its declaration names, UTF-8 if it names none.
            StartDocument lStart = (StartDocument) eventReader.peek();
            // The first event of a new reader is the StartDocument; it is peeked rather than
            // consumed, so the loop below still copies it to the writer, and its declared encoding
            // is kept for the output.
            XMLEventWriter writer = XMLOutputFactory.newInstance().createXMLEventWriter(out, lStart.encodingSet() ? lStart.getCharacterEncodingScheme() : "UTF-8");

            // check if 3 or 430
            // 430: validate via-elements
            // 3: check intermediate->ean-party attribute
            String schema = null;
            // Copies events up to and including the first start element, then stops; only that
            // root element decides the branch, and only when it is named request, response or
            // transmission.
            while (eventReader.hasNext()) {
                XMLEvent event = eventReader.nextEvent();
                writer.add(event);

                if (event.isStartElement()) {
                    if (event.asStartElement().getName().getLocalPart().equals("request") ||
                        event.asStartElement().getName().getLocalPart().equals("response") ||
                        event.asStartElement().getName().getLocalPart().equals("transmission"))
                    {
                        StartElement elem = (StartElement) event;
                        // schemaLocation is read in the XML Schema instance namespace; a value
                        // ending in 430.xsd selects the via branch, and any other value, missing
                        // included, selects the header branch.
                        Attribute att = elem.getAttributeByName(new QName("http://www.w3.org/2001/XMLSchema-instance", "schemaLocation"));
                        if (att != null) {
                            schema = att.getValue(); 
                        }
                    }
                    
                    // first start element reached: break
                    break;
                }
            }
            
            // in case of 430 we validate via-elements
            // in case of 3 we validate interemediate
            if(schema != null && schema.endsWith("430.xsd")) {
                // ###### 430 ##########
                // validate via-elements
                
                // tags
                boolean within_processing = false;
                // The two flags track the path /processing/transport; via elements are recorded
                // only inside it.
                boolean within_transport = false;
    
                // store qname of via-element
                QName qnameVia = null;
                // store information about via-elements
                HashMap<Integer, String> viaAttributes = new HashMap<Integer, String>();
    
                // store within transport last characters event
                XMLEvent charevent = null;
    
                // Set when checkFixVia has already written the current event, so the main loop
                // must not write it again.
                boolean eventadded = false;
            
                // Each event is examined, then the next one is peeked; when the next one ends
                // transport, the via check runs with the current event, so an appended via lands
                // just before </transport>.
                while (eventReader.hasNext()) 
                {
                    XMLEvent event = eventReader.nextEvent();
                    
                    if (event.isStartElement()) {
                        // /processing
                        if (event.asStartElement().getName().getLocalPart().equals("processing")) 
                            within_processing = true;
                        // /processing/transport
                        else if (within_processing && event.asStartElement().getName().getLocalPart().equals("transport"))
                        {
                            within_transport = true;
                            
                            // remember characters event following the transport start element
                            XMLEvent event2 = eventReader.peek();
                            // The whitespace right after <transport> is kept and written again
                            // before an appended via, reusing the document's own formatting.
                            if(event2.isCharacters())
                                charevent = event2;
                        }
                        // ./processing/transport/via
                        else if (within_transport && event.asStartElement().getName().getLocalPart().equals("via"))
                        {
                            qnameVia = event.asStartElement().getName();
                            // Example: via elements with sequence_id 214 and 215 are stored as
                            // keys 214 and 215, each mapped to its via value.
                            storeVia(event.asStartElement(), viaAttributes);
                        }
                    }
                    
                    // doing stuff before inserting via-element
                    XMLEvent nextevent = eventReader.peek();
                    if (nextevent != null && nextevent.isEndElement()) {
                        // comming from within_processing --> nothing special to do if found
                        if(within_processing && nextevent.asEndElement().getName().getLocalPart().equals("processing"))
                        {
                            within_processing = false;
                        }
                        // comming from within_transport
                        else if(within_transport && nextevent.asEndElement().getName().getLocalPart().equals("transport"))
                        {
                            within_transport = false;
                            // Runs once per transport section with the event just before
                            // </transport>, typically the end of the last via or whitespace.
                            eventadded = checkFixVia(event, viaAttributes, qnameVia, writer, charevent, lDocList, modified);
                        }
                    }
                    
                    // add event, if not already done above
                    if(!eventadded)
                    {
                            writer.add(event);
                    }
                    else 
                    {
                        eventadded = false;
                    }
                }
            }
            else {
                // verify the intermediate in header
                // against the fixed intermediate EAN
                boolean within_header = false;
                boolean newevent = false;
                
                // intermediate has been verified and checked/fixed if necessary?
                boolean verified = false;
                
                while (eventReader.hasNext()) 
                {
                    XMLEvent event = eventReader.nextEvent();
                    
                    if (event.isStartElement()) {
                        // /header
                        if (event.asStartElement().getName().getLocalPart().equals("header"))
                            within_header = true;
                        
                        // check intermediate start element and modify if necessary
                        else if (within_header && event.asStartElement().getName().getLocalPart().equals("intermediate"))
                        {
                            // The possibly rebuilt intermediate start element is written in place
                            // of the original, and newevent stops the original from being written
                            // as well.
                            writer.add(checkFixIntermediateStartElementEvent(event.asStartElement(), lDocList, modified));
                            newevent = true;
                            
                            // stop this
                            // important for single header tag (<intermediate/>)...
                            verified = true;
                            // Clearing within_header means only the first intermediate inside the
                            // header is checked; the flag is not cleared at </header>, so it stays
                            // set until an intermediate is found.
                            within_header = false;
                        }
                    }
                    
                    // add event, if not already done above
                    if(!newevent)
                    {
                        writer.add(event);
                    }
                    else 
                    {
                        newevent = false;
                    }
                }
                
                // verified is also set when ean_party is missing; in that case the helper has
                // logged its own warning instead.
                if(!verified) {
                    mLog.warn("W2406: Received document with DocID["+lDocList.MDID+"]: Could not determine intermediate EAN (did not find intermediate element):intermediate was not verified");
                }
            }
    
           // Flushing pushes the buffered events into the output stream before the caller reads
           // its bytes.
           writer.flush();
        }
        catch (Exception ex)
        {
            mLog.error("E2407: Received document with DocID["+lDocList.MDID+"]: Exception[" + ex.getMessage() + "]", ex);
            // On any failure the caller must keep the original bytes, so a partial write into out
            // is discarded by reporting false.
            modified[0] = false;
        }

        return modified[0];
    }

    // store information about a via-element
    private void storeVia(StartElement event, HashMap<Integer, String> viaAttributes) {
        // inputs like:
        // <via via="7601001304307" lang="DE" format="XML" sequence_id="215" attempt="1" xsl="Mediport.xsl"/>
        
        Attribute via = event.getAttributeByName(new QName("via"));
        // Keyed by the numeric sequence_id so checkFixVia can find the highest one; a repeated
        // sequence_id keeps the via value of the later element.
        Attribute sequence_id = event.getAttributeByName(new QName("sequence_id"));
        
        viaAttributes.put(Integer.valueOf(sequence_id.getValue()), via.getValue());
    }

    // validate via-elements, append one with the intermediate EAN if missing
    private boolean checkFixVia(XMLEvent curevent, HashMap<Integer, String> viaAttributes, QName qnameVia, XMLEventWriter writer, XMLEvent charevent, CDocListResponse lDocList, boolean[] modified) throws XMLStreamException {
        boolean eventadded = false;
        
        // The TreeSet orders ids numerically, so last() is the highest sequence_id, not the last
        // via in document order.
        TreeSet<Integer> seq_ids = new TreeSet<Integer>(viaAttributes.keySet());
        String last_intermediate = viaAttributes.get(seq_ids.last());
        
        // intermediate ean changed?
        if(!last_intermediate.equals(MGConfig.INTERMEDIATE_EAN))
        {
            // An end element, such as the last via's end, is written first so the new via follows
            // it; other events, such as whitespace before </transport>, are written by the caller
            // after the new via.
            if(curevent.isEndElement()) {
                // add end element first
                writer.add(curevent);
                eventadded = true;
            }
            
            XMLEventFactory     eventFactory    = XMLEventFactory.newInstance();

            ArrayList<Attribute> attributes_new = new ArrayList<Attribute>();
            attributes_new.add(eventFactory.createAttribute(new QName("via"), MGConfig.INTERMEDIATE_EAN));
            // Example: a highest sequence_id of 215 gives the new via sequence_id 216 with the
            // configured intermediate EAN; attributes such as lang or format are not copied.
            attributes_new.add(eventFactory.createAttribute(new QName("sequence_id"), Integer.toString(seq_ids.last().intValue()+1)));

            
            // insert additional characters event to keep formating informations
            if(charevent != null)
                writer.add(charevent);
            
            // The new via reuses the qualified name of the last via recorded, so it keeps the same
            // namespace and prefix.
            writer.add(eventFactory.createStartElement(qnameVia, attributes_new.iterator(), null));
            writer.add(eventFactory.createEndElement(qnameVia, null));
            
            mLog.info("I2410: Received document with DocID["+lDocList.MDID+"]: Added via-element with EAN["+MGConfig.INTERMEDIATE_EAN+"]");
            modified[0] = true;
        }

        // Cleared whether or not a via was added, so a later transport section starts with an
        // empty map.
        viaAttributes.clear();
        
        return eventadded;
    }

    // check ean-party attribute of intermediate-element
    private StartElement checkFixIntermediateStartElementEvent(StartElement event, CDocListResponse lDocList, boolean[] modified) {
        XMLEventFactory     eventFactory    = XMLEventFactory.newInstance();

        // get attribute value
        Attribute att = event.getAttributeByName(new QName("ean_party"));
        // Without ean_party the element is returned unchanged and the modified flag keeps its
        // previous value.
        if(att == null)
        {
            // this shouldn't happen
            mLog.warn("W2408: Received document with DocID["+lDocList.MDID+"]: Could not determine intermediate EAN (did not find ean_party attribute):intermediate was not verified");
            return event;
        }
        
        String intermediate = att.getValue();
        // intermediate ean changed?
        if(!intermediate.equals(MGConfig.INTERMEDIATE_EAN))
        {
            // fix it here
            Iterator attributes = event.getAttributes();
            ArrayList<Attribute> attributes_new = new ArrayList<Attribute>();
            // Rebuilds the attribute list in its original order, swapping only ean_party for a new
            // attribute that holds the configured EAN.
            while (attributes.hasNext()) {
                Attribute attribute = (Attribute) attributes.next();
            
                if(attribute.getName().getLocalPart().equals("ean_party"))
                    attribute = eventFactory.createAttribute(new QName("ean_party"), MGConfig.INTERMEDIATE_EAN);
                
                attributes_new.add(attribute);
            }
            
            mLog.warn("W2409: Received document with DocID["+lDocList.MDID+"]: Wrong intermediate["+intermediate+"] changed to["+MGConfig.INTERMEDIATE_EAN+"]");
            modified[0] = true;
            
            // The rebuilt element keeps the original name and namespace declarations.
            return eventFactory.createStartElement(event.getName(), attributes_new.iterator(), event.getNamespaces());
        }
        else
        {
            return event;
        }                                            
    }
}
