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
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * this class is responsible for reading the input directories and 
 * putting the information of all new documents present in each input
 * directory in a message generation send control file
 */
public class WriteSendControlJob extends SkipableJob {

	private static Logger mLog = Logger.getLogger( WriteSendControlJob.class );
	
	/**
	 * Schema file names whose documents always count as DIRECT. They are kept in lower case
	 * because the lookup lower-cases the name taken from the document.
	 */
	private String[] direct430xsdsLowerCase = {"generalinvoiceresponse_430.xsd", "hospitalmcdrequest_430.xsd", "hospitalmcdresponse_430.xsd",
			"statusrequest_430.xsd", "statusresponse_430.xsd" };
	private HashSet<String> direct430xsdsLowerCaseSet = new HashSet<String>( Arrays.asList( direct430xsdsLowerCase) );
	
	@Override
	public void execute_internal() {
		
		try {
			MultiClientConfig lMCC;
			ArrayList lDocList;
			ArrayList lCInvoicesList;
			CDocument lDoc;
			CInvoice lCInvoice;
			CChannel lcChannel;
			MultiClientSendCtrlConfig lMCSCConfig;
			MGInputHandler lINHandler = null;
			ArrayList lConfigList;
			String file;
			
			for ( int lClient = 0; lClient < MGConfig.MultiClientList.size(); lClient++ ) {
				
				lMCC = (MultiClientConfig)MGConfig.MultiClientList.get( lClient );
				//create an InputControler
				lINHandler = new MGInputHandler(  lMCC.getSendDir() , lMCC.getErrorDir() );
				lConfigList = lMCC.getSendCtrlConfigList();
				
				//iterate over all SendCtrl - configurations since we may look
				//into different directories for each SendCtrl - Configuration
				for ( int lConfig = 0; lConfig < lConfigList.size(); lConfig++ ) {
						
					//get the next configuration
					lMCSCConfig = (MultiClientSendCtrlConfig)lConfigList.get( lConfig );

					//construct a CChannel to access the directory as configured
					lcChannel = new CChannel( lMCSCConfig.getPath() );
					
					//get the xml documents
					lDocList = lINHandler.getXmlDocuments( lcChannel );
					if ( lDocList != null ) {
					
						lCInvoicesList = new ArrayList();
						
						for ( int i = 0; i < lDocList.size(); i++ ) {
							lDoc = (CDocument)lDocList.get( i );

							// The well-formedness check runs on the original name, before any
							// rename. A document that fails it is skipped without being moved, so
							// it stays in the source directory and is checked again on the next
							// run.
							file = lDoc.mFileIdentifier;

							// check wellformedness of document
							if (!(checkwellformedness(file))) continue;
							
							//documents without the ".xml" suffix get renamed
							if (false == file.endsWith(".xml")) {
								
								//replace the last three characters of the filename with "xml"
								//change the mFileIdentifier and rename the file
								lDoc.mFileIdentifier = file.substring(0, file.length() - 3) + "xml";
							
								// The new name replaces the last three characters with "xml", e.g.
								// "inv.XML" becomes "inv.xml" and "inv.txt" becomes "inv.xml". If
								// the rename fails, the document is skipped.
								if (!lINHandler.rename( file,  lDoc.mFileIdentifier ) ) {
									//there's a problem renaming ...
									mLog.error( "E3811: Failed to rename [" + file + "] to [" + lDoc.mFileIdentifier + "]" + " - ignoring this document" );
									continue;
								}
								mLog.info("I3812: Processing document [" + file + "] using new suffix \".xml\"");
							}
							
							//create a CInvoice object 
							//this object will be added to a list of invoices
							//which finally will be written to the xml-sendcontrol
							lCInvoice = createCInvoice( lINHandler, lDoc, lMCSCConfig );
							if ( lCInvoice == null ) {
								// could not construct a CInvoice data structure out of
								// a CDocument data structure
								// move the document to the error channel
								mLog.error( "E3801: SendControl-information for document[" + 
										lDoc.mFileIdentifier +
										"] incomplete - moving document to error directory[" +
										lMCC.getErrorDir() + "]" );
								// A document that yields no CInvoice is moved out of the source
								// channel and left out of the send control file.
								lINHandler.moveToErrorChannel( lDoc, true );
							} else {

								//add this CInvoice for later processing
								mLog.info("I3809: Document [" + lDoc.mFileIdentifier + "] will be included in next send control file");
								 
								
								// Strip the directory part for either separator, e.g.
								// "in\\sub\\b.xml" gives "b.xml". With no separator, lastIndexOf
								// returns -1 and the whole name is kept.
								String lDocName = lDoc.mFileIdentifier;
								lDocName = lDocName.replace('\\', '/');
								int lIdx = lDocName.lastIndexOf( "/" );
								String lFileName = lDocName.substring( lIdx + 1 );

								//copy the document into the send directory
								CDocument lTargetDoc = new CDocument(lMCC.getSendDir() + "/" + lFileName);
								// Copy before delete so the content exists in the send directory
								// before it leaves the source channel.
								lINHandler.copy(lDoc, lTargetDoc);
								
								//delete the renamed file from source channel
								lINHandler.delete(lDoc);

								lCInvoicesList.add( lCInvoice );
							}
								
						} // for (int i ...
						
						//create the extra send control file
						createSendControl( lINHandler, lCInvoicesList, lMCC.getSendDir() );								
					} else {
						mLog.error( "E3802: Configured directory[" + lMCSCConfig.getPath() + "] does not exist or is not accessible" );
					}
					
				} // for (int lConfig = 0; ...
			} // for ( int lClient = 0; ...
		} catch (MGIoException ex) {
			// An I/O exception ends the whole run, so the remaining configurations and clients are
			// not processed until the next execution.
			mLog.warn( "W3803: [" + ex.getMessage() + "]" );
		} catch (IOException ex) {
			mLog.warn( "W3804: [" + ex.getMessage() + "]" );
		}
	}
	
	private boolean checkwellformedness(String file) {
		boolean ok=false;
		
		try {
			
			// A new factory is made for each file. If a feature is unsupported,
			// ParserConfigurationException is thrown and the file counts as not well-formed.
			SAXParserFactory spfactory=SAXParserFactory.newInstance();
			// do not resolve external entities or load external DTDs
			spfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			spfactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			SAXParser saxParser=spfactory.newSAXParser();
			DefaultHandler dh= new DefaultHandler();
			
			saxParser.parse(new File(file), dh);
			
			ok=true;
					
		} catch (ParserConfigurationException ex) {
			
			if(mLog.isDebugEnabled()) mLog.debug(ex.getMessage());
			
		} catch (SAXException ex) {
			
			if(mLog.isDebugEnabled()) mLog.debug("Document [" + file + "] is NOT well-formed:" + ex.getMessage()); 
		
		} catch (IOException ex) {
			
			if(mLog.isDebugEnabled()) mLog.debug("Cannot read file[" + file + "]:" + ex.getMessage()); 
		}
		
		return ok;
	}
	
	/**
	 * construct a CInvoice data structure out of a CDocument data structure
	 * used by WriteSendControlJob to create the SendControl.xml
	 *  
	 * @param pINHandler needed to ask for document type (parses document, if necessary)
	 * @param pDoc a CDocument object
	 * @param pMCSCConfig a MultiClientSendCtrlConfig object
	 * @return a CInvoice object or null - in the latter case the caller moves the 
	 * CDocument to the error directory
	 */
	private CInvoice createCInvoice( MGInputHandler pINHandler, CDocument pDoc, MultiClientSendCtrlConfig pMCSCConfig ) {
		
		CInvoice lCInvoice = new CInvoice();
		
		String lDoc = pDoc.mFileIdentifier;
		lDoc = lDoc.replace('\\', '/');
		int lIdx = lDoc.lastIndexOf( "/" );
		// senderDocID drops the last four characters, e.g. "b.xml" gives "b". This relies on the
		// earlier rename to an ".xml" suffix.
		String lFileName = lDoc.substring( lIdx + 1 );
		//the sender document id is the filename without its ".xml" suffix
		lCInvoice.senderDocID = lFileName.substring( 0, lFileName.length() - 4 );
		
		//contains the filename of the document
		//no matter where it is located 
		lCInvoice.fileName = lFileName;

		// A configured attribute overrides the document content. "direct" matches in any case,
		// while "Tiers_Garant" is a case-sensitive prefix. Any other value, including an empty
		// one, gives TIERS_PAYANT. Only when nothing is configured is the document itself
		// inspected.
		String lTmp = pMCSCConfig.getDocAttr();
		if ( lTmp != null ) {
			if ( lTmp.equalsIgnoreCase("direct") ) {
			    lCInvoice.docAttr = DocumentType.DocAttr.DIRECT;
			} else {
				if(lTmp.startsWith("Tiers_Garant")) {
					lCInvoice.docAttr = DocumentType.DocAttr.TIERS_GARANT_MANUELL;
				} else {
					lCInvoice.docAttr = DocumentType.DocAttr.TIERS_PAYANT;
				}				
			}
		} else {
			lCInvoice.docAttr = getDocAttr( pINHandler, pDoc );
			if ( lCInvoice.docAttr == null ) {
				//could not determine the workflow
				//either the configuration needs a value
				//for the document attribute
				//or the incoming document must contain
				//one of the tags "tiers_payant" or "tiers_garant"
				mLog.error( "E3805: Could not determine workflow (tiers payant or tiers garant) for document[" +
						pDoc.mFileIdentifier + "] - either configure CLIENT.x.DIR.y.ATTR " +
						"or include \"tiers_payant\" or \"tiers_garant\" branch in xml document"
						);
				return null;
			}
			
		}
		

		lTmp = pMCSCConfig.getDocPrinted();		
		// Defaults to printed. Only the exact value "false" turns it off.
		lCInvoice.docPrinted = true;
		if ( lTmp != null ) {
			if ( lTmp.equals( "false" ) ) {
				lCInvoice.docPrinted = false;
			}
		}
		
		lTmp = pMCSCConfig.getDistType();
		// Defaults to 0. Only the exact value "1" gives 1.
		lCInvoice.distType = 0;
		if ( lTmp != null ) {
			if ( lTmp.equals( "1" ) ) {
				lCInvoice.distType = 1;
			}
		}
		
		lCInvoice.subject = lCInvoice.senderDocID;
		
		lCInvoice.docSize = pDoc.DOCSIZE;
		lTmp = pMCSCConfig.getPrintLanguage();
		// Defaults to D. Only the exact, case-sensitive values "F" and "I" change it.
		lCInvoice.printLanguage = DocumentType.PrintLanguage.D;
		if ( lTmp != null ) {
			if ( lTmp.equals("F") ) {
				lCInvoice.printLanguage = DocumentType.PrintLanguage.F;
			}
			if ( lTmp.equals("I") ) {
				lCInvoice.printLanguage = DocumentType.PrintLanguage.I;
			}
		}
		
		lCInvoice.trustCenterEan = pMCSCConfig.getTrustCenterEan();
	
		// When nothing is configured, isPaperInvoice stays unset. Any value other than "true"
		// becomes "false".
		lTmp = pMCSCConfig.getIsPaperInvoice();
		if ( lTmp != null ) {
			if (lTmp.equals("true")) {
				lCInvoice.isPaperInvoice = "true";
			}
			else  {
				lCInvoice.isPaperInvoice = "false";
			}
		}
		
		return lCInvoice;		
	}
	
	/**
	 * creates the send control file in the target directory
	 * 
	 * @param pINHandler
	 * @param pCInvoicesList
	 * @param pDir
	 * @throws IOException
	 * @throws MGIoException
	 */
	private void createSendControl( MGInputHandler pINHandler, ArrayList pCInvoicesList, String pDir ) throws IOException, MGIoException {
		
		WriteSendControl sendControl = new WriteSendControl();
		byte[] sendControlByteArray;
		for (int i = 0; i < pCInvoicesList.size(); i++) {
			sendControl.addInvoice((CInvoice) pCInvoicesList.get(i));
		}

		// Called for every configured directory, even when no document qualified. With an empty
		// list nothing is written.
		if (sendControl.numberOfInvoices() > 0) {
			
			// A null result means nothing is written for this batch.
			sendControlByteArray = sendControl.validateAndReturnDocument();
			
			if ( sendControlByteArray != null ) {
			
				// The content is first written under a ".tmp" name, and only then renamed to a
				// free name. Existing control files are never overwritten: the name tries ".xml",
				// then ".1.xml", ".2.xml" and so on. If the rename fails, the ".tmp" file stays in
				// place.
				int lFileCounter = 0;
				String lSendCtrlName = MGConfig.MGLIGHT_SENDER_CONTROLFILE + ".xml";
				//write the document ... 
				pINHandler.outputGeneric( pDir + "/" +  MGConfig.MGLIGHT_SENDER_CONTROLFILE + ".tmp",  sendControlByteArray );
			
				//check if lSendCtrlName exists already - if so, modify the name
				while ( pINHandler.exists( pDir + "/" +  lSendCtrlName ) ) {
					++lFileCounter;
					lSendCtrlName = MGConfig.MGLIGHT_SENDER_CONTROLFILE + "." + lFileCounter + ".xml";
				}
			
				//and rename it
				if ( !(pINHandler.rename(  pDir + "/" +  MGConfig.MGLIGHT_SENDER_CONTROLFILE + ".tmp",  pDir + "/" +  lSendCtrlName )) ) {
					//there's a problem renaming ...
					mLog.error( "E3806: Failed to rename [" + pDir + "/" + MGConfig.MGLIGHT_SENDER_CONTROLFILE + ".tmp] to [" + 
							pDir + "/" + lSendCtrlName + "]" );
				} else {
					mLog.info("I3810: Send control file [" + pDir + "/" +  lSendCtrlName + "] written for [" + pCInvoicesList.size() + "] documents");
				}

			} // if ( sendControlByteArray != null ) ...
			
		} // if (sendControl.numberOfInvoices() > 0) {
		
	}
	
	private DocumentType.DocAttr.Enum getDocAttr( MGInputHandler pINHandler, CDocument pDoc ) {
		// Any parse or I/O failure returns null, which makes the caller move the document to the
		// error directory.
		try {
			//read the document content
			pDoc = pINHandler.input(pDoc);
			XmlUtils xmlUtils = new XmlUtils();
			String[] schemas = xmlUtils.getSchemaNames( new ByteArrayInputStream( pDoc.mXmlContent ) );

        	//For: "http://www.forum-datenaustausch.ch/invoice ../com/syderio/mediport/communicator/xsd/invoice_430.xsd" we
        	// have to extract the 'invoice_430.xsd'
        	// Take only the last part after the whitespace
        	for (int i=0;i<schemas.length;i++){
        		// Each schemaLocation entry may hold "namespace path"; keep only the last
        		// whitespace-separated token. An entry with no whitespace is kept whole.
        		String[] part = schemas[i].split("\\s");
        		schemas[i]=part[part.length-1];
        	}
			
			// Checked after the loop, since an empty array makes the loop a no-op.
			if ( schemas.length == 0) {
				mLog.error("E3813: FILE[" + pDoc.mFileIdentifier + "]: Schema name not found (tried to read schemaLocation in xml)");
				return null;
			}
			
			//check against xsd files
			if(direct430xsdsLowerCaseSet.contains(schemas[0].toLowerCase()) ) {
				return DocumentType.DocAttr.DIRECT;
			}

			// A general container counts as DIRECT only when its second schema is one of the
			// direct schemas.
			if (  schemas.length >= 2 ) {
				if (   (schemas[0].toLowerCase().equals("generalcontainer_430.xsd"))
								&& (direct430xsdsLowerCaseSet.contains(schemas[1].toLowerCase()))  ) {
					return DocumentType.DocAttr.DIRECT;
				}
			}
			
			
			XmlSaxParser lParser = new XmlSaxParser( XmlSaxParser.POSTDOCUMENT );
			XMLReader lParent = new PostDocument( lParser.getHandler() );

			// The filters are chained so one parse collects both branches. If both are present,
			// tiers_payant wins because it is checked first.
			PostDocumentFilter lFTP = new PostDocumentFilter( lParent, "invoice:tiers_payant", "" );
			PostDocumentFilter lFTG = new PostDocumentFilter( lFTP, "invoice:tiers_garant", "" );
			lParser.parsePostDocument( lFTG, new ByteArrayInputStream( pDoc.mXmlContent ) );
			if (lFTP.getElemListSize() > 0) {
				if(mLog.isDebugEnabled()) { mLog.debug("Found \"invoice:tiers_payant\" in document"); }
				return DocumentType.DocAttr.TIERS_PAYANT;
			} else {
				if (lFTG.getElemListSize() > 0) {
					if(mLog.isDebugEnabled()) { mLog.debug("Found \"invoice:tiers_garant\" in document"); }
					return DocumentType.DocAttr.TIERS_GARANT_MANUELL;
				} else {
					return null;
				}
			}

		} catch (XmlParserException ex) {
			mLog.error( "E3807: Parse exception", ex );
			return null;
		} catch (MGIoException ex) {
			mLog.error( "E3808: MGIoException" );
			return null;
		}		
	}
	
}
