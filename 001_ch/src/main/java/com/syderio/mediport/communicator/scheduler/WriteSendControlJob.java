package com.syderio.mediport.communicator.scheduler;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.config.MultiClientConfig;
import com.syderio.mediport.communicator.config.MultiClientSendCtrlConfig;
import com.syderio.mediport.communicator.iointerface.MGInputHandler;
import com.syderio.mediport.communicator.iointerface.MGIoException;
import com.syderio.mediport.communicator.utility.CChannel;
import com.syderio.mediport.communicator.utility.CDocument;
import com.syderio.mediport.communicator.xml.PostDocument;
import com.syderio.mediport.communicator.xml.PostDocumentFilter;
import com.syderio.mediport.communicator.xml.SendControl10.DocumentType;
import com.syderio.mediport.communicator.xml.WriteSendControl;
import com.syderio.mediport.communicator.xml.XmlParserException;
import com.syderio.mediport.communicator.xml.XmlSaxParser;
import com.syderio.mediport.communicator.xml.XmlUtils;
import com.syderio.mediport.communicator.xml.data.CInvoice;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * WriteSendControlJob checks for new xml documents in client specific document
 * directories and creates send control files accordingly. If a document is
 * incomplete, it is moved to an error directory.
 */
public class WriteSendControlJob extends SkipableJob {

  private static Logger mLog = Logger.getLogger(WriteSendControlJob.class);

  /**
   * The list of xsd files that require doctype="direct" in the sendcontrol.xml
   */
  private String[] directXsdsLowerCase = {
    "generalinvoiceresponse_430.xsd", "hospitalmcdrequest_430.xsd", "hospitalmcdresponse_430.xsd",
    "statusrequest_430.xsd", "statusresponse_430.xsd", "ebppinvoicerequest_100.xsd",
    "ebppadminmessage_100.xsd", "generalcreditrequest_430.xsd",
    "generalcreditresponse_430.xsd", "generalformrequest_430.xsd",
    "generalformresponse_430.xsd", "generalnotification_430.xsd"
  };

  /**
   * Lookups lowercase the schema name first, so every entry in directXsdsLowerCase must be
   * lowercase.
   */
  private HashSet<String> directXsdsLowerCaseSet = new HashSet<String>(Arrays.asList(directXsdsLowerCase));
  

  /**
   * calls {@link #writeSendControls(String)}
   */
  @Override
  public void execute_internal() {
    // A null plugin selects only the configs that have no plugin set.
    writeSendControls(null);
  }

  /**
   * For each client, the docs in the configured document directory are moved to
   * the send directory (if necessary) and registered in the send control file.
   */
  public void writeSendControls(String pPlugin) {
    try {
      MGInputHandler lINHandler = null;
      // loop through all clients:
      for (int lClient = 0; lClient < MGConfig.MultiClientList.size(); lClient++) {

        MultiClientConfig lMCC = (MultiClientConfig) MGConfig.MultiClientList.get(lClient);

        int lClientNo = lMCC.getClientId();

        // setup input handler for send dir and error dir
        lINHandler = new MGInputHandler(lMCC.getSendDir(), lMCC.getErrorDir());
        // send control configurations of this client:
        HashMap<Integer, MultiClientSendCtrlConfig> lConfigList = lMCC.getSendCtrlConfigList();

        // loop through config list:
        for (Integer lConfig : lConfigList.keySet()) {
          MultiClientSendCtrlConfig lMCSCConfig = lConfigList.get(lConfig);
          // only handle configs whose plugin matches, then get all documents in the configured directory
          if ((lMCSCConfig.getPlugin() == null && pPlugin == null)
                  || (lMCSCConfig.getPlugin() != null && lMCSCConfig.getPlugin().equals(pPlugin))) {
            CChannel lcChannel = new CChannel(lMCSCConfig.getPath());
            ArrayList lDocList = lINHandler.getXmlDocuments(lcChannel);

            if (lDocList != null) {
              // List of CInvoice Objects
              ArrayList lCInvoicesList = new ArrayList();

              for (int i = 0; i < lDocList.size(); i++) {
                CDocument lDoc = (CDocument) lDocList.get(i);

                // read Document into memory
                lDoc = lINHandler.input(lDoc);
                String lOrigFileIdent = lDoc.mFileIdentifier;

                // A document that is not well-formed is neither moved nor logged above debug
                // level. It stays in the directory and is re-checked on every run.
                if (checkwellformedness(lDoc) == true) {
                  // renames file to "*.xml":
                  if (!lOrigFileIdent.endsWith(".xml")) {
                    // Assumes a three-character suffix and replaces it, so "doc.tmp" becomes
                    // "doc.xml". Shorter or longer suffixes get a wrong name.
                    lDoc.mFileIdentifier = lOrigFileIdent.substring(0, lOrigFileIdent.length() - 3) + "xml";
                    if (!lINHandler.rename(lOrigFileIdent, lDoc.mFileIdentifier)) {
                      mLog.error("E3811: Failed to rename [" + lOrigFileIdent + "] to [" + lDoc.mFileIdentifier
                              + "] - ignoring this document");
                      // The document keeps its original name and stays in the channel, so the next
                      // run picks it up again.
                      continue;
                    }
                    mLog.info("I3812: Processing document [" + lOrigFileIdent + "] using new suffix \".xml\"");
                  }

                  CInvoice lCInvoice = createCInvoice(lINHandler, lDoc, lClientNo, lMCSCConfig);
                  if (lCInvoice == null) {
                    mLog.error("E3801: SendControl-information for document[" + lDoc.mFileIdentifier
                            + "] incomplete - moving document to error directory[" + lMCC.getErrorDir() + "]");
                    // The true flag makes the handler change the file identifier when moving it
                    // into the error directory.
                    lINHandler.moveToErrorChannel(lDoc, true /*increment file_identifier*/);
                  } else {
                    mLog.info("I3809: Document [" + lDoc.mFileIdentifier + "] will be included in next send control file");
                    // move dir if needed (copy-delete):
                    String lDocName = lDoc.mFileIdentifier;
                    lDocName = lDocName.replace('\\', '/');
                    int lIdx = lDocName.lastIndexOf("/");

                    /*only copy docs if source directory is different than send directory*/
                    String lSrcFilePath = lDocName.substring(0, lIdx);
                    String lTrgFilePath = lMCC.getSendDir();
                    lTrgFilePath = lTrgFilePath.replace('\\', '/');

                    // Strips a trailing slash so that "out/" compares equal to the source
                    // directory "out".
                    if (lTrgFilePath.endsWith("/")) {
                      lTrgFilePath = lTrgFilePath.substring(0, lTrgFilePath.length() - 1);
                    }
                    if (!lSrcFilePath.equals(lTrgFilePath)) {
                      String lFileName = lDocName.substring(lIdx + 1);
                      CDocument lTargetDoc = new CDocument(lMCC.getSendDir() + "/" + lFileName);
                      // Copy comes before delete, so a failed copy throws before the source file
                      // is removed.
                      lINHandler.copy(lDoc, lTargetDoc);
                      lINHandler.delete(lDoc);
                      if (mLog.isDebugEnabled()) {
                        mLog.debug("Document [" + lDoc.mFileIdentifier + "] moved from [" + lSrcFilePath + "] to [" + lTrgFilePath + "] directory");
                      }
                    }

                    // add this lCInvoice to send control file:
                    lCInvoicesList.add(lCInvoice);
                  }
                } // if checkwellformedness == true
              } // end for all docs in a given channel
              // Runs once per matching config, even when no document qualified. createSendControl
              // writes nothing for an empty list.
              createSendControl(lINHandler, lCInvoicesList, lMCC.getSendDir());

            } else {
              mLog.error("E3802: Configured directory[" + lMCSCConfig.getPath() + "] does not exist or is not accessible");
            }
          } // end if config plugin matches
        }  // end for all configs of a given client
      }    // end for all clients
    } catch (MGIoException ex) {
      // Any I/O failure ends the whole run, so the remaining configs and clients are not processed
      // until the next execution.
      mLog.warn("W3803: [" + ex.getMessage() + "]");
    } catch (IOException ex) {
      mLog.warn("W3804: [" + ex.getMessage() + "]");
    }
  }

  /**
   * check for well-formedness by parsing the document
   * @param pDoc the document to check
   * @return true if the document could be parsed
   */
  private boolean checkwellformedness(CDocument pDoc) {

    boolean ok = false;

    try {
      SAXParserFactory spfactory = SAXParserFactory.newInstance();
      // do not resolve external entities or load external DTDs
      spfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      spfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      spfactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      SAXParser saxParser = spfactory.newSAXParser();
      DefaultHandler dh = new DefaultHandler();
      saxParser.parse(new ByteArrayInputStream(pDoc.mXmlContent), dh);
      // Reached only if parsing finished. Any exception leaves ok false.
      ok = true;
    } catch (ParserConfigurationException ex) {
      if (mLog.isDebugEnabled()) {
        mLog.debug(ex.getMessage());
      }
    } catch (SAXException ex) {
      if (mLog.isDebugEnabled()) {
        mLog.debug("File[" + pDoc.mFileIdentifier + "] is NOT well-formed:" + ex.getMessage());
      }
    } catch (IOException ex) {
      if (mLog.isDebugEnabled()) {
        mLog.debug("Cannot read file[" + pDoc.mFileIdentifier + "]:" + ex.getMessage());
      }

    }

    return ok;
  }

  /**
   * Get document information from given document
   *
   * @param pDoc The cdocument
   * @return the send control information, or null if it is incomplete
   */
  protected CInvoice createCInvoice(MGInputHandler pINHandler, CDocument pDoc, int pClientNo, MultiClientSendCtrlConfig pMCSCConfig) {

    CInvoice lCInvoice = new CInvoice();
    String path = pDoc.mFileIdentifier;
    path = path.replace('\\', '/');
    int lIdx = path.lastIndexOf("/");
    String filename = path.substring(lIdx + 1);
    // Drops the last four characters, assuming ".xml" after the rename above. For example,
    // "inv42.xml" gives senderDocID "inv42", which is also used as the subject.
    lCInvoice.senderDocID = filename.substring(0, filename.length() - 4);
    lCInvoice.fileName = filename;


    // set docAttr by checking schema-references in document
    XmlUtils xu = new XmlUtils();
    String[] schemas = xu.getSchemaNames(new ByteArrayInputStream(pDoc.mXmlContent), false);

    // strip schemaLocation prefix
    for (int i = 0; i < schemas.length; i++) {
      // A schemaLocation entry is a pair like "<namespace> name.xsd". Keeping only the last
      // whitespace-separated token leaves "name.xsd" for the lookups below.
      String[] part = schemas[i].split("\\s");
      schemas[i] = part[part.length - 1];
    }

    if (schemas.length == 0) {
      mLog.error("E3813: FILE[" + pDoc.mFileIdentifier + "]: Schema name not found (tried to read schemaLocation in xml) => cannot determine DocAttr");
      return null;
    }

    //DIRECT
    // if first schema is in list of allowed schemas, then use "direct" (overwrites config later, if config says otherwise)
    if (directXsdsLowerCaseSet.contains(schemas[0].toLowerCase())) {
      lCInvoice.docAttr = DocumentType.DocAttr.DIRECT;
      mLog.info("I3815: FILE[" + pDoc.mFileIdentifier + "] is of schema type [" + schemas[0] + "] => using DocAttr=\"direct\"");

      // if first schema is generalcontainer, and second schema is in list of allowed schemas, then use "direct" (overwrites config later, if config says otherwise)
    } else if (schemas.length >= 2 && schemas[0].toLowerCase().equals("generalcontainer_430.xsd")
            && directXsdsLowerCaseSet.contains(schemas[1].toLowerCase())) {
      lCInvoice.docAttr = DocumentType.DocAttr.DIRECT;
      mLog.info("I3816: FILE[" + pDoc.mFileIdentifier + "] is of schema type [" + schemas[0] + "] containing [" + schemas[1] + "] => using DocAttr=\"direct\"");
      // else nothing is done, because config can say something different, or if not configured we use auto-detection later
    }

    String lProperty = pMCSCConfig.getDocAttr();

    // DOCATTR in config file
    if (lProperty != null) {
      // Any configured value other than "Tiers_Payant" or one starting with "Tiers_Garant" means
      // DIRECT.
      DocumentType.DocAttr.Enum configuredDocAttr = DocumentType.DocAttr.DIRECT;
      if (lProperty.equals("Tiers_Payant")) {
        configuredDocAttr = DocumentType.DocAttr.TIERS_PAYANT;
      } else if (lProperty.startsWith("Tiers_Garant")) {
        configuredDocAttr = DocumentType.DocAttr.TIERS_GARANT_MANUELL;
      } else {
        configuredDocAttr = DocumentType.DocAttr.DIRECT;
      }

      // if was set to DIRECT due to xsd, then a different configured value is not allowed, and an error is logged
      if (lCInvoice.docAttr != null && !lCInvoice.docAttr.equals(configuredDocAttr)) {
        mLog.error("E3814: FILE[" + pDoc.mFileIdentifier + "] is of schema type [" + schemas[0] + "] "
                + (schemas.length >= 2 ? "containing [" + schemas[1] + "] " : "")
                + "and always requires DocAttr=\"direct\", but configured is CLIENT." + pClientNo + ".DIR." + pMCSCConfig.getSendCtrlConfigId() + ".DOCATTR=" + configuredDocAttr.toString());
        return null;
      }

      lCInvoice.docAttr = configuredDocAttr;

    } else // check complete message for tiers payant or garant
    {
      // if docAttr not yet determined
      if (lCInvoice.docAttr == null) {
        // Content detection runs only when DOCATTR is not configured and no schema forced DIRECT.
        DocumentType.DocAttr.Enum determinedDocAttr = getDocAttr(pDoc);

        if (determinedDocAttr != null) {
          lCInvoice.docAttr = determinedDocAttr;
        } else {
          lCInvoice.docAttr = DocumentType.DocAttr.DIRECT;
          mLog.info("I3805: FILE[" + pDoc.mFileIdentifier + "]: DOCATTR not configured, and did not find workflow (tiers payant or tiers garant) in xml => using DocAttr=\"direct\"");
        }
      }
    }

    lProperty = pMCSCConfig.getDocPrinted();
    // Only the exact value "false" turns printing off. Null or any other value keeps true.
    lCInvoice.docPrinted = true;
    // If false, do not print the document on sender side.
    if (lProperty != null && lProperty.equals("false")) {
      lCInvoice.docPrinted = false;
    }

    // if no entry, 0 is default
    lProperty = pMCSCConfig.getDistType();
    // Only the exact value "1" gives distType 1. Everything else stays 0.
    lCInvoice.distType = 0;
    if (lProperty != null && lProperty.equals("1")) {
      lCInvoice.distType = 1;
    }

    lCInvoice.subject = lCInvoice.senderDocID;
    lCInvoice.docSize = pDoc.DOCSIZE;

    lProperty = pMCSCConfig.getPrintLanguage();
    // "F" and "I" are recognised. Null or any other value keeps D.
    lCInvoice.printLanguage = DocumentType.PrintLanguage.D;

    if (lProperty != null) {
      if (lProperty.equals("F")) {
        lCInvoice.printLanguage = DocumentType.PrintLanguage.F;
      }
      if (lProperty.equals("I")) {
        lCInvoice.printLanguage = DocumentType.PrintLanguage.I;
      }
    }

    // <trustCenter>
    lCInvoice.trustCenterEan = pMCSCConfig.getTrustCenterEan();

    lProperty = pMCSCConfig.getIsPaperInvoice();
    // When the property is null, isPaperInvoice is left unset. Any non-"true" value gives "false".
    if (lProperty != null) {
      if (lProperty.equals("true")) {
        lCInvoice.isPaperInvoice = "true";
      } else {
        lCInvoice.isPaperInvoice = "false";
      } // in case of null nothing is set
    }

    lCInvoice.schemaID = pMCSCConfig.getSchemaID();

    return lCInvoice;
  }

  private void createSendControl(MGInputHandler pINHandler, ArrayList pCInvoicesList, String pDir) throws IOException, MGIoException {
    //create sendcontrol and write to file:
    WriteSendControl sendControl = new WriteSendControl();
    for (int i = 0; i < pCInvoicesList.size(); i++) {
      sendControl.addInvoice((CInvoice) pCInvoicesList.get(i));
    }

    if (sendControl.numberOfInvoices() > 0) {
      byte[] sendControlByteArray = sendControl.validateAndReturnDocument();

      // A null result from validation writes no send control file, and the collected invoices are
      // not registered.
      if (sendControlByteArray != null) {

        int lFileCounter = 0;
        String lSendCtrlName = MGConfig.MGLIGHT_SENDER_CONTROLFILE + ".xml";

        // create temp file
        pINHandler.outputGeneric(pDir + "/" + MGConfig.MGLIGHT_SENDER_CONTROLFILE + ".tmp", sendControlByteArray);

        // look for unused filename: while the file exists, try another filename
        while (pINHandler.exists(pDir + "/" + lSendCtrlName)) {
          // Free names are tried in order: NAME.xml, then NAME.1.xml, NAME.2.xml and so on, until
          // no file with that name exists.
          lSendCtrlName = MGConfig.MGLIGHT_SENDER_CONTROLFILE + "." + (++lFileCounter) + ".xml";
        }

        // rename temp file (must do this after find filename, since renaming may overwrite previous file)
        if (!pINHandler.rename(pDir + "/" + MGConfig.MGLIGHT_SENDER_CONTROLFILE + ".tmp", pDir + "/" + lSendCtrlName)) {
          mLog.error("E3806: Failed to rename [" + pDir + "/" + MGConfig.MGLIGHT_SENDER_CONTROLFILE + ".tmp] to [" + pDir + "/" + lSendCtrlName + "]");
        } else {
          mLog.info("I3810: Send control file [" + pDir + "/" + lSendCtrlName + "] written for [" + pCInvoicesList.size() + "] documents");
        }
      }
    } // if at least one invoice
  } // createSendControl()

  /**
   * Retrieve the value of DOCATTR, eg Tiers_Payant.
   *
   * @param pDoc The document where we search
   * @return The docattr
   */
  private DocumentType.DocAttr.Enum getDocAttr(CDocument pDoc) {
    try {
      XmlSaxParser lParser = new XmlSaxParser(XmlSaxParser.POSTDOCUMENT);
      XMLReader lParent = new PostDocument(lParser.getHandler());

      PostDocumentFilter lFTP = new PostDocumentFilter(lParent, "invoice:tiers_payant", "");
      // The filters are chained as FTG → FTP → PostDocument, so one parse pass fills both element
      // lists.
      PostDocumentFilter lFTG = new PostDocumentFilter(lFTP, "invoice:tiers_garant", "");

      lParser.parsePostDocument(lFTG, new ByteArrayInputStream(pDoc.mXmlContent));

      // When both elements appear, tiers_payant takes precedence over tiers_garant.
      if (lFTP.getElemListSize() > 0) {
        if (mLog.isDebugEnabled()) {
          mLog.debug("Found \"invoice:tiers_payant\" in document");
        }
        return DocumentType.DocAttr.TIERS_PAYANT;
      } else if (lFTG.getElemListSize() > 0) {
        if (mLog.isDebugEnabled()) {
          mLog.debug("Found \"invoice:tiers_garant\" in document");
        }
        return DocumentType.DocAttr.TIERS_GARANT_MANUELL;
      }
      return null;
    } catch (XmlParserException ex) {
      mLog.error("E3807: Parse exception", ex);
      // A parse error is treated as "not found", so the caller falls back to DIRECT.
      return null;
    }
  }
}
