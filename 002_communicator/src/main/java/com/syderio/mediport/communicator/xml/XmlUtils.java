package com.syderio.mediport.communicator.xml;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.apache.log4j.Logger;

public class XmlUtils {

  /**
   * Logger.
   */
  private static Logger  mLog = Logger.getLogger(XmlUtils.class);
  
  /**
   * Reads the schema locations of the request, response and transmission
   * elements. Stops after the first one, or after the third one if the first
   * is a general container schema.
   * 
   * @param in
   *          the xml content
   * @return the schema locations found
   */
  public String[] getSchemaNames(InputStream in) {
    return getSchemaNames(in, false);
  }

  /**
   * Reads the schema locations as getSchemaNames(InputStream) does.
   * 
   * @param in
   *          the xml content
   * @param pFirstOnly
   *          stop after the first location, also for a general container
   * @return the schema locations found
   */
  public String[] getSchemaNames(InputStream in, boolean pFirstOnly) {
    
    ArrayList<String> schemaList = new ArrayList<String>();
    
    XMLEventReader eventReader;
    boolean isContainer = false;
    
    try {
      XMLInputFactory factory = XMLInputFactory.newInstance();
      // External entities are off, so this pre-scan never fetches outside content.
      factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
      eventReader = factory.createXMLEventReader(in);
      while (eventReader.hasNext()) {
        XMLEvent event = eventReader.nextEvent();
        if (event.isStartElement()) { 
          if (event.asStartElement().getName().getLocalPart().equals("request") || 
              event.asStartElement().getName().getLocalPart().equals("response") ||
              event.asStartElement().getName().getLocalPart().equals("transmission")) {
            StartElement elem = event.asStartElement();
            Attribute att = elem.getAttributeByName(new QName("http://www.w3.org/2001/XMLSchema-instance", "schemaLocation"));
            if (att != null) {
              schemaList.add(att.getValue());
            }
          }
          // Only the first location found is tested for the container schema, using a
          // case-insensitive suffix match.
          if (schemaList.size() == 1 && !isContainer && schemaList.get(0).toLowerCase().endsWith("generalcontainer_430.xsd")) {
            isContainer = true;
          }
          // A plain document stops at one location. A container stops at three, e.g. the container
          // schema plus two inner ones. If the document ends first, fewer are returned.
          if ((schemaList.size() == 1 && (!isContainer || pFirstOnly)) || (schemaList.size() == 3 && isContainer)) {
            break;
          }
        }
      }
    } catch (XMLStreamException xmlEx) {
      // On a stream error the locations collected so far are still returned, possibly none.
      mLog.error("E5901: Parsing schema name(s) failed: " + xmlEx.getMessage());
    }
    return schemaList.toArray(new String[0]);
  }
}
