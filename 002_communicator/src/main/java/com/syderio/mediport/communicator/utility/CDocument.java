/*
 * Carries one document through the communicator as public fields: its file path, state, transport
 * type, descriptive attributes, receiver EAN and, optionally, its raw XML bytes. A document is
 * built in one of three ways: as a blank object, from a path alone, or from a send control file
 * entry. That last constructor joins the base path and file name and picks the start state from
 * the channel. setTransportType maps a name to one of the TT codes, ignoring case. toString, toUrl
 * and xmlToString render the document for logs and for URL-based access.
 */
package com.syderio.mediport.communicator.utility;

import com.syderio.mediport.communicator.xml.data.CSendControlFileEntry;

import java.io.File;
import java.io.Serializable;
import java.net.MalformedURLException;

import org.apache.log4j.Logger;

/**
 * This class represents a Document of MIA.
 */
public final class CDocument implements Serializable
{
  /**
   * Static, so it belongs to the class and is not part of a serialized CDocument.
   */
  private static Logger mLog = Logger.getLogger(CDocument.class);

  // Transport types
  public static final short TT_UNDEFINED                  = (short)0;
  /**
   * Codes stored in mTransportType by setTransportType, each paired with one of the ST names
   * below.
   */
  public static final short TT_TIERS_PAYANT               = (short)1;
  public static final short TT_TIERS_GARANT_MANUEL        = (short)2;
  public static final short TT_TIERS_GARANT_AUTOMATIC     = (short)3;

  /**
   * Names accepted by setTransportType and compared ignoring case; ST_TIERS_GARANT_MANUEL maps to
   * TT_TIERS_GARANT_MANUEL and ST_TIERS_GARANT_AUTOMATIC to TT_TIERS_GARANT_AUTOMATIC.
   */
  public static final String ST_TIERS_PAYANT              = "Tiers_Payant"; 
  public static final String ST_TIERS_GARANT_AUTOMATIC    = "Tiers_Garant"; 
  public static final String ST_TIERS_GARANT_MANUEL       = "Tiers_Garant_Manuell";

  // states
  public static final short STATE_UNDEFINED         = (short)0;
  /**
   * These short codes are stored widened into the int field mActualState.
   */
  public static final short STATE_WAITING_2_SEND    = (short)1;
  public static final short STATE_SEND_ERROR        = (short)2;
  public static final short STATE_RECEIVED_PROD     = (short)3;
  public static final short STATE_RECEIVED_TEST     = (short)4;
  


  // Category of the document
  public String mCategory;

  // File name including complete path
  public String mFileIdentifier;

  // State of the document
  public int mActualState;

  public boolean mProduction;

  // Specifies the name of the xmlSchema Validation file
  public String mSchemaName;

  // Mapping of the intermediate document type
  public long   mIntermediateType;

  // DistributionType
  public String   DISTTYPE = null;

  // Transport document type identifier
  public long mTransportType     = 0;

  public String   DOCATTR = null;
  
  public String   DOCPRINTED = null;

  // Language of print receiver
  public String   PRINTLANGUAGE = null;

  public String   SENDERDOCID = null;

  public String   SUBJECT = null;

  public String   SHORTDESCR = null;

  public String   TRUSTCENTEREAN = null;

  public String   ISPAPERINVOICE = null;

  /**
   * -1 marks an unknown size; the send control entry constructor replaces it with the entry's
   * DOCSIZE.
   */
  public long     DOCSIZE = -1L;

  // contains the xml content of a file
  public byte[]   mXmlContent = null;
  
  // EAN of the receiver
  public String mReceiverEan = null;

  // the document is the kept original of a converted document
  public boolean mReceiveOrigDir = false;

  /**
   * Sets empty strings rather than null for schema name and category, and state 0, which equals
   * STATE_UNDEFINED; both other constructors chain here first.
   */
  public CDocument()
  {
    mProduction = false;
    mSchemaName = "";

    mActualState = 0;
    mCategory = "";
  }

  public CDocument(String pFileIdentifier)
  {
    // Runs the defaults first, so only the path differs from a blank document.
    this();
    this.mFileIdentifier  = pFileIdentifier;
  }

  /**
   * Initialize the CDocument object with values from the given CSendControlFileEntry object.
   * @param pBasePath
   * @param pSendContrFileEntry not null
   * @param pIsErrorChannel if false then WAITING2SEND otherwise SENDERROR state
   */
  public CDocument(String pBasePath, CSendControlFileEntry pSendContrFileEntry, boolean pIsErrorChannel)
  {
    this();
    // DISTTYPE is kept as text although the entry holds a number, so 5 becomes "5".
    DISTTYPE         = Integer.toString(pSendContrFileEntry.DISTTYPE);
    DOCATTR          = pSendContrFileEntry.DOCATTR;
    DOCPRINTED       = pSendContrFileEntry.DOCPRINTED;
    DOCSIZE          = pSendContrFileEntry.DOCSIZE;
    // Adds a separator only when it is missing, so base paths "in" and "in/" with FILENAME "a.xml"
    // both give "in/a.xml".
    if (!pBasePath.endsWith("/"))
    {
      pBasePath += "/";
    }
    mFileIdentifier  = (pBasePath + pSendContrFileEntry.FILENAME);
    PRINTLANGUAGE    = pSendContrFileEntry.PRINTLANGUAGE;
    SENDERDOCID      = pSendContrFileEntry.SENDERDOCID;
    SUBJECT          = pSendContrFileEntry.SUBJECT;
    TRUSTCENTEREAN   = pSendContrFileEntry.TRUSTCENTEREAN;
    ISPAPERINVOICE   = pSendContrFileEntry.ISPAPERINVOICE;

    if (pIsErrorChannel)
    {
      mActualState = CDocument.STATE_SEND_ERROR;  
    }
    else
    {
      mActualState = CDocument.STATE_WAITING_2_SEND;
    }
  }

  public void setIntermediateID(long pID)
  {
    mIntermediateType = pID;
  }


  /**
   * pTransportType must not be null. Matching ignores case, so "tiers_payant" gives 1; any other
   * text, including an empty string, gives TT_UNDEFINED.
   */
  public void setTransportType( String pTransportType )
  {
    if (pTransportType.equalsIgnoreCase(ST_TIERS_PAYANT) == true)
    {
      mTransportType = CDocument.TT_TIERS_PAYANT; // Tiers Payant
    }
    else if (pTransportType.equalsIgnoreCase(ST_TIERS_GARANT_MANUEL) == true)
    {
      mTransportType = CDocument.TT_TIERS_GARANT_MANUEL; // Tiers Garant Manuell
    }
    else if (pTransportType.equalsIgnoreCase(ST_TIERS_GARANT_AUTOMATIC) == true)
    {
      mTransportType = CDocument.TT_TIERS_GARANT_AUTOMATIC; // Tiers Garant
    }
    else
    {
      mTransportType = CDocument.TT_UNDEFINED; // undefined
    }
  }

  public void setXmlContent(byte[] pXmlContent)
  {
    // The array reference is stored as given, so later changes to the caller's array show up in
    // xmlToString.
    mXmlContent = pXmlContent;
  }


  public String toString()
  {
    // Builds a tag-like line for logs. Null text fields print as undefined, except DISTTYPE and
    // mReceiverEan, which StringBuffer prints as null.
    StringBuffer lOutputStr = new StringBuffer();

    // append Parameter
    lOutputStr.append("<Document SenderDocId=\"");
    if (null != SENDERDOCID)
    {
      lOutputStr.append(SENDERDOCID);
    }
    else
    {
      lOutputStr.append("undefined"); 
    }

    lOutputStr.append("\" FileName=\"");
    if(null != this.mFileIdentifier)
    {
      lOutputStr.append(this.mFileIdentifier);
    }
    else
    {
      lOutputStr.append("undefined"); 
    }

    lOutputStr.append("\" DocAttr=\"");
    if (null != DOCATTR)
    {
      lOutputStr.append(DOCATTR);
    }
    else
    {
      lOutputStr.append("undefined"); 
    }

    lOutputStr.append("\" DocPrinted=\"");
    if (null != DOCPRINTED)
    {
      lOutputStr.append(DOCPRINTED);
    }
    else
    {
      lOutputStr.append("undefined"); 
    }

    lOutputStr.append("\" DocSize=\"");
    lOutputStr.append(DOCSIZE);

    lOutputStr.append("\" Subject=\"");
    if (null != SUBJECT)
    {
      lOutputStr.append(SUBJECT);
    }
    else
    {
      lOutputStr.append("undefined"); 
    }

    lOutputStr.append("\" DistType=\"");
    lOutputStr.append(DISTTYPE);

    lOutputStr.append("\" PrintLanguage=\"");
    if (null != PRINTLANGUAGE)
    {
      lOutputStr.append(PRINTLANGUAGE);
    }
    else
    {
      lOutputStr.append("undefined"); 
    }

    lOutputStr.append("\" TrustCenterEAN=\"");
    if (null != TRUSTCENTEREAN)
    {
      lOutputStr.append(TRUSTCENTEREAN);
    }
    else
    {
      lOutputStr.append("undefined"); 
    }

    lOutputStr.append("\" IsPaperInvoice=\"");
    if (null != ISPAPERINVOICE)
    {
      lOutputStr.append(ISPAPERINVOICE);
    }
    else
    {
      lOutputStr.append("undefined"); 
    }
    
    // Unlike the other attributes, the receiver EAN is wrapped in brackets and follows the quote
    // that closes IsPaperInvoice.
    lOutputStr.append("\" ReceiverEan[");
    lOutputStr.append(mReceiverEan);
    lOutputStr.append("]");

    lOutputStr.append(">");

    return lOutputStr.toString();
  }



  /**
   * Converts a file name to Url.
   * @return lUrlString
   */
  public String toUrl()
  {
    File   lFile;
    String lUrlString = "";

    // The path is turned into a file URL through java.io.File, so a relative mFileIdentifier is
    // resolved against the working directory; on MalformedURLException the E3501 error is logged
    // and the empty string is returned.
    lFile = new File(this.mFileIdentifier);

    try
    {
      lUrlString = lFile.toURL().toString();
    }
    catch(MalformedURLException pMalformedURLException)
    {
      StringBuffer lMsg = new StringBuffer();
      // E3501: File[] has malformedURLException[]
      lMsg.append("E3501: File[");
      lMsg.append(mFileIdentifier);
      lMsg.append("] has malformedURLException[");
      lMsg.append(pMalformedURLException.getMessage());
      lMsg.append("]");
      mLog.error(lMsg.toString());
    }

    return lUrlString;
  }



  /**
   * Converts the content of the xml document to a single string.
   * @return lTransformedXmlString
   */
  public String xmlToString()
  {
    // Stays empty when no XML content has been set.
    String lTransformedXmlString = "";

    if (mXmlContent != null)
    {
      for(int i=0 ; i<mXmlContent.length; i++)
      {
        // Each byte prints as its signed decimal value, from -128 to 127, followed by a space.
        Byte lXmlByteContent = new Byte(mXmlContent[i]);

        lTransformedXmlString += lXmlByteContent.toString() + " ";
        if (i % 40 == 0)
        {
          lTransformedXmlString += "\n";
        }
      }
    }

    return lTransformedXmlString;
  }
}
