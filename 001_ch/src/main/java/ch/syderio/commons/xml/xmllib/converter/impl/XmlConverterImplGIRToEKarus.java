package ch.syderio.commons.xml.xmllib.converter.impl;

import ch.syderio.commons.xml.xmllib.converter.IXmlConverter;
import ch.syderio.commons.xml.xmllib.converter.exceptions.XmlConverterException;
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
 * Hier findet die eigentliche Umwandlung des XML statt. Hinweis: Als
 * Implementierung wurde die StAX-API verwendet.
 * 
 */
public class XmlConverterImplGIRToEKarus implements IXmlConverter {

	private static final Logger mLog = Logger
			.getLogger(XmlConverterImplGIRToEKarus.class);
	private static final XMLEventFactory eventFactory = XMLEventFactory
			.newInstance();

	/**
	 * Wandelt die XML Daten aus pXmlRawDataStream um.
	 * Schreibt das resultierende XML in pXmlDataOutputStream. <br/>
	 * 
	 * @param pXmlRawDataStream
	 *            Inputstream mit den Daten die in das XML geschrieben werden
	 *            sollen
	 * @param pXmlDataOutputStream
	 *            OutputStream to store output data
	 * @throws ch.syderio.commons.xml.xmllib.converter.exceptions.XmlConverterException
	 * @throws ch.syderio.commons.xml.xmllib.converter.exceptions.XmlIsEncryptedException
	 * 
	 */
	public void convert(InputStream pXmlRawDataStream,
			OutputStream pXmlDataOutputStream) throws XmlConverterException,
			XmlIsEncryptedException {

		XMLEventWriter writer = null;
		XMLStreamWriter2 streamWriter = null;
		XMLEventReader reader = null;
		try {
			// Eingabestream mit dem XML, externe Entities werden nicht aufgeloest
			XMLInputFactory inputFactory = XMLInputFactory.newInstance();
			inputFactory.setProperty(
					XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES,
					Boolean.FALSE);
			reader = inputFactory.createXMLEventReader(
					pXmlRawDataStream);

			// Ausgangsstream mit dem konvertieren outputFactory String
			WstxOutputFactory of = (WstxOutputFactory) WstxOutputFactory
					.newInstance();
			// Elements without content are written as self-closing tags, so <a></a> becomes <a/>.
			of.getConfig().enableAutomaticEmptyElements(true);
			streamWriter = (XMLStreamWriter2) of
					.createXMLStreamWriter(pXmlDataOutputStream);
			writer = of.createXMLEventWriter(new IndentingXMLStreamWriter(
					streamWriter));

			XMLEvent event = null;
			// The whole input is read to its end; no element stops the loop early.
			while (reader.hasNext()) {
				event = reader.nextEvent();
				if (event.isStartDocument()) {
					// Header muss extra behandelt werden
					if (mLog.isDebugEnabled()) {
						mLog.debug("D10.0130.001 Schreibe Header");
					}
					// The header is written raw on the underlying writer, past the indenting
					// layer. The declaration repeats the input's version, and adds encoding (UTF-8,
					// that of the output) and standalone only if the input set them.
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
					streamWriter.writeRaw("?>\n");
				} else if (event.isStartElement()
						&& event.asStartElement().getName().getLocalPart()
								.equalsIgnoreCase("EncryptedData")) {
					// Verschluesselte Daten werden nicht konvertiert
					String message = "EncryptedData was found, nothing "
							+ "changed in the XML";

					if (mLog.isDebugEnabled()) {
						mLog.debug("D10.0131.002 "
								+ message);
					}
					// This aborts the whole conversion; convert(byte[]) turns it into a null
					// result.
					throw new XmlIsEncryptedException(message);

				} else if (event.isStartElement()
						&& event.asStartElement().getName().getLocalPart()
								.equalsIgnoreCase("Signature")) {
					// XML Signatur löschen
					if (mLog.isDebugEnabled()) {
						mLog.debug("D10.0131.003 lösche XML Signatur");
					}
					// Every Signature is removed here, wherever it appears. Events are consumed up
					// to the first end tag whose local name is Signature.
					do {
						event = reader.nextEvent();
					} while (!event.isEndElement()
							|| !event.asEndElement().getName().getLocalPart()
									.equalsIgnoreCase("Signature"));
					// End Element ignorieren
					// Character hinter der Signatur löschen
					if (reader.peek().isCharacters()) {
						reader.nextEvent();
					}
				} else if (event.isStartElement()
						&& event.asStartElement().getName().getLocalPart()
								.equalsIgnoreCase("response")) {

					if (mLog.isDebugEnabled()) {
						mLog.debug("D10.0131.004 Änderer Response Element");
					}

					// The element is rebuilt with its original name and namespace declarations;
					// attributes keep their input order.
					StartElement se = event.asStartElement();
					List attributes = new ArrayList();
					Iterator it = se.getAttributes();
					while (it.hasNext()) {
						Attribute at = (Attribute) it.next();
						// Only values containing "generalInvoiceResponse_430.xsd" in any case are
						// changed; other attributes are copied as they are. Nothing fails when no
						// value matches: the response element is then written unchanged.
						if (at.getValue().toLowerCase().indexOf(
								"generalInvoiceResponse_430.xsd".toLowerCase()) >= 0) {
							// The first "generalinvoiceresponse_430", in any case, is replaced
							// and the rest of the value is kept as it is. For example, "NS
							// generalInvoiceResponse_430.xsd" becomes "NS ekarus_x250.xsd".
							String newValue = at.getValue()
									.replaceFirst(
											"(?i)generalInvoiceResponse_430",
											"ekarus_x250");
							at = eventFactory.createAttribute(at.getName(),
									newValue);
						}
						attributes.add(at);
					}
					// Element mit neuen Attribute wieder schreiben
					writer.add(eventFactory.createStartElement(se.getName(),
							attributes.iterator(), se.getNamespaces()));

				} else {
					// Alle anderen Elemente kommen unverändert in den Ausgabestream
					writer.add(event);
				}
			}
			writer.flush();
			pXmlDataOutputStream.flush();
		} catch (IOException ex) {
			String message = "Ein IO Error ist aufgetreten beim schreiben in "
					+ "den Output Stream";
			mLog.warn("W10.0131.005 " + message, ex);
			throw new XmlConverterException(message, ex);
		} catch (XMLStreamException ex) {
			String message = "Beim Lesen oder Schreiben des XML Files ist ein "
					+ "Fehler aufgetreten";
			mLog.warn("W10.0131.006 " + message, ex);
			throw new XmlConverterException(message, ex);
		} catch (XmlIsEncryptedException ex) {
			throw ex;
		} catch (Exception ex) {
			mLog.warn("W10.0131.007 Exception", ex);
			throw new XmlConverterException(ex.getMessage(), ex);
		} finally {
			// Close order is event writer, stream writer, reader, then the caller's output stream.
			// The output stream is closed on success and failure alike, while the input stream
			// stays open.
			if (writer != null) {
				try {
					writer.close();
				} catch (XMLStreamException ex) {
					mLog.warn("W10.0131.010 Exception in close", ex);
				}
			}
			if (streamWriter != null) {
				try {
					streamWriter.close();
				} catch (XMLStreamException ex) {
					mLog.warn("W10.0131.011 Exception in close", ex);
				}
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (XMLStreamException ex) {
					mLog.warn("W10.0131.012 Exception in close", ex);
				}
			}
			try {
				pXmlDataOutputStream.close();
			} catch (IOException ex) {
				mLog.warn("W10.0131.013 Exception in close", ex);
			}
		}
	}

	/**
	 * Returns null only when the input contains EncryptedData; other failures surface as
	 * XmlConverterException.
	 */
	public byte[] convert(byte[] pXmlRawData) throws XmlConverterException,
			XmlIsEncryptedException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ByteArrayInputStream bis = new ByteArrayInputStream(pXmlRawData);
		byte[] lResVal = null;
		try {
			convert(bis, bos);
			lResVal = bos.toByteArray();
		} catch (XmlIsEncryptedException e) {
		}
		return lResVal;
	}

	public boolean init() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public void setInputParameter(String pParamName, String pParamValue)
			throws Exception {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public String getOutputParameter(String pParamName) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public String getPayloadDataDump() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

}
