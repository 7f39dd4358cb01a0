/*
 * JUnit 3 test case, collected by XmlSuite, that feeds small in-memory documents to XmlSaxParser
 * in its ADRINFO, RESPONSE and GETDOC modes and to XmlUtils.getSchemaNames. The inputs are built
 * as strings, so no files are needed.
 */
package com.syderio.mediport.communicator.xml;

import com.syderio.mediport.communicator.xml.data.CGetDoc;
import com.syderio.mediport.communicator.xml.data.CResponse;

import java.io.ByteArrayInputStream;

import junit.framework.TestCase;

/**
 * Test cases of the xml layer: the SAX handlers of the replies and the schema names of documents.
 */
public class XmlTest extends TestCase {

	public XmlTest(String name) {
		super(name);
	}

	/**
	 * The replies and documents the jobs' tests do not bring: a refused address book query, a
	 * reply without Response and a received response document.
	 */
	public void testRepliesReadByTheirHandlers() throws Exception {
		// The assert expects a CResponse here. AdrInfo.list prefers a seen Response over a
		// CAdrInfo, and DocStatus -301 goes through the parseInt in Response.
		Object lRefused = new XmlSaxParser(XmlSaxParser.ADRINFO).parseAdrInfo(
			new ByteArrayInputStream("<Response DocStatus=\"-301\" Description=\"no\"/>".getBytes()));
		assertEquals(-301, ((CResponse) lRefused).DOCSTATE);

		// A document without any Response element must give null rather than an empty CResponse.
		assertNull(new XmlSaxParser(XmlSaxParser.RESPONSE).parseResponse(new ByteArrayInputStream("<Other/>".getBytes())));

		String lDoc = "<invoice:response xmlns:invoice=\"http://www.forum-datenaustausch.ch/invoice\"><invoice:biller ean_party=\"7601000000011\"/>"
			+ "<invoice:insurance ean_party=\"7601000000028\"/></invoice:response>";
		// GetDoc compares local names, so the invoice prefix does not stop the root from counting
		// as a response. mValuesFound then depends on the biller EAN, which this document carries.
		CGetDoc lResponse = new XmlSaxParser(XmlSaxParser.GETDOC).parseGetDoc(new ByteArrayInputStream(lDoc.getBytes()));
		assertTrue(lResponse.mIsResponse);
		assertTrue(lResponse.mValuesFound);
		assertEquals("7601000000011", lResponse.mBillerEAN);
	}

	public void testSchemaNamesOfDocumentAndContainer() throws Exception {
		String lXsi = " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=";
		String lPlain = "<request" + lXsi + "\"ns generalInvoiceRequest_430.xsd\"><response" + lXsi + "\"ns x.xsd\"/></request>";
		String[] lNames = new XmlUtils().getSchemaNames(new ByteArrayInputStream(lPlain.getBytes()), false);
		// For a plain root only its own schemaLocation is listed; the nested response's x.xsd is
		// not.
		assertEquals(1, lNames.length);
		assertEquals("ns generalInvoiceRequest_430.xsd", lNames[0]);

		String lContainer = "<transmission" + lXsi + "\"ns generalContainer_430.xsd\"><request" + lXsi
			+ "\"ns a.xsd\"/><response" + lXsi + "\"ns b.xsd\"/><request" + lXsi + "\"ns c.xsd\"/></transmission>";
		lNames = new XmlUtils().getSchemaNames(new ByteArrayInputStream(lContainer.getBytes()), false);
		assertEquals(3, lNames.length);
		assertEquals("ns b.xsd", lNames[2]);
		// Passing true instead of false shrinks the container result from three names to one.
		lNames = new XmlUtils().getSchemaNames(new ByteArrayInputStream(lContainer.getBytes()), true);
		assertEquals(1, lNames.length);
	}
}
