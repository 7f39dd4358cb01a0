package ch.syderio.commons.xml.xmllib.converter;

import ch.syderio.commons.xml.xmllib.converter.exceptions.XmlConverterException;
import ch.syderio.commons.xml.xmllib.converter.exceptions.XmlHasSchemalocationError;
import ch.syderio.commons.xml.xmllib.converter.exceptions.XmlIsEncryptedException;
import ch.syderio.commons.xml.xmllib.exception.XmlDocException;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Interface fuer alle XmlConverter Implementation
 */
public interface IXmlConverter
{
  /**
   * Initialisieren des Parser, Format, etc.
   *
   * @return true: ok,  false: nok
   */
  boolean init();

  /**
   * Die Eingabe-Daten
   * @param  pParamName  Name des Parameters
   * @param  pParamValue Wert des Parameters
   * @throws Exception bei einem Fehler
   */
  void setInputParameter(String pParamName, String pParamValue) throws Exception;

  /**
   * konvertieren der XML Daten
   * <br>&nbsp;<p>
   * ==============================================<br>
   * if you have an OutputStream version then use<br>
   * public void convert(InputStream pXmlRawDataStream, OutputStream pXmlDataOutputStream) in your code<br>
   * ==============================================<br><br>
   *
   *
   * @param pXmlRawData XML Daten als byte Array
   * @return konvertierte XML Daten als byte Array
   * @throws ch.syderio.commons.xml.xmllib.exception.XmlDocException XmlDocException
   * @throws Exception Exception
   */
  byte[] convert(byte[] pXmlRawData) throws XmlDocException, Exception;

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
   * @throws XmlConverterException XmlConverterException
   * @throws XmlIsEncryptedException XmlIsEncryptedException
   * @throws XmlHasSchemalocationError XmlHasSchemalocationError
   */
  void convert(InputStream pXmlRawDataStream,
               OutputStream pXmlDataOutputStream) throws XmlConverterException,
      XmlIsEncryptedException, XmlHasSchemalocationError;


  /**
   * Die Ausgabe-Daten
   * @param  pParamName  Name des Parameters
   * @return Wert des Parameters
   */
   String getOutputParameter(String pParamName);

   /**
    * Dump der bearbeiteten Daten
    * @return Dump
    */
   String getPayloadDataDump();
}
