/*
 * Streams an XML document from input to output one event at a time and rewrites it on the way. The
 * request element's attribute naming ekarus_x240.xsd is changed to name hospitalMCDRequest_430
 * instead. Once that has happened, Signature and record_bfs subtrees are dropped, and certain
 * attributes are removed from record_drg, grouper, diagnosis and procedure. convert(InputStream,
 * OutputStream) builds the reader and the layered writers and hands them to converterLoop, which
 * reads and sets the instance flag schemalocationChanged. Input with EncryptedData, or with no
 * matching schema location, ends in an exception, and convert(byte[]) turns these two cases into a
 * null result.
 */
package ch.syderio.commons.xml.xmllib.converter.impl;

import ch.syderio.commons.xml.xmllib.converter.IXmlConverter;
import ch.syderio.commons.xml.xmllib.converter.exceptions.XmlConverterException;
import ch.syderio.commons.xml.xmllib.converter.exceptions.XmlHasSchemalocationError;
import ch.syderio.commons.xml.xmllib.converter.exceptions.XmlIsEncryptedException;

import com.ctc.wstx.stax.WstxOutputFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javanet.staxutils.IndentingXMLStreamWriter;

import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartDocument;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.apache.log4j.Logger;
import org.codehaus.stax2.XMLStreamWriter2;

/**
 * Hier findet die eigentliche Umwandlung des XML statt.
 * Hinweis: Als Implementierung wurde die StAX-API verwendet.
 *
 */
public class XmlConverterImplEKarusToHospMCDReq implements IXmlConverter {

    /**
     * Every message is logged with a code such as W10.0132.002, so each failure point can be told
     * apart in the log.
     */
    private static final Logger mLog = Logger.getLogger(XmlConverterImplEKarusToHospMCDReq.class);
    /**
     * Shared by all conversions to build the replacement attributes and start elements that stand
     * in for rewritten input events.
     */
    private static final XMLEventFactory eventFactory = XMLEventFactory.newInstance();
    /*Speichert ob waerend der Verarbeitung die Schemalocation erkannt wurde*/
    private boolean schemalocationChanged = false;

    /**
     * Wandelt die XML Daten aus pXmlRawDataStream um.
     * Schreibt das resultierende XML in pXmlDataOutputStream.
     * <br/>
     * @param pXmlRawDataStream Inputstream mit den Daten die in das XML geschrieben werden sollen
     * @param pXmlDataOutputStream OutputStream to store output data
     * @throws ch.syderio.commons.xml.xmllib.converter.exceptions.XmlConverterException
     * @throws ch.syderio.commons.xml.xmllib.converter.exceptions.XmlIsEncryptedException
     * @throws ch.syderio.commons.xml.xmllib.converter.exceptions.XmlHasSchemalocationError
     * 
     */
    public void convert(InputStream pXmlRawDataStream, OutputStream pXmlDataOutputStream)
            throws XmlConverterException, XmlIsEncryptedException, XmlHasSchemalocationError {

        // All three are declared outside the try so that finally can close whatever was created;
        // null means that creation never got that far.
        XMLEventWriter writer = null;
        XMLStreamWriter2 streamWriter = null;
        XMLEventReader reader = null;
        try {
            // Eingabestream mit dem XML, externe Entities werden nicht aufgeloest
            XMLInputFactory inputFactory = XMLInputFactory.newInstance();
            // With external entities off, an entity reference pointing outside the document is not
            // fetched or expanded while reading.
            inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
            reader = inputFactory.createXMLEventReader(pXmlRawDataStream);

            // Ausgangsstream mit dem konvertieren outputFactory String
            WstxOutputFactory of = (WstxOutputFactory) WstxOutputFactory.newInstance();
            // With this Woodstox setting, an element that gets no content is written as one empty
            // tag instead of a start and end tag pair.
            of.getConfig().enableAutomaticEmptyElements(true);
            // The cast gives access to writeRaw, which converterLoop uses to write the XML
            // declaration by hand.
            streamWriter = (XMLStreamWriter2) of.createXMLStreamWriter(pXmlDataOutputStream);
            // Layering is event writer over indenting writer over streamWriter. Events come out
            // indented, while raw header text goes straight to streamWriter, ahead of any event
            // output.
            writer = of.createXMLEventWriter(new IndentingXMLStreamWriter(streamWriter));

            // converterLoop throws XmlHasSchemalocationError after the whole input has been copied
            // when no request attribute was rewritten, so bytes may already be in the output
            // stream.
            converterLoop(reader, streamWriter, writer, pXmlDataOutputStream);

            // The event writer is flushed first so that its buffered XML reaches
            // pXmlDataOutputStream before that stream is flushed.
            writer.flush();
            pXmlDataOutputStream.flush();
        } catch (IOException ex) {
            String message = "Ein IO Error ist aufgetreten beim schreiben in den Output Stream";

            mLog.warn("W10.0132.001 " + message, ex);
            // I/O errors are wrapped so that callers only see the converter's own exception types.
            throw new XmlConverterException(message, ex);
        } catch (XMLStreamException ex) {
            String message = "Beim Lesen oder Schreiben des XML Files ist ein Fehler aufgetreten";

            mLog.warn("W10.0132.002 " + message, ex);
            throw new XmlConverterException(message, ex);
        } catch (XmlIsEncryptedException ex) {
            // Rethrown as is, so the catch-all below cannot wrap it, and callers can tell
            // encrypted input apart from a failed conversion.
            throw ex;
        } catch (XmlHasSchemalocationError ex) {
            // Passed on unwrapped: the input is no x240 document, convert(byte[]) gives null.
            throw ex;
        } catch (Exception ex) {
            // Catches whatever the earlier clauses did not, including runtime errors and the
            // XmlConverterException thrown by converterLoop, and wraps it with the original
            // message.
            mLog.warn("W10.0132.003 Exception", ex);
            throw new XmlConverterException(ex.getMessage(), ex);
        } finally {
            // The closes run in order: event writer, stream writer, reader, output stream. Each
            // failure is only logged, so a failing close does not stop the ones after it.
            if (writer != null) {
                try {
                    writer.close();
                } catch (XMLStreamException ex) {
                    mLog.warn("W10.0132.020 Exception in close", ex);
                }
            }
            if (streamWriter != null) {
                try {
                    streamWriter.close();
                } catch (XMLStreamException ex) {
                    mLog.warn("W10.0132.021 Exception in close", ex);
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (XMLStreamException ex) {
                    mLog.warn("W10.0132.022 Exception in close", ex);
                }
            }
            try {
                // The caller's output stream is always closed here, even on failure; this method
                // never calls close on pXmlRawDataStream.
                pXmlDataOutputStream.close();
            } catch (IOException ex) {
                mLog.warn("W10.0132.023 Exception in close", ex);
            }
        }
    }

    /**
     * Copies events from reader to writer until the input ends or a container end element has been
     * written, then requires that a schema location was rewritten. streamWriter must be the writer
     * under writer, or the raw header lands in a different stream from the events.
     */
    public void converterLoop(XMLEventReader reader, XMLStreamWriter2 streamWriter, XMLEventWriter writer, OutputStream pXmlDataOutputStream)
            throws XmlConverterException, XmlIsEncryptedException, XmlHasSchemalocationError {

        XMLEvent event = null;
        // Reset for each call, so a rewrite seen in an earlier conversion on this instance cannot
        // enable the removal branches for this input.
        schemalocationChanged = false;
        boolean continueLoop = true;
        try {
            // Branches that test schemalocationChanged only act on elements that come after the
            // request start element; anything earlier, such as a Signature, is copied unchanged.
            while (reader.hasNext() && continueLoop) {
                event = reader.nextEvent();
                // The prefix is compared ignoring case, and an unprefixed end tag has an empty
                // prefix, so it never matches. For example, </container:x> is written and the loop
                // ends, and any events after it are neither read nor written.
                if (event.isEndElement() && event.asEndElement().getName().getPrefix().equalsIgnoreCase("container")) {
                    continueLoop = false;
                    writer.add(event);
                } else if (event.isStartDocument()) {
                    // Header muss extra behandelt werden
                    if (mLog.isDebugEnabled()) {
                        mLog.debug("D10.0132.004 Schreibe Header");
                    }
                    // The header is written raw on the underlying writer, past the event and
                    // indenting layers. The declaration repeats the input's version, and adds
                    // encoding (UTF-8, that of the output) and standalone only if the input set them.
                    StartDocument sd = (StartDocument) event;
                    streamWriter.writeRaw("<?xml version=\"");
                    streamWriter.writeRaw(sd.getVersion());
                    streamWriter.writeRaw("\"");
                    if (sd.encodingSet()) {
                        streamWriter.writeRaw(" encoding=\"");
                        streamWriter.writeRaw("UTF-8");
                        streamWriter.writeRaw("\"");
                    }
                    if (sd.standaloneSet()) {
                        streamWriter.writeRaw(" standalone=\"");
                        streamWriter.writeRaw(sd.isStandalone() ? "yes" : "no");
                        streamWriter.writeRaw("\"");
                    }
                    // The newline puts the first element on its own line, since the indenting
                    // layer never saw this header.
                    streamWriter.writeRaw("?>\n");
                } else if (event.isStartElement() && event.asStartElement().getName().getLocalPart().equalsIgnoreCase("EncryptedData")) {
                    // Verschluesselte Daten werden nicht konvertiert
                    String message = "EncryptedData was found, nothing changed in the XML";

                    if (mLog.isDebugEnabled()) {
                        mLog.debug("D10.0132.005 " + message);
                    }
                    // Output written before this point stays in the stream; convert closes it, and
                    // convert(byte[]) then discards it and returns null.
                    throw new XmlIsEncryptedException(message);
                } else if (schemalocationChanged && event.isStartElement() && event.asStartElement().getName().getLocalPart().equalsIgnoreCase("Signature")) {
                    // XML Signatur löschen wenn Schemalocation umbenannt wurde
                    if (mLog.isDebugEnabled()) {
                        mLog.debug("D10.0132.006 lösche XML Signatur");
                    }
                    // Reads past every event inside the Signature, nested elements included, up to
                    // its matching end tag by local name. None of them is written, so the whole
                    // subtree is dropped.
                    do {
                        event = reader.nextEvent();
                    } while (!event.isEndElement() || !event.asEndElement().getName().getLocalPart().equalsIgnoreCase("Signature"));
                    // End Element ignorieren
                    // Character hinter der Signatur löschen
                    if (reader.peek().isCharacters()) {
                        reader.nextEvent();
                    }
                } else if (event.isStartElement() && event.asStartElement().getName().getLocalPart().equalsIgnoreCase("request")) {
                    if (mLog.isDebugEnabled()) {
                        mLog.debug("D10.0132.007 Änderer Request Element");
                    }

                    // The start element is rebuilt from a new attribute list, since StAX events
                    // cannot be changed in place; namespace declarations are carried over
                    // unchanged.
                    StartElement se = event.asStartElement();
                    List attributes = new ArrayList();
                    Iterator it = se.getAttributes();

                    while (it.hasNext()) {
                        Attribute at = (Attribute) it.next();
                        // The match ignores case, so both eKarus_X240.xsd and EKARUS_X240.XSD in
                        // any attribute value count.
                        if (at.getValue().toLowerCase().indexOf("ekarus_x240.xsd") >= 0) {
                            // Setting the flag switches on the Signature, record_drg, grouper,
                            // diagnosis, procedure and record_bfs branches for the rest of the
                            // input, and lets the final check pass.
                            schemalocationChanged = true;
                            // The first "ekarus_x240", in any case, is replaced and the rest of
                            // the value is kept as it is. For example, "NS eKarus_X240.xsd" becomes
                            // "NS hospitalMCDRequest_430.xsd".
                            String newValue = at.getValue().replaceFirst("(?i)ekarus_x240", "hospitalMCDRequest_430");
                            at = eventFactory.createAttribute(at.getName(), newValue);
                        }
                        // Every attribute is kept in its original order; only a matching value is
                        // replaced.
                        attributes.add(at);
                    }
                    // Element mit neuen Attribute wieder schreiben
                    writer.add(eventFactory.createStartElement(se.getName(), attributes.iterator(), se.getNamespaces()));
                } else if (schemalocationChanged && event.isStartElement() && event.asStartElement().getName().getLocalPart().equalsIgnoreCase("record_drg")) {
                    // case_id (Zusatz) Lösche Attribut von Element record_drg
                    if (mLog.isDebugEnabled()) {
                        mLog.debug("D10.0132.008 Änderer record_drg Element");
                    }

                    // case_id is matched by local name ignoring case and namespace; all other
                    // attributes of record_drg are kept.
                    StartElement se = event.asStartElement();
                    List attributes = new ArrayList();
                    Iterator it = se.getAttributes();
                    while (it.hasNext()) {
                        Attribute at = (Attribute) it.next();
                        if (!at.getName().getLocalPart().equalsIgnoreCase("case_id")) {
                            attributes.add(at);
                        }
                    }
                    // Element mit neuen Attribute wieder schreiben
                    writer.add(eventFactory.createStartElement(se.getName(), attributes.iterator(), se.getNamespaces()));
                } else if (schemalocationChanged && event.isStartElement() && event.asStartElement().getName().getLocalPart().equalsIgnoreCase("grouper")) {
                    // Lösche: bfs_residence_before_admission, bfs_admission_type, bfs_admitting_authority, bfs_decision_for_exit, bfs_residence_after_exit Attribute von Element grouper
                    if (mLog.isDebugEnabled()) {
                        mLog.debug("D10.0132.009 Lösche Attribute aus grouper Element");
                    }
                    // For example, a grouper with bfs_admission_type and version attributes is
                    // written with version only.
                    StartElement se = event.asStartElement();
                    List attributes = new ArrayList();
                    Iterator it = se.getAttributes();
                    while (it.hasNext()) {
                        Attribute at = (Attribute) it.next();
                        if (!at.getName().getLocalPart().equalsIgnoreCase("bfs_residence_before_admission")
                                && !at.getName().getLocalPart().equalsIgnoreCase("bfs_admission_type")
                                && !at.getName().getLocalPart().equalsIgnoreCase("bfs_admitting_authority")
                                && !at.getName().getLocalPart().equalsIgnoreCase("bfs_decision_for_exit")
                                && !at.getName().getLocalPart().equalsIgnoreCase("bfs_residence_after_exit")) {
                            attributes.add(at);
                        }
                    }
                    // Element mit neuen Attribute wieder schreiben
                    writer.add(eventFactory.createStartElement(se.getName(), attributes.iterator(), se.getNamespaces()));
                } else if (schemalocationChanged && event.isStartElement() && event.asStartElement().getName().getLocalPart().equalsIgnoreCase("diagnosis")) {
                    // Lösche: bfs_tumor_activity_of_the_diagnosis Attribute von Element diagnosis
                    if (mLog.isDebugEnabled()) {
                        mLog.debug("D10.0132.010 Lösche bfs_tumor_activity_of_the_diagnosis Attribut aus diagnosis Element");
                    }
                    // Only bfs_tumor_activity_of_the_diagnosis is removed from diagnosis; the
                    // element and its content are still copied.
                    StartElement se = event.asStartElement();
                    List attributes = new ArrayList();
                    Iterator it = se.getAttributes();
                    while (it.hasNext()) {
                        Attribute at = (Attribute) it.next();
                        if (!at.getName().getLocalPart().equalsIgnoreCase("bfs_tumor_activity_of_the_diagnosis")) {
                            attributes.add(at);
                        }
                    }
                    // Element mit neuen Attribute wieder schreiben
                    writer.add(eventFactory.createStartElement(se.getName(), attributes.iterator(), se.getNamespaces()));
                } else if (schemalocationChanged && event.isStartElement() && event.asStartElement().getName().getLocalPart().equalsIgnoreCase("procedure")) {
                    // Lösche: bfs_ambulant_treatment_outwards Attribute von Element procedure
                    if (mLog.isDebugEnabled()) {
                        mLog.debug("D10.0132.011 Lösche bfs_ambulant_treatment_outwards Attribut aus procedure Element");
                    }
                    // Only bfs_ambulant_treatment_outwards is removed from procedure; the element
                    // and its content are still copied.
                    StartElement se = event.asStartElement();
                    List attributes = new ArrayList();
                    Iterator it = se.getAttributes();
                    while (it.hasNext()) {
                        Attribute at = (Attribute) it.next();
                        if (!at.getName().getLocalPart().equalsIgnoreCase("bfs_ambulant_treatment_outwards")) {
                            attributes.add(at);
                        }
                    }
                    // Element mit neuen Attribute wieder schreiben
                    writer.add(eventFactory.createStartElement(se.getName(), attributes.iterator(), se.getNamespaces()));

                } else if (schemalocationChanged && event.isStartElement() && event.asStartElement().getName().getLocalPart().equalsIgnoreCase("record_bfs")) {
                    // Lösche: record_bfs Element mit Childs
                    if (mLog.isDebugEnabled()) {
                        mLog.debug("D10.0132.012 Lösche record_bfs Element");
                    }
                    // Alle Elemente von record_bfs überspringen
                    do {
                        // As with Signature, every event up to the matching record_bfs end tag is
                        // read and left out, so the element and all its children disappear.
                        event = reader.nextEvent();
                    } while (!event.isEndElement() || !event.asEndElement().getName().getLocalPart().equalsIgnoreCase("record_bfs"));
                    // End Element ignorieren
                    // Character hinter record_bfs löschen
                    if (reader.peek().isCharacters()) {
                        // Drops the text event directly after the removed element, so its trailing
                        // whitespace does not remain in the output.
                        reader.nextEvent();
                    }
                } else {
                    // Alle anderen Elemente kommen unverändert in den Ausgabestream
                    writer.add(event);
                }
            }
        } catch (XMLStreamException ex) {
            String message = "Beim Lesen oder Schreiben des XML Files ist ein Fehler aufgetreten";

            mLog.warn("W10.0132.014 " + message, ex);
            // Only read and write errors are wrapped here; XmlIsEncryptedException raised inside
            // the loop passes through untouched.
            throw new XmlConverterException(message, ex);
        }

        // Reached only when the loop finished without an exception, so it runs after the whole
        // output has been written.
        assertSchemalocationChanged();
    }

    /**
     * Returns the converted bytes. It returns null when the input holds EncryptedData or no
     * request attribute mentions ekarus_x240.xsd, and any other failure propagates as
     * XmlConverterException.
     */
    public byte[] convert(byte[] pXmlRawData) throws XmlConverterException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ByteArrayInputStream bis = new ByteArrayInputStream(pXmlRawData);
        byte[] lResVal = null;
        try {
            convert(bis, bos);
            // convert has already closed bos, but closing a ByteArrayOutputStream does not discard
            // its content, so the bytes can still be read.
            lResVal = bos.toByteArray();
        } catch (XmlIsEncryptedException e) {
        } catch (XmlHasSchemalocationError e) {
        }
        return lResVal;
    }

    /**
     * Always throws UnsupportedOperationException; convert does not depend on it being called
     * first.
     */
    public boolean init() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Always throws UnsupportedOperationException; the conversion takes no parameters.
     */
    public void setInputParameter(String pParamName, String pParamValue) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Always throws UnsupportedOperationException, whatever name is passed.
     */
    public String getOutputParameter(String pParamName) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Always throws UnsupportedOperationException.
     */
    public String getPayloadDataDump() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    private void assertSchemalocationChanged() throws XmlHasSchemalocationError {
        // The flag is set only when a request attribute value contained ekarus_x240.xsd, so input
        // without such a request fails here even though it has been fully copied.
        if (!schemalocationChanged) {
            throw new XmlHasSchemalocationError("not changed");
        }
    }
}
