package ch.syderio.commons.xml.xmllib.converter.impl;

import ch.syderio.commons.xml.xmllib.converter.IXmlConverter;
import ch.syderio.commons.xml.xmllib.converter.exceptions.XmlConverterException;
import ch.syderio.commons.xml.xmllib.converter.exceptions.XmlHasSchemalocationError;
import ch.syderio.commons.xml.xmllib.converter.exceptions.XmlIsEncryptedException;
import ch.syderio.commons.xml.xmllib.data.MpXmlConst;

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
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartDocument;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.apache.log4j.Logger;
import org.codehaus.stax2.XMLStreamWriter2;

/**
 * XML Converter von ekarus nach generalInvoice
 */
public class XmlConverterImplEKarusToGIR implements IXmlConverter {

    /**
     * this class logger.
     */
    private static final Logger mLog = Logger.getLogger(XmlConverterImplEKarusToGIR.class);

    /**
     * Factory to create XMLEvents
     */
    private static final XMLEventFactory eventFactory = XMLEventFactory.newInstance();

    /**
     * Per-conversion state, reset at the start of converterLoop, so an instance handles one
     * conversion at a time. It becomes true only when a request attribute names the ekarus_x230
     * schema, and most element rewrites below are gated on it.
     */
    private boolean schemalocationChanged = false;

    private boolean saveEkarusRequestCaseId = false;

    /**
     * {@inheritDoc}
     */
    public void convert(final InputStream pXmlRawDataStream, final OutputStream pXmlDataOutputStream) throws XmlConverterException,
            XmlIsEncryptedException, XmlHasSchemalocationError {
        XMLEventWriter writer = null;
        XMLStreamWriter2 streamWriter = null;
        XMLEventReader reader = null;
        try {
            // read data, without resolving external entities
            final XMLInputFactory inputFactory = XMLInputFactory.newInstance();
            // External entities are not resolved while reading.
            inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
            reader = inputFactory.createXMLEventReader(pXmlRawDataStream);

            // Write output
            final WstxOutputFactory of = (WstxOutputFactory) WstxOutputFactory.newInstance();
            // Lets an element with no content be written as a self-closing tag.
            of.getConfig().enableAutomaticEmptyElements(true);
            streamWriter = (XMLStreamWriter2) of.createXMLStreamWriter(pXmlDataOutputStream);
            // Indentation applies only to events from the event writer. The raw declaration goes
            // straight to streamWriter.
            writer = of.createXMLEventWriter(new IndentingXMLStreamWriter(streamWriter));
            converterLoop(reader, streamWriter, writer, pXmlDataOutputStream);
            writer.flush();
            pXmlDataOutputStream.flush();
        } catch (final IOException ex) {
            final String message = "Ein IO Error ist aufgetreten beim schreiben in den Output Stream";
            mLog.warn("W10.0130.001 " + message, ex);
            throw new XmlConverterException(message, ex);
        } catch (final XMLStreamException ex) {
            final String message = "Beim Lesen oder Schreiben des XML Files ist ein Fehler aufgetreten";
            mLog.warn("W10.0130.002 " + message, ex);
            throw new XmlConverterException(message, ex);
        } catch (final XmlIsEncryptedException ex) {
            // Pass Exception The catch with Exception below are for unexpected exceptions
            throw ex;
        } catch (final XmlHasSchemalocationError ex) {
            // Pass Exception The catch with Exception below are for unexpected exceptions
            throw ex;
        } catch (final Exception ex) {
            // Also catches runtime exceptions, such as a NumberFormatException from record_drg or
            // a NoSuchElementException when input ends inside a skipped element.
            mLog.warn("W10.0130.003 Exception", ex);
            throw new XmlConverterException(ex.getMessage(), ex);
        } finally {
            // Writers are closed before the reader. A close failure is only logged, so it never
            // replaces an exception already thrown.
            if (writer != null) {
                try {
                    writer.close();
                } catch (final XMLStreamException ex) {
                    // no need to pass it, just log it
                    mLog.warn("W10.0130.020 Exception in close", ex);
                }
            }
            if (streamWriter != null) {
                try {
                    streamWriter.close();
                } catch (final XMLStreamException ex) {
                    // no need to pass it, just log it
                    mLog.warn("W10.0130.021 Exception in close", ex);
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (final XMLStreamException ex) {
                    // no need to pass it, just log it
                    mLog.warn("W10.0130.022 Exception in close", ex);
                }
            }
            // The caller's output stream is always closed, also after a failure. The input stream
            // is not closed here, since closing the XMLEventReader leaves the underlying source
            // open.
            try {
                pXmlDataOutputStream.close();
            } catch (final IOException ex) {
                // no need to pass it, just log it
                mLog.warn("W10.0130.023 Exception in close", ex);
            }
        }
    }

    /**
     * Loop through all XmlEvents and write them to the output stream
     * 
     * @param reader
     * @param streamWriter
     * @param writer
     * @param pXmlDataOutputStream not used
     * 
     * @throws XmlConverterException
     * @throws XmlIsEncryptedException
     * @throws XmlHasSchemalocationError
     */
    public void converterLoop(final XMLEventReader reader, final XMLStreamWriter2 streamWriter, final XMLEventWriter writer,
            final OutputStream pXmlDataOutputStream) throws XmlConverterException, XmlIsEncryptedException, XmlHasSchemalocationError {
        XMLEvent event = null;
        // Reset so a reused instance does not apply the previous document's schema switch.
        schemalocationChanged = false;
        boolean continueLoop = true;
        String lRequestCaseId = null;
        try {
            while (reader.hasNext() && continueLoop) {

                event = reader.nextEvent();

                // Matches the prefix "container", not the local name, ignoring case. After this
                // end tag is written the loop stops, and no further input events are read by this
                // method.
                if (event.isEndElement() && event.asEndElement().getName().getPrefix().equalsIgnoreCase("container")) {
                    // All after container element is not processed and just copied to the output
                    continueLoop = false;
                    writer.add(event);
                    continue;
                } else if (event.isStartDocument()) {
                    if (mLog.isDebugEnabled()) {
                        mLog.debug("D10.0130.004 Schreibe Header");
                    }
                    final StartDocument sd = (StartDocument) event;
                    // The declaration is written raw to the underlying writer, bypassing the
                    // indenting event writer. The declaration repeats the input's version, and adds
                    // encoding (UTF-8, that of the output) and standalone only if the input set them.
                    // The event is not passed on, so no second declaration is written.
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
                    streamWriter.writeRaw("?>\n");
                    continue;
                } else if (event.isStartElement()
                        && event.asStartElement().getName().getLocalPart().equalsIgnoreCase("EncryptedData")) {
                    final String message = "EncryptedData was found, nothing changed in the XML";
                    if (mLog.isDebugEnabled()) {
                        mLog.debug("D10.0130.005 " + message);
                    }
                    // Any element with local name EncryptedData, in any namespace, aborts the
                    // conversion. Output written so far stays in the stream, which convert then
                    // closes.
                    throw new XmlIsEncryptedException(message);

                } else if (schemalocationChanged && event.isStartElement()
                        && event.asStartElement().getName().getLocalPart().equalsIgnoreCase("Signature")) {
                    // löscht XML Signatur
                    if (mLog.isDebugEnabled()) {
                        mLog.debug("D10.0130.006 l\u00f6sche XML Signatur");
                    }
                    // Signature elements are dropped only after the request start tag has switched
                    // the schema, so a Signature appearing before request is copied unchanged.
                    // Skipping stops at the first end tag named Signature, so a nested element of
                    // the same name would end the skip early.
                    do {
                        event = reader.nextEvent();
                    } while (!(event.isEndElement() && event.asEndElement().getName().getLocalPart().equalsIgnoreCase("Signature")));
                    // skip the characters following the last </Signature>
                    if (reader.peek().isCharacters()) {
                        reader.nextEvent();
                    }
                    continue;

                } else if (event.isStartElement() && event.asStartElement().getName().getLocalPart().equalsIgnoreCase("request")) {
                    // Namespace Tag aus dem Request mit dem Namespace der GeneralInvoice ersetzen.
                    if (mLog.isDebugEnabled()) {
                        mLog.debug("D10.0130.007 \u00c4nderer Request Element");
                    }
                    final StartElement se = event.asStartElement();
                    final List attributes = new ArrayList();
                    final Iterator it = se.getAttributes();
                    while (it.hasNext()) {
                        Attribute at = (Attribute) it.next();
                        // Any attribute of request can match, not only a schema location. The
                        // name is found in any case and the rest of the value is kept as it is.
                        // Example: "NS EKARUS_X230.xsd" becomes "NS
                        // generalInvoiceRequest_430.xsd". Only the first occurrence is replaced.
                        if (at.getValue().toLowerCase().indexOf("ekarus_x230.xsd") >= 0) {
                            schemalocationChanged = true;
                            final String newValue = at.getValue().replaceFirst("(?i)ekarus_x230",
                                    "generalInvoiceRequest_430");
                            at = eventFactory.createAttribute(at.getName(), newValue);
                        }
                        attributes.add(at);
                    }
                    writer.add(eventFactory.createStartElement(se.getName(), attributes.iterator(), se.getNamespaces()));
                    continue;
                } else if (schemalocationChanged && event.isStartElement()
                        && event.asStartElement().getName().getLocalPart().equalsIgnoreCase("invoice")) {
                    // This first part detects the value of the request_case_id and removes the attribute
                    if (mLog.isDebugEnabled()) {
                        mLog.debug("D10.0130.008 \u00c4nderer Invoice Element");
                    }
                    final StartElement se = event.asStartElement();
                    final List attributes = new ArrayList();
                    final Iterator it = se.getAttributes();
                    while (it.hasNext()) {
                        final Attribute at = (Attribute) it.next();
                        // request_case_id is always removed from invoice. Its value survives only
                        // in lRequestCaseId, and reaches the output only when
                        // saveEkarusRequestCaseId is true.
                        if (!at.getName().getLocalPart().equalsIgnoreCase("request_case_id")) {
                            attributes.add(at);
                        } else {
                            lRequestCaseId = at.getValue();
                        }
                    }
                    writer.add(eventFactory.createStartElement(se.getName(), attributes.iterator(), se.getNamespaces()));
                    continue;
                } else if (schemalocationChanged && saveEkarusRequestCaseId && event.isEndElement()
                        && event.asEndElement().getName().getLocalPart().equalsIgnoreCase("prolog")) {
                    // This second part adds the request_case_id to the remark following the prolog.
                    if (mLog.isDebugEnabled()) {
                        mLog.debug("D10.0130.009 prolog endElement. check remark and add lRequestCaseId");
                    }
                    writer.add(event);
                    if (lRequestCaseId != null) {
                        // Whitespace and other non-element events after </prolog> are copied until
                        // the next start element, which decides where the id goes.
                        do {
                            event = reader.nextEvent();
                            if (!event.isStartElement()) {
                                writer.add(event);
                            }
                        } while (!event.isStartElement());

                        if (event.asStartElement().getName().getLocalPart().equalsIgnoreCase("remark")) {
                            // If the first StartEvent is a remark then pass it to the new file.
                            writer.add(event);

                            // The next Event is expected to be the characters of the remark
                            event = reader.nextEvent();
                            if (event.isCharacters()) {
                                // add the request_case_id to the text and write the new remark.
                                final Characters lCharacters = event.asCharacters();
                                String lCharacterString = lCharacters.getData();
                                // The remark text is capped at 290 characters before the suffix is
                                // appended. Example: a 300-character remark with id "123" becomes
                                // 290 + 18 + 3 = 311 characters.
                                if (lCharacterString != null && lCharacterString.length() > 290) {
                                    lCharacterString = lCharacterString.substring(0, 290);
                                }
                                final Characters lNewCharacters = eventFactory.createCharacters(lCharacterString
                                        + ". request_case_id=" + lRequestCaseId);
                                writer.add(lNewCharacters);
                            } else {
                                // strange case if the event after the remark is not Characters
                                mLog.info("I10.0130.010 Failed to add lRequestCaseId[" + lRequestCaseId + "]. unexpected event");
                                writer.add(event);
                            }
                        } else if (event.asStartElement().getName().getLocalPart().equalsIgnoreCase("balance")) {
                            // If there is no remark before balance
                            // then we add the startElement, characters and endElement
                            // namespace Prefix is copied from the StartElement "balance".
                            final StartElement sElement = eventFactory.createStartElement(event.asStartElement().getName()
                                    .getPrefix(), event.asStartElement().getName().getNamespaceURI(), "remark");
                            writer.add(sElement);
                            final Characters characters = eventFactory.createCharacters("request_case_id=" + lRequestCaseId);
                            writer.add(characters);
                            final EndElement eElement = eventFactory.createEndElement(event.asStartElement().getName().getPrefix(),
                                    event.asStartElement().getName().getNamespaceURI(), "remark");
                            writer.add(eElement);
                            writer.add(event);
                        } else {
                            mLog.info("I10.0130.011 Failed to add lRequestCaseId[" + lRequestCaseId + "]");
                            writer.add(event);
                        }
                    }
                    continue;
                } else if (schemalocationChanged && event.isStartElement()
                        && event.asStartElement().getName().getLocalPart().equalsIgnoreCase("insured")) {
                    // entfernt das insured Element

                    if (mLog.isDebugEnabled()) {
                        mLog.debug("D10.0130.012 l\u00f6sche insured Element");
                    }
                    // Drops insured with all its content, up to the first matching end tag. The
                    // following whitespace is skipped so no empty line is left behind.
                    do {
                        event = reader.nextEvent();
                    } while (!(event.isEndElement() && event.asEndElement().getName().getLocalPart().equalsIgnoreCase("insured")));
                    if (reader.peek().isCharacters()) {
                        // separator Characters nach dem entfernten Element überspringen
                        reader.nextEvent();
                    }
                    continue;

                } else if (schemalocationChanged && event.isStartElement()
                        && event.asStartElement().getName().getLocalPart().equalsIgnoreCase("stationary")) {
                    // entfernt die Unterelemente des stationary Element

                    if (mLog.isDebugEnabled()) {
                        mLog.debug("D10.0130.014 l\u00f6sche stationary Element");
                    }
                    // Keeps the stationary start and end tags but discards all children. With
                    // automatic empty elements enabled, the writer may emit this as a self-closing
                    // tag.
                    writer.add(event);
                    do {
                        event = reader.nextEvent();
                    } while (!(event.isEndElement() && event.asEndElement().getName().getLocalPart().equalsIgnoreCase("stationary")));
                    writer.add(event);
                    continue;

                } else if (schemalocationChanged && event.isStartElement()
                        && event.asStartElement().getName().getLocalPart().equalsIgnoreCase("record_drg")) {
                    // Berechne das external factor Attribut

                    if (mLog.isDebugEnabled()) {
                        mLog.debug("D10.0130.015 berechne external_factor Element");
                    }
                    final StartElement se = event.asStartElement();
                    final List attributes = new ArrayList();
                    final Iterator it = se.getAttributes();
                    Double cost_fractionValue = null;
                    Attribute external_factor = null;
                    double newValue = 0;

                    // Alle Attribute ausser cost_fraction und external_factor werden übernommen.
                    while (it.hasNext()) {
                        final Attribute at = (Attribute) it.next();
                        if (at.getName().getLocalPart().equalsIgnoreCase("cost_fraction")) {
                            // A non-numeric value throws NumberFormatException, which convert
                            // wraps in XmlConverterException.
                            cost_fractionValue = Double.valueOf(at.getValue());
                        } else if (at.getName().getLocalPart().equalsIgnoreCase("external_factor")) {
                            external_factor = at;
                        } else {
                            attributes.add(at);
                        }
                    }
                    String newValueFormatted = "1";
                    // external factor wird berechnet
                    if (external_factor != null && cost_fractionValue != null) {
                        newValue = cost_fractionValue.doubleValue() * Double.parseDouble(external_factor.getValue());
                        newValueFormatted = MpXmlConst.DECIMAL_FORMAT_EXTERNALFACTOR.format(newValue);
                        external_factor = eventFactory.createAttribute(external_factor.getName(), newValueFormatted);
                        attributes.add(external_factor);
                    }
                    writer.add(eventFactory.createStartElement(se.getName(), attributes.iterator(), se.getNamespaces()));
                    continue;
                } else {
                    writer.add(event);
                }
            }
        } catch (final XMLStreamException ex) {
            final String message = "Beim Lesen oder Schreiben des XML Files ist ein Fehler aufgetreten";
            mLog.warn("W10.0130.016 " + message, ex);
            throw new XmlConverterException(message, ex);
        }

        // Runs after the whole document has already been written. A caller of the stream variant
        // receives the output and also this exception when no request attribute matched.
        assertSchemalocationChanged();
    }

    /**
     * {@inheritDoc}
     */
    public byte[] convert(final byte[] pXmlRawData) throws XmlConverterException {
        // Returns null when the input is encrypted or has no ekarus_x230 schema reference. Any
        // other failure propagates as XmlConverterException.
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        final ByteArrayInputStream bis = new ByteArrayInputStream(pXmlRawData);
        byte[] lResVal = null;
        try {
            convert(bis, bos);
            lResVal = bos.toByteArray();
        } catch (final XmlIsEncryptedException e) { // Can happen
        } catch (final XmlHasSchemalocationError e) { // Can be expected
        }
        return lResVal;
    }

    /**
     * {@inheritDoc}
     */
    public boolean init() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * {@inheritDoc}
     * 
     * @throws Exception when input parameter name is unknown
     */
    public void setInputParameter(final String pParamName, final String pParamValue) throws Exception {
        // A null name, or a null or empty value, is ignored without checking whether the name is
        // known.
        if (pParamName == null || pParamValue == null || pParamValue.length() <= 0) {
            return;
        } else if (pParamName.equalsIgnoreCase(MpXmlConst.ConverterParam.SAVE_EKARUS_REQUESTCASEID)) {
            // Only "false", ignoring case, disables the option. Any other value, e.g. "no",
            // enables it.
            if (pParamValue.equalsIgnoreCase("false")) {
                saveEkarusRequestCaseId = false;
            } else {
                // set to true for all other values
                saveEkarusRequestCaseId = true;
            }
        } else {
            final String lMsg = "E10.0130.017 Unknown input parameter name [" + pParamName + "]";
            mLog.error(lMsg);
            throw new Exception(lMsg);
        }

    }

    /**
     * Use this method to change the value of the saveEkarusRequestCaseId field (declared as private)! The value is false by default.
     * 
     * @param psaveEkarusRequestCaseId which state to assume
     */
    public void setSaveEkarusRequestCaseId(final boolean psaveEkarusRequestCaseId) {
        // Same effect as passing SAVE_EKARUS_REQUESTCASEID through setInputParameter.
        this.saveEkarusRequestCaseId = psaveEkarusRequestCaseId;
    }

    /**
     * {@inheritDoc}
     */
    public String getOutputParameter(final String pParamName) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * {@inheritDoc}
     */
    public String getPayloadDataDump() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Asserts that the schemalocation was changed. Method should be called at the end of the convertion.
     * 
     * @throws XmlHasSchemalocationError if no changes occured
     */
    private void assertSchemalocationChanged() throws XmlHasSchemalocationError {
        if (!schemalocationChanged) {
            throw new XmlHasSchemalocationError("not changed");
        }
    }

}
