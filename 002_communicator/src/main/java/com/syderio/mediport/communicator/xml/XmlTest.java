package com.syderio.mediport.communicator.xml;

import com.syderio.mediport.communicator.xml.SendControl10.DocumentType;
import com.syderio.mediport.communicator.xml.SendControl10.DocumentsToSendDocument;
import com.syderio.mediport.communicator.xml.data.CAdrInfo;
import com.syderio.mediport.communicator.xml.data.CGetDoc;
import com.syderio.mediport.communicator.xml.data.CInvoice;
import com.syderio.mediport.communicator.xml.data.CResponse;
import com.syderio.mediport.communicator.xml.data.CSendControlFileEntry;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Vector;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import junit.framework.TestCase;

/**
 * Test cases of the xml layer: the send control document and the SAX handlers of the replies.
 */
public class XmlTest extends TestCase {

	public XmlTest(String name) {
		super(name);
	}

	private static CInvoice invoice(String pFileName, String pSchemaID) {
		CInvoice lInvoice = new CInvoice();
		lInvoice.senderDocID = "ID-" + pFileName;
		lInvoice.fileName = pFileName;
		lInvoice.docAttr = DocumentType.DocAttr.TIERS_PAYANT;
		lInvoice.docPrinted = true;
		lInvoice.distType = 1;
		lInvoice.subject = "Subject " + pFileName;
		lInvoice.docSize = 1234;
		lInvoice.printLanguage = DocumentType.PrintLanguage.F;
		lInvoice.schemaID = pSchemaID;
		return lInvoice;
	}

	public void testSendControlWrittenValidatesAndParsesBack() throws Exception {
		WriteSendControl lWriter = new WriteSendControl();
		lWriter.addInvoice(invoice("a.xml", null));
		lWriter.addInvoice(invoice("b.xml", "4711"));
		byte[] lDoc = lWriter.validateAndReturnDocument();

		SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
			.newSchema(new File("001_ch/src/main/xsd/SendControl10.xsd")).newValidator()
			.validate(new StreamSource(new ByteArrayInputStream(lDoc)));

		Vector lEntries = new XmlSaxParser(XmlSaxParser.SENDCONTROLFILE).parseSendControlFile(new ByteArrayInputStream(lDoc));
		assertEquals(2, lEntries.size());
		CSendControlFileEntry lEntry = (CSendControlFileEntry) lEntries.get(1);
		assertEquals("ID-b.xml", lEntry.SENDERDOCID);
		assertEquals("b.xml", lEntry.FILENAME);
		assertEquals("Tiers_Payant", lEntry.DOCATTR);
		assertEquals("true", lEntry.DOCPRINTED);
		assertEquals(1, lEntry.DISTTYPE);
		assertEquals("Subject b.xml", lEntry.SUBJECT);
		assertEquals(1234, lEntry.DOCSIZE);
		assertEquals("F", lEntry.PRINTLANGUAGE);

		DocumentsToSendDocument.DocumentsToSend lParsed = DocumentsToSendDocument.Factory.parse(new ByteArrayInputStream(lDoc)).getDocumentsToSend();
		assertFalse(lParsed.getDocumentArray(0).isSetSchemaID());
		assertEquals("4711", lParsed.getDocumentArray(1).getSchemaID());
	}

	public void testRepliesReadByTheirHandlers() throws Exception {
		CAdrInfo lAdrInfo = (CAdrInfo) new XmlSaxParser(XmlSaxParser.ADRINFO).parseAdrInfo(
			new ByteArrayInputStream("<AdrBookInfo LastModified=\"1700000000\"/>".getBytes()));
		assertEquals(1700000000000L, lAdrInfo.LASTMODIFIED);
		assertFalse(lAdrInfo.HASCHANGED);

		Object lRefused = new XmlSaxParser(XmlSaxParser.ADRINFO).parseAdrInfo(
			new ByteArrayInputStream("<Response DocStatus=\"-301\" Description=\"no\"/>".getBytes()));
		assertEquals(-301, ((CResponse) lRefused).DOCSTATE);

		CResponse lRes = new XmlSaxParser(XmlSaxParser.RESPONSE).parseResponse(new ByteArrayInputStream(
			"<Response MDID=\"42\" DocStatus=\"1\" DocType=\"Invoice\" DateReceived=\"2026-01-01\" Description=\"ok\"/>".getBytes()));
		assertEquals(42, lRes.MDID);
		assertEquals(1, lRes.DOCSTATE);
		assertEquals("Invoice", lRes.DOCTYPE);
		assertEquals("ok", lRes.DESC);
		assertNull(new XmlSaxParser(XmlSaxParser.RESPONSE).parseResponse(new ByteArrayInputStream("<Other/>".getBytes())));

		String lBody = "<invoice:biller ean_party=\"7601000000011\"/><invoice:insurance ean_party=\"7601000000028\"/>";
		CGetDoc lRequest = parseGetDoc("request", lBody);
		assertFalse(lRequest.mIsResponse);
		assertTrue(lRequest.mValuesFound);
		assertEquals("7601000000028", lRequest.mInsuranceEAN);
		CGetDoc lResponse = parseGetDoc("response", lBody);
		assertTrue(lResponse.mIsResponse);
		assertEquals("7601000000011", lResponse.mBillerEAN);
	}

	private static CGetDoc parseGetDoc(String pRoot, String pBody) throws Exception {
		String lDoc = "<invoice:" + pRoot + " xmlns:invoice=\"http://www.forum-datenaustausch.ch/invoice\">"
			+ pBody + "</invoice:" + pRoot + ">";
		return new XmlSaxParser(XmlSaxParser.GETDOC).parseGetDoc(new ByteArrayInputStream(lDoc.getBytes()));
	}

	public void testSchemaNamesOfDocumentAndContainer() throws Exception {
		String lXsi = " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=";
		String lPlain = "<request" + lXsi + "\"ns generalInvoiceRequest_430.xsd\"><response" + lXsi + "\"ns x.xsd\"/></request>";
		String[] lNames = new XmlUtils().getSchemaNames(new ByteArrayInputStream(lPlain.getBytes()), false);
		assertEquals(1, lNames.length);
		assertEquals("ns generalInvoiceRequest_430.xsd", lNames[0]);

		String lContainer = "<transmission" + lXsi + "\"ns generalContainer_430.xsd\"><request" + lXsi
			+ "\"ns a.xsd\"/><response" + lXsi + "\"ns b.xsd\"/><request" + lXsi + "\"ns c.xsd\"/></transmission>";
		lNames = new XmlUtils().getSchemaNames(new ByteArrayInputStream(lContainer.getBytes()), false);
		assertEquals(3, lNames.length);
		assertEquals("ns b.xsd", lNames[2]);
		lNames = new XmlUtils().getSchemaNames(new ByteArrayInputStream(lContainer.getBytes()), true);
		assertEquals(1, lNames.length);
	}
}
