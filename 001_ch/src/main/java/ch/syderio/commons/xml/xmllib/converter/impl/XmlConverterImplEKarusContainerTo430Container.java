/*
 * Streams an XML document through StAX and copies its events to the output. Each
 * container-prefixed invoice or mcd start element is handed, together with the shared reader and
 * writers, to a dedicated converter that writes that part. The byte-array convert wraps the stream
 * convert in in-memory streams. setInputParameter sets the one flag forwarded to invoice
 * converters, so it must be called before convert to take effect. Schemalocation errors from the
 * parts are collected and raised at the end only when no part found converted without one.
 */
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

import javanet.staxutils.IndentingXMLStreamWriter;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.StartDocument;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.apache.log4j.Logger;
import org.codehaus.stax2.XMLStreamWriter2;

public class XmlConverterImplEKarusContainerTo430Container implements IXmlConverter
{
  private static final Logger mLog = Logger.getLogger(XmlConverterImplEKarusContainerTo430Container.class);

  /**
   * Defaults to false and is changed only by setInputParameter. Each invoice converter created in
   * convert receives it; the mcd converter does not.
   */
  private boolean saveEkarusRequestCaseId = false;


  /**
   * konvertieren der XML Daten
   * <br>&nbsp; <br>
   * if you need the converted data as return value then use<br>
   * public byte[] convert(byte[] pXmlRawData) (return conv. data) in your code<br>
   * <br><br>
   *
   *
   * @param pXmlRawDataStream XML Daten als Stream
   * @param pXmlDataOutputStream konvertierte XML Daten als OutputStream
   * @throws XmlConverterException
   * @throws XmlIsEncryptedException
   * @throws XmlHasSchemalocationError
   */
  public void convert(InputStream pXmlRawDataStream, OutputStream pXmlDataOutputStream) throws XmlConverterException, XmlIsEncryptedException, XmlHasSchemalocationError
  {
    // These flags record, across the whole document, which container parts were seen and which
    // failed with a schemalocation error; they drive the checks after the finally block.
    boolean lHasInvoice = false;
    boolean lHasInvoiceSchemalocationException = false;
    boolean lHasMcd = false;
    boolean lHasMcdSchemalocationException = false;

    XMLEventWriter writer = null;
    XMLStreamWriter2 streamWriter = null;
    XMLEventReader reader = null;
    try
    {
      XMLInputFactory xif = XMLInputFactory.newInstance();
      // keine externen Entities aufloesen
      xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);

      reader = xif.createXMLEventReader(pXmlRawDataStream);

      // The cast requires Woodstox to be the XMLOutputFactory implementation found at runtime;
      // otherwise the ClassCastException is wrapped by the generic catch below.
      WstxOutputFactory of = (WstxOutputFactory)WstxOutputFactory.newInstance();

      // Woodstox then writes an element with no content as a single empty tag such as <a/> instead
      // of a start and end tag pair.
      of.getConfig().enableAutomaticEmptyElements(true);

      streamWriter = (XMLStreamWriter2)of.createXMLStreamWriter(pXmlDataOutputStream);

      // Events go through an indenting wrapper around streamWriter, while the XML declaration is
      // written raw on streamWriter directly, so both land in the same output stream.
      writer = of.createXMLEventWriter(new IndentingXMLStreamWriter(streamWriter));


      XMLEvent event = null;

      while(reader.hasNext())
      {
         // Peeking, rather than reading, leaves the container start element in the reader so the
         // delegated converter receives it as its first event.
         if(reader.peek().isStartElement())
         {
            // A QName prefix is an empty string when absent, so this never meets null; the literal
            // prefix is compared, not the namespace URI, and container elements with other local
            // names fall through and are copied.
            if(reader.peek().asStartElement().getName().getPrefix().equalsIgnoreCase("container"))
            {
              if (mLog.isDebugEnabled()) mLog.debug("D10.0133.001 Container Element gefunden");

               StartElement se = reader.peek().asStartElement();
               if(se.getName().getLocalPart().equalsIgnoreCase("invoice"))
               {
                   if (mLog.isDebugEnabled()) mLog.debug("D10.0133.002 Container starte Konvertierung von ekarus x230 nach general Invoice Request 430");
                   lHasInvoice = true;

                   XmlConverterImplEKarusToGIR converter = new XmlConverterImplEKarusToGIR();

                   converter.setSaveEkarusRequestCaseId(saveEkarusRequestCaseId);

                   try
                   {
                     converter.converterLoop(reader, streamWriter, writer, pXmlDataOutputStream);
                   }
                   catch (XmlHasSchemalocationError e)
                   {
                     lHasInvoiceSchemalocationException = true;
                   }
                   // continue skips nextEvent below, so this loop consumes nothing for the element
                   // itself and resumes wherever converterLoop left the shared reader.
                   continue;
               }
               else if(se.getName().getLocalPart().equalsIgnoreCase("mcd"))
               {
                   if (mLog.isDebugEnabled()) mLog.debug("D10.0133.003 Container starte Konvertierung von ekarus x240 nach hospital MCD Request 430");
                   lHasMcd = true;

                   XmlConverterImplEKarusToHospMCDReq converter = new XmlConverterImplEKarusToHospMCDReq();

                   try
                   {
                     converter.converterLoop(reader, streamWriter, writer, pXmlDataOutputStream);
                   }
                   catch (XmlHasSchemalocationError e)
                   {
                     lHasMcdSchemalocationException = true;
                   }
                   continue;
               }
            }

         }
         // Any event not delegated above is copied unchanged, except the start document, which is
         // written by hand.
         event = reader.nextEvent();

         if(event.isStartDocument())
         {
          // Header schreiben
          if (mLog.isDebugEnabled()) mLog.debug("D10.0133.004 Schreibe Header");

          // The declaration is written raw so that version and standalone appear as read; the
          // encoding is the UTF-8 of the output. For example, version 1.0 gives <?xml version="1.0"
          // encoding="UTF-8"?> and then a newline.
          StartDocument sd = (StartDocument)event;

          streamWriter.writeRaw("<?xml version=\"");
          streamWriter.writeRaw(sd.getVersion());
          streamWriter.writeRaw("\"");
          // The encoding attribute appears only if the input declared one, and standalone likewise
          // only if the input set it.
          if(sd.encodingSet())
          {
            streamWriter.writeRaw(" encoding=\"");
            streamWriter.writeRaw("UTF-8");
            streamWriter.writeRaw("\"");
          }

          if(sd.standaloneSet())
          {
            streamWriter.writeRaw(" standalone=\"");
            streamWriter.writeRaw(sd.isStandalone() ? "yes" : "no");
            streamWriter.writeRaw("\"");
          }
          streamWriter.writeRaw("?>\n");
        }
        else
          writer.add(event);
      }

      // alles Flushen
      writer.flush();
      pXmlDataOutputStream.flush();


    }
    catch (IOException ex)
    {
      // I/O failures, parse or write failures and any other exception are logged and wrapped in
      // XmlConverterException, so callers see one checked type besides the encryption case.
      String message = "Ein IO Error ist aufgetreten beim schreiben in den Output Stream";
      mLog.warn("W10.0133.005 " + message, ex);
      throw new XmlConverterException(message, ex);
    }
    catch (XMLStreamException ex)
    {
      String message = "Beim Lesen oder Schreiben des XML Files ist ein Fehler aufgetreten";
      mLog.warn("W10.0133.006 " + message, ex);
      throw new XmlConverterException(message, ex);
    }
    catch (XmlIsEncryptedException ex)
    {
      // Rethrown unchanged rather than wrapped, so callers can tell it apart from other failures.
      throw ex;
    }
    // im falle das irgendetwas schief geht
    catch (Exception ex)
    {
      mLog.warn("W10.0133.007 Exception", ex);
      throw new XmlConverterException(ex.getMessage(), ex);
    }
    // wichtig alle resourcen zu schliessen!!
    finally
    {
       // Each resource is closed in its own try so that a failure closing one is only logged and
       // does not prevent the others from closing; the caller's output stream is closed too.
       if (writer != null)
        try
        {
          writer.close();
        }
        catch (XMLStreamException ex)
        {
          mLog.warn("W10.0133.010 Exception in close", ex);
        }

       if (streamWriter != null)
        try
        {
          streamWriter.close();
        }
        catch (XMLStreamException ex)
        {
          mLog.warn("W10.0133.011 Exception in close", ex);
        }

       if (reader != null)
        try
        {
          reader.close();
        }
        catch (XMLStreamException ex)
        {
          mLog.warn("W10.0133.012 Exception in close", ex);
        }

        try
        {
          pXmlDataOutputStream.close();
        }
        catch (IOException ex)
        {
          mLog.warn("W10.0133.013 Exception in close", ex);
        }
      }
      

      // Reached only if no exception left the try block. An error is raised only when every part
      // seen failed: for example, an invoice failing with a schemalocation error while an mcd
      // converted fine raises nothing, but the same invoice alone raises "no ekarus invoice".
      if (lHasMcdSchemalocationException)
      {
        if (lHasInvoiceSchemalocationException)
        {
          throw new XmlHasSchemalocationError("no ekarus invoice and mcd");
        }

        if (!lHasInvoice)
        {
          throw new XmlHasSchemalocationError("no ekarus mcd");
        }
      }
      else
      {
        if (lHasInvoiceSchemalocationException)
        {
          if (!lHasMcd)
          {
            throw new XmlHasSchemalocationError("no ekarus invoice");
          }
        }
      }
  }


  /**
   * konvertieren der XML Daten
   * <br>&nbsp; <br>
   * if you have an OutputStream version then use<br>
   * public void convert(InputStream pXmlRawDataStream, OutputStream pXmlDataOutputStream) in your code<br>
   * <br><br>
   *
   *
   * @param pXmlRawData XML Daten als byte Array
   * @return konvertierte XML Daten als byte Array
   * @throws XmlConverterException
   */
  public byte[] convert(byte[] pXmlRawData) throws XmlConverterException
  {

    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    ByteArrayInputStream bis = new ByteArrayInputStream(pXmlRawData);

    byte[] lResVal = null;
    // Both stream convert exceptions are swallowed here, so lResVal stays null and null is
    // returned when the document is encrypted or all of its parts failed schemalocation checks.
    try {
      convert(bis, bos);
      // Closing a ByteArrayOutputStream has no effect, so its bytes can still be read after
      // convert has closed it.
      lResVal = bos.toByteArray();
    } catch (XmlIsEncryptedException e)
    {
      // nothing

    } catch (XmlHasSchemalocationError e)
    {
      // nothing

    }

    return lResVal;
  }


  public boolean init()
  {
     throw new UnsupportedOperationException("Not supported yet.");
  }

  public void setInputParameter(String pParamName, String pParamValue) throws Exception
  {
    // A null name, or a null or empty value, is ignored without error.
    if (pParamName != null && pParamValue != null && pParamValue.length() > 0)
    {
    
      if (pParamName.equalsIgnoreCase(MpXmlConst.ConverterParam.SAVE_EKARUS_REQUESTCASEID))
      {
        // Only "false", in any letter case, clears the flag; any other non-empty value, such as
        // "no", sets it to true.
        if (pParamValue.equalsIgnoreCase("false"))
        {
          saveEkarusRequestCaseId = false;
        }
        else
        {
          saveEkarusRequestCaseId = true;
        }
      }
      else
      {
        // Any other parameter name is logged and rejected with a plain Exception.
        String lMsg = "E10.0133.008 Unknown input parameter name [" + pParamName + "]";
        mLog.error(lMsg);
        throw new Exception(lMsg);
      }
    }
  }

  public String getOutputParameter(String pParamName)
  {
     throw new UnsupportedOperationException("Not supported yet.");
  }

  public String getPayloadDataDump()
  {
     throw new UnsupportedOperationException("Not supported yet.");
  }


}
