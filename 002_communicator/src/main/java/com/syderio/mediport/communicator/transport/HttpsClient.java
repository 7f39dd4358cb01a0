/*
 * Talks to the MediPort server over HTTPS with client-certificate authentication. It lists and
 * fetches inbox documents, acknowledges them, posts outgoing documents, queries outbox states and
 * keeps the local partner address book in step with the server. Every operation runs in the same
 * order: createUrl builds the servlet URL, rebuilds the SSL context and opens a POST connection
 * into the instance field mCon, then one reader (or sendDocument followed by a reader) consumes
 * that connection and parses its XML with XmlSaxParser. Proxy settings, the proxy auth header, the
 * SSL context, the pool and the first-run flag are static and shared by all instances, while local
 * partner data goes through pooled JDConnections released in finally blocks.
 */
package com.syderio.mediport.communicator.transport;

import com.syderio.mediport.communicator.cert.CertException;
import com.syderio.mediport.communicator.cert.MGCertificate;
import com.syderio.mediport.communicator.cert.RCert;
import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.config.MultiClientConfig;
import com.syderio.mediport.communicator.database.JDConnection;
import com.syderio.mediport.communicator.database.JDConnectionPool;
import com.syderio.mediport.communicator.database.data.CPartner;
import com.syderio.mediport.communicator.utility.CDocStateFilter;
import com.syderio.mediport.communicator.utility.CDocument;
import com.syderio.mediport.communicator.utility.CTransportLog;
import com.syderio.mediport.communicator.utility.FileUtils;
import com.syderio.mediport.communicator.utility.MGStream;
import com.syderio.mediport.communicator.utility.MGString;
import com.syderio.mediport.communicator.xml.PostDocument;
import com.syderio.mediport.communicator.xml.PostDocumentFilter;
import com.syderio.mediport.communicator.xml.XmlParserException;
import com.syderio.mediport.communicator.xml.XmlSaxParser;
import com.syderio.mediport.communicator.xml.data.CAdrInfo;
import com.syderio.mediport.communicator.xml.data.CHttpsRequest;
import com.syderio.mediport.communicator.xml.data.CResponse;

import iaik.protocol.https.HttpsURLConnection;
import iaik.security.ssl.SSLClientContext;
import iaik.utils.Util;
import iaik.x509.X509Certificate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import org.apache.log4j.Category;
import org.xml.sax.XMLReader;

/**
 * Because mCon is overwritten by every createUrl, a reader only sees the connection opened just
 * before it, so the createUrl/read pairs of one instance must not interleave across threads. The
 * public static mFirstUpdatePartner is shared by all instances and stays true until updatePartner
 * runs one of its partner-file branches. Failures of IO, SQL and XML parsing are turned into
 * RemoteClientException, some carrying a MGConfig document-state code for the caller.
 */
public class HttpsClient implements IRemoteClient
{

  // public-------------------------------------------------------------------------------------

  public static boolean mFirstUpdatePartner = true;

  // protected----------------------------------------------------------------------------------

  protected static boolean XML_TRANSFER_DEBUG = false;

  // private------------------------------------------------------------------------------------

  private static final boolean SSL_DEBUG = MGConfig.SSL_DEBUG_ENABLE.equals( "true" );
  private static Category mLog = Category.getInstance( HttpsClient.class );
  private static JDConnectionPool mPool;
  /**
   * Connection opened by the latest createUrl; it is only meaningful between that call and the
   * read or write that follows it.
   */
  private HttpsURLConnection mCon;
  /**
   * Static, so one context serves all instances; it is null until the first createUrl and is
   * replaced by a freshly built context on every createUrl.
   */
  private static SSLClientContext mCxt;
  /**
   * Stays null unless both USEPROXY and PROXY_AUTH_USE are set, and createUrl only sends it under
   * that same condition.
   */
  private static String mAuthMsg = null;

  /**
   * Runs once when the class loads, before any instance exists. The handler-package property makes
   * URL.openConnection return the IAIK HttpsURLConnection for https URLs, which createUrl relies
   * on when it casts the result.
   */
  static
  {
    // register iaik handler
    System.getProperties().put( "java.protocol.handler.pkgs", "iaik.protocol" );

    if ( MGConfig.USEPROXY )
    {
      if ( mLog.isDebugEnabled() )
      {
        mLog.debug( "Use Proxy Server[" + MGConfig.PROXYIP + "/" + MGConfig.PROXYPORT + "]" );
      }

      // These are JVM-wide system properties, so they also reach other URL connections in the same
      // process; the port is stored as a string because system properties hold strings, and it is
      // set under the bare, http. and https. names.
      System.getProperties().put( "proxySet", "true" );
      System.getProperties().put( "proxyHost", MGConfig.PROXYIP );
      System.getProperties().put( "proxyPort", String.valueOf( MGConfig.PROXYPORT ) );
      System.getProperties().put( "http.proxyHost", MGConfig.PROXYIP );
      System.getProperties().put( "https.proxyHost", MGConfig.PROXYIP );
      System.getProperties().put( "http.proxyPort", String.valueOf( MGConfig.PROXYPORT ) );
      System.getProperties().put( "https.proxyPort", String.valueOf( MGConfig.PROXYPORT ) );

      if ( MGConfig.PROXY_AUTH_USE )
      {
        // Base64 auth string for https
        String lAuthString = MGConfig.PROXY_AUTH_USERNAME + ":" + MGConfig.PROXY_AUTH_PASSWORD;
        // getBytes() without an argument uses the platform default charset; for example "a:b"
        // becomes "Basic YTpi", the HTTP Basic scheme value.
        String lAuthBase64 = new String( Util.Base64Encode( lAuthString.getBytes() ) );
        mAuthMsg = "Basic " + lAuthBase64;

        if ( mLog.isDebugEnabled() )
        {
          mLog.debug( "Use Proxy Server Auth for user[" + MGConfig.PROXY_AUTH_USERNAME + "]" );
        }
      }
    }

    // obtain a reference to the connection pool
    mPool = JDConnectionPool.getInstance();
    // Left null so the first createUrl builds the context from the current certificate.
    mCxt = null;
  }

  public HttpsClient()
  {
    ;
  }

  // from the class IRemoteClient-------------------------------------------------------------

  // not implemented, always returns false
  public boolean isAvailable() throws RemoteClientException
  {
    mLog.warn( "W2901: unimplemented method HttpsClient.isAvailable always returns false." );

    return false;
  }

  public Vector getDocumentList( MultiClientConfig pMCC )
      throws RemoteClientException
  {
    if ( mLog.isDebugEnabled() )
    {
      mLog.debug( "HttpsClient.getDocumentList start" );
    }
    // Builds servlet + client EAN + "&Select=inbox&NewDocsOnly=true&MdidList=" with an empty
    // MdidList value, then getDocList reads the reply from the connection just opened.
    createUrl( MGConfig.MEDIPORT_GETDOCLIST,
               "&Select=inbox&NewDocsOnly=true&MdidList=",
               pMCC );

    if ( mLog.isDebugEnabled() )
    {
      mLog.debug( "HttpsClient.getDocumentList before getDocList" );
    }

    // Returns null both when the server reports no new documents and when XML_TRANSFER_DEBUG is
    // set.
    return getDocList( pMCC );
  }

  public InputStream getDocument( long pMDID, MultiClientConfig pMCC )
      throws RemoteClientException
  {
    if ( mLog.isDebugEnabled() )
    {
      mLog.debug( "HttpsClient.getDocument start" );
    }

    // For MDID 42 the URL ends with the client EAN followed by "&MDID=42".
    createUrl( MGConfig.MEDIPORT_GETDOCUMENT, "&MDID=" + pMDID, pMCC );

    if ( mLog.isDebugEnabled() )
    {
      mLog.debug( "HttpsClient.getDocument before getDocument" );
    }

    // The returned stream is the live response of mCon; the caller must read and close it before
    // this instance opens its next URL.
    return getDocument();
  }

  public byte[] getDocumentStates( CDocStateFilter pCDocStateFilter, MultiClientConfig pMCC, int[] pNumDocsFound )
      throws RemoteClientException
  {
    if ( mLog.isDebugEnabled() )
    {
      mLog.debug( "HttpsClient.getDocumentStates start" );
    }

    // Each filter field is appended only when non-null, in the order DateFrom, Index,
    // TransferStatus; with only mDateFrom set the query is
    // "&Select=outbox&NewDocsOnly=true&DateFrom=" plus its value. Values are not URL-encoded here;
    // createUrl only turns spaces into %20.
    StringBuffer lUrlAppend = new StringBuffer( "&Select=outbox&NewDocsOnly=true" );

    if ( pCDocStateFilter.mDateFrom != null )
    {
      lUrlAppend.append( "&DateFrom=" );
      lUrlAppend.append( pCDocStateFilter.mDateFrom );
    }

    if ( pCDocStateFilter.mIndex != null )
    {
      lUrlAppend.append( "&Index=" );
      lUrlAppend.append( pCDocStateFilter.mIndex );
    }

    if ( pCDocStateFilter.mTransferStateList != null )
    {
      lUrlAppend.append( "&TransferStatus=" );
      lUrlAppend.append( pCDocStateFilter.mTransferStateList );
    }

    createUrl( MGConfig.MEDIPORT_GETDOCLIST, lUrlAppend.toString(), pMCC );

    if ( mLog.isDebugEnabled() )
    {
      mLog.debug( "HttpsClient.getDocumentStates before getDocumentStates" );
    }

    // pNumDocsFound must have at least one element; its first slot receives the number of listed
    // documents.
    return getDocumentStates( pNumDocsFound );
  }

  public synchronized void setStatus( long pMDID, int pDocState, MultiClientConfig pMCC )
      throws RemoteClientException
  {
    if ( mLog.isDebugEnabled() )
    {
      mLog.debug( "HttpsClient.setStatus start" );
    }

    // The method is synchronized on this instance so two setStatus calls cannot swap mCon between
    // opening the URL and reading the reply; the other public methods are not synchronized.
    createUrl( MGConfig.MEDIPORT_SETSTATUS, "&MDID=" + pMDID + "&DocStatus=" + pDocState, pMCC );

    CResponse lResp = getServerResponse();
    // A null response (a read failure logged by getServerResponse, or debug mode) is treated like
    // a wrong state and raises DS_DOC_COLLECT_FAILED.
    if ( lResp == null || lResp.DOCSTATE != MGConfig.SDS_DOC_RECEIVED )
    {
      StringBuffer lMsg;
      lMsg = new StringBuffer( "W2910 Setting collected state of received document[" );
      lMsg.append( pMDID );
      lMsg.append( "] failed." );
      throw new RemoteClientException( lMsg.toString(), MGConfig.DS_DOC_COLLECT_FAILED );
    }

    if ( mLog.isDebugEnabled() )
    {
      mLog.debug( "HttpsClient.setStatus end" );
    }
  }

  public CResponse postDocument( CDocument pDocument, MultiClientConfig pMCC, ArrayList pMCList )
      throws RemoteClientException
  {
    if ( mLog.isDebugEnabled() )
    {
      mLog.debug( "HttpsClient.postDocument start" );
    }

    CTransportLog lTransportLog = new CTransportLog();

    // The request is built first because its parameters form the URL query; database or parse
    // failures therefore throw before any connection is opened.
    CHttpsRequest lReq = createHttpsRequest( pDocument, pMCC, pMCList );

    createUrl( MGConfig.MEDIPORT_POSTDOCUMENT, lReq.toString(), pMCC );

    // The body has to be written to the connection before getServerResponse asks for its input
    // stream.
    sendDocument( pDocument );

    CResponse lResp = getServerResponse();

    // A null response is returned to the caller without an exception, so callers must check for
    // it.
    if ( lResp != null )
    {
      // The server reply carries no DNs, so the values used in the request are copied in for the
      // caller.
      lResp.SENDERDN = lReq.SENDERDN;
      lResp.RECEIVERDN = lReq.RECEIVERDN;

      // Only these two server states count as success; any other state throws with
      // DS_DOC_POST_FAILED and the full response text.
      if ( lResp.DOCSTATE == MGConfig.SDS_DOC_INBOX
           || lResp.DOCSTATE == MGConfig.SDS_DOC_ORIG_IN_OUTBOX )
      {
        if ( mLog.isDebugEnabled() )
        {
          mLog.info( "I2925 DOC[" + pDocument.mFileIdentifier + "] EAN[" + pMCC.getEan() + "] ARRIVED ON SERVER." );
        }
      }
      else
      {
        throw new RemoteClientException( "E2924 Posting document[" + pDocument.mFileIdentifier + "] failed. " + lResp.toString(), MGConfig.DS_DOC_POST_FAILED );
      }
    }

    if ( mLog.isDebugEnabled() )
    {
      mLog.debug( "HttpsClient.postDocument end" );
    }

    return lResp;
  }

  public boolean updatePartner( boolean pRewrite, MultiClientConfig pMCC )
      throws RemoteClientException
  {
    boolean lUpdated = false;

    if ( mLog.isDebugEnabled() )
    {
      mLog.debug( "HttpsClient.updatePartner start pMCC[" + pMCC.toStringShort() + "] pRewrite[" + pRewrite + "]" );
    }

    // The non-rewrite path talks to the server: it reconciles the stored server IP on the first
    // call, then checks the server, then fetches address-book changes.
    if ( ! pRewrite )
    {
      // The flag is static, so this reconciliation runs once per JVM process, not once per
      // instance or client config, until a file branch below clears it.
      if ( mFirstUpdatePartner )
      {
        // Delete all partner when connection to different MediPort Server is established
        JDConnection lCon = mPool.getConnection();

        try
        {
          String lPrevIP = lCon.getMediportIP();

          if ( lPrevIP != null )
          {
            // When the configured server IP differs from the stored one, all partners and
            // identifications are deleted and the new IP stored, so partner data from the old
            // server is not kept alongside the new one.
            if ( ! MGConfig.MGLIGHT_MEDIPORT_IP.equals( lPrevIP ) )
            {
              lCon.deleteAllPartners();
              lCon.deleteAllIdentifications();
              lCon.updateMediportIP( MGConfig.MGLIGHT_MEDIPORT_IP );
              mLog.info( "I2935 MediPort Host mpcommunicator.mediport.ip changed from [" + lPrevIP + "] to [" + MGConfig.MGLIGHT_MEDIPORT_IP + "] => will therefore discard ALL previous partner info. and replace with new info." );
            }
          }
          else
          {
            // No IP stored yet: the IP is recorded and nothing is deleted.
            lCon.insertMediportIP( MGConfig.MGLIGHT_MEDIPORT_IP );

            if ( mLog.isDebugEnabled() )
            {
              mLog.debug( "MediPort IP " + MGConfig.MGLIGHT_MEDIPORT_IP + " stored in database" );
            }
          }
        }
        catch ( SQLException sqlEx )
        {
          // An SQL failure here aborts the update before any request reaches the server.
          throw new RemoteClientException( "E2936: Attempt to determine prev. MediPort IP and update partnerinfo. in database failed. [" + sqlEx.getMessage() + "]" );
        }
        finally
        {
          // always release the pooled connection
          try
          {
            if ( lCon != null )
            {
              lCon.closeConnection();
            }
          }
          catch ( Exception pEx )
          {
            mLog.warn( "W2936: HttpsClient.updatePartner closeConnection failed[" + pEx.getMessage() + "]" );
          }
        }
      }

      // check if server is up
      createUrl( MGConfig.MEDIPORT_CHECKSERVER, "&Application=MPC&Version=V01.10.00&Client=unknown", pMCC );

      // checkServer throws unless the reply contains "Softwareversion", so a wrong or unreachable
      // server stops the update before the address book is touched; its boolean result is not used
      // here.
      checkServer();

      // check if address-book has been updated by a given lastmodified date on client
      createUrl( MGConfig.MEDIPORT_GETADRBOOKINFO, null, pMCC );
      // hasChanged returns the server info with LASTMODIFIED replaced by the local last update
      // time when the server is newer.
      CAdrInfo lAdrInfo = hasChanged();

      // if address-book has been updated => retrieve update
      if ( lAdrInfo != null && lAdrInfo.HASCHANGED )
      {
        // LASTMODIFIED is in milliseconds and integer division turns it into seconds: a local
        // update at 5750 ms gives "&Change=5", and no local update gives "&Change=0".
        createUrl( MGConfig.MEDIPORT_GETPARTNER, "&Change=" + lAdrInfo.LASTMODIFIED / 1000L, pMCC );
        updateAdrBook( pMCC );

        lUpdated = true;
      }
      else
      {
        // Also reached when hasChanged returned null in debug mode.
        mLog.info( "I2902: EAN[" + pMCC.getEan() + "] ADRBOOK UNCHANGED." );
      }
    }

    // create partner information textfile
    if ( pRewrite )
    {
      // The rewrite path never contacts the server; it writes every partner from the database into
      // the partner-info file, fields separated by ';'.
      JDConnection lCon = mPool.getConnection();

      try
      {
        lCon.outputAllPartner( pMCC.getPartnerInfoFileName(), ";" );
        lCon.closeConnection();
        lUpdated = true;
      }
      catch ( SQLException sqlEx )
      {
        throw new RemoteClientException( "E2901: Try to create partnerInfoFile failed. [" + sqlEx.getMessage() + "]" );
      }
      catch ( java.io.IOException ioEx )
      {
        throw new RemoteClientException( "E2902: Try to create partnerInfoFile failed. [" + ioEx.getMessage() + "]" );
      }
      finally
      {
        // always release the pooled connection
        try
        {
          if ( lCon != null )
          {
            lCon.closeConnection();
          }
        }
        catch ( Exception pEx )
        {
          mLog.warn( "W2902: HttpsClient.updatePartner closeConnection failed[" + pEx.getMessage() + "]" );
        }
      }

      // reset cached flag
      mFirstUpdatePartner = false;
    }
    else if ( mFirstUpdatePartner || true == mFirstUpdatePartner )
    {
      // Runs only on the first call without rewrite, after the server sync above. Since pRewrite
      // is false here, the file is written only when it is missing or the database partner-update
      // flag is set.
      JDConnection lCon = mPool.getConnection();

      try
      {
        // recreate the file if it is missing or the partner data has changed
        if ( pRewrite || ! FileUtils.fileExists( pMCC.getPartnerInfoFileName() ) || lCon.getPartnerUpdateFlag() == true )
        {
          lCon.outputAllPartner( pMCC.getPartnerInfoFileName(), ";" );
          lUpdated = true;
        }
        lCon.closeConnection();
      }
      catch ( SQLException sqlEx )
      {
        throw new RemoteClientException( "E2901: Try to create partnerInfoFile failed. [" + sqlEx.getMessage() + "]" );
      }
      catch ( java.io.IOException ioEx )
      {
        throw new RemoteClientException( "E2902: Try to create partnerInfoFile failed. [" + ioEx.getMessage() + "]" );
      }
      finally
      {
        // always release the pooled connection
        try
        {
          if ( lCon != null )
          {
            lCon.closeConnection();
          }
        }
        catch ( Exception pEx )
        {
          mLog.warn( "W2902: HttpsClient.updatePartner closeConnection failed[" + pEx.getMessage() + "]" );
        }
      }

      // reset cached flag
      mFirstUpdatePartner = false;
    }

    if ( mLog.isDebugEnabled() )
    {
      mLog.debug( "HttpsClient.updatePartner end lUpdated[" + lUpdated + "]" );
    }

    // True when the address book was fetched from the server or the partner file was written.
    return lUpdated;
  }

  // private----------------------------------------------------------------------------------

  private Vector getDocList( MultiClientConfig pMCC ) throws RemoteClientException
  {
    if ( mLog.isDebugEnabled() )
    {
      mLog.debug( "HttpsClient.getDocList start" );
    }

    InputStream lIn = null;
    Vector lList = null;

    try
    {
      // XML_TRANSFER_DEBUG is a static flag shared by every reader: when set, the raw reply is
      // dumped to a file under test/temp and the method returns without parsing.
      if ( XML_TRANSFER_DEBUG )
      {
        writeToFile( "test/temp/GetDocListResponse.xml" );
        return null;
      }

      lIn = mCon.getInputStream();
      XmlSaxParser lPar = new XmlSaxParser( XmlSaxParser.GETDOCLISTRESPONSE );
      Object lObj = lPar.parseGetDocListResponse( lIn );

      // The parser returns a CResponse when the server answers with a status instead of a list;
      // only SDS_NO_NEW_DOCS is accepted and yields null, any other state throws E2903.
      if ( lObj instanceof CResponse )
      {
        CResponse lRes = (CResponse) lObj;
        if ( lRes.DOCSTATE != MGConfig.SDS_NO_NEW_DOCS )
        {
          throw new RemoteClientException( "E2903: EAN[" + pMCC.getEan() + "]Getting documentlist response failed[" + lRes.toString() + "]" );
        }

        mLog.info( "I2903: EAN[" + pMCC.getEan() + "] NO NEW DOCUMENTS ON SERVER." );
      }
      else
      {
        // Otherwise the parser's Vector is returned as is; its element type is decided by
        // XmlSaxParser.
        lList = (Vector) lObj;
      }
    }
    catch ( IOException ioEx )
    {
      throw new RemoteClientException( "E2904: Reading documentlist response failed. [" + ioEx.getMessage() + "]" );
    }
    catch ( XmlParserException saxEx )
    {
      throw new RemoteClientException( "E2905: Parsing documentlist response failed. [" + saxEx.getMessage() + "]" );
    }
    finally
    {
      try
      {
        if ( lIn != null )
        {
          lIn.close();
        }
      }
      catch ( IOException pIoEx )
      {
        mLog.warn( "W2903: HttpsClient.getDocList IOException[" + pIoEx.getMessage() + "]" );
      }
    }

    if ( mLog.isDebugEnabled() )
    {
      mLog.debug( "HttpsClient.getDocList end" );
    }
    return lList;
  }

  private byte[] getDocumentStates( int[] pNumDocsFound )
      throws RemoteClientException
  {
    byte[] lResponse = null;

    if ( mLog.isDebugEnabled() )
    {
      mLog.debug( "HttpsClient.getDocumentStates start" );
    }

    InputStream lIn = null;
    try
    {
      if ( XML_TRANSFER_DEBUG )
      {
        writeToFile( "test/temp/GetDocumentStatesResponse.xml" );
        return null;
      }

      lIn = mCon.getInputStream();

      ByteArrayOutputStream lOut = new ByteArrayOutputStream();

      // The whole reply is buffered so the same bytes can be parsed for the count and still be
      // returned raw to the caller.
      MGStream.copy( lIn, lOut );

      lResponse = lOut.toByteArray();


      ByteArrayInputStream lByteArrayInputStream = new ByteArrayInputStream( lResponse );
      Object lObj = null;

      XmlSaxParser lPar = new XmlSaxParser( XmlSaxParser.GETDOCLISTRESPONSE );
      lObj = lPar.parseGetDocListResponse( lByteArrayInputStream );

      if ( lObj instanceof CResponse )
      {
        CResponse lRes = (CResponse) lObj;
        // The no-new-documents state returns null and leaves pNumDocsFound unchanged, so callers
        // should preset it.
        if ( lRes.DOCSTATE != MGConfig.SDS_NO_NEW_DOCS )
        {
          throw new RemoteClientException( "E2926: Getting getDocumentStates response failed[" + lRes.toString() + "]" );
        }

        lResponse = null;
      }
      else if ( lObj instanceof Vector )
      {
        Vector lList = (Vector) lObj;
        // Counts the list entries; the returned bytes are still the complete XML reply.
        pNumDocsFound[0] = lList.size();
      }
      else
      {
        // A parse result that is neither a status nor a list is rejected.
        throw new RemoteClientException( "E2929: unknown GetDocListResponse" );
      }
    }
    catch ( XmlParserException ex )
    {
      throw new RemoteClientException( "E2927: Getting getDocumentStates XmlParserException[" + ex.getMessage() + "]" );
    }
    catch ( IOException ioEx )
    {
      throw new RemoteClientException( "E2928: Reading getDocumentStates response failed[" + ioEx.getMessage() + "]" );
    }
    finally
    {
      try
      {
        if ( lIn != null ) lIn.close();
      }
      catch ( IOException pIoEx )
      {
        mLog.warn( "W2911: HttpsClient.getDocumentStates IOException[" + pIoEx.getMessage() + "]" );
      }
    }

    if ( mLog.isDebugEnabled() )
    {
      mLog.debug( "HttpsClient.getDocumentStates end" );
    }
    return lResponse;
  }

  private InputStream getDocument() throws RemoteClientException
  {
    if ( mLog.isDebugEnabled() )
    {
      mLog.debug( "HttpsClient.getDocument end" );
    }

    try
    {
      // The stream is handed back unread; a failure to obtain it carries DS_DOC_COLLECT_FAILED.
      return mCon.getInputStream();
    }
    catch ( IOException ioEx )
    {
      throw new RemoteClientException( "E2906: Reading document failed. [" + ioEx.getMessage() + "]", MGConfig.DS_DOC_COLLECT_FAILED );
    }
  }

  private CResponse getServerResponse() throws RemoteClientException
  {
    if ( mLog.isDebugEnabled() )
    {
      mLog.debug( "HttpsClient.getServerResponse start" );
    }

    InputStream lIn = null;

    try
    {
      if ( XML_TRANSFER_DEBUG )
      {
        writeToFile( "test/temp/Response.xml" );
        return null;
      }

      lIn = mCon.getInputStream();
      if ( mLog.isDebugEnabled() )
      {
        mLog.debug( "HttpsClient.getServerResponse after getInputStream" );
      }
      XmlSaxParser lPar = new XmlSaxParser( XmlSaxParser.RESPONSE );
      if ( mLog.isDebugEnabled() )
      {
        mLog.debug( "HttpsClient.getServerResponse before end" );
      }

      return lPar.parseResponse( lIn );
    }
    catch ( IOException ioEx )
    {
      // A read failure is only logged and returns null; setStatus then throws while postDocument
      // passes the null back to its caller.
      mLog.error( "E2907: Reading server response stream failed[" + ioEx.getMessage() + "]" );
      return null;
    }
    catch ( XmlParserException saxEx )
    {
      // A parse failure always throws with DS_DOC_POST_RSP_PARSE_FAILED, also when reached through
      // setStatus.
      throw new RemoteClientException( "E2908: Parsing server response failed. [" + saxEx.getMessage() + "]", MGConfig.DS_DOC_POST_RSP_PARSE_FAILED );
    }
    finally
    {
      try
      {
        if ( lIn != null ) lIn.close();
      }
      catch ( IOException pIoEx )
      {
        mLog.warn( "W2904: HttpsClient.getServerResponse IOException:" + pIoEx.getMessage() );
      }
    }
  }

  /**
   * Extracts role, sender, intermediate and receiver from the document XML in one SAX pass, checks
   * sender and intermediate against the configuration, and fills a CHttpsRequest whose parameters
   * postDocument puts into the URL.
   */
  private CHttpsRequest createHttpsRequest( CDocument pDocument, MultiClientConfig pMCC, ArrayList pMCList )
      throws RemoteClientException
  {
    if ( mLog.isDebugEnabled() )
    {
      mLog.debug( "HttpsClient.createHttpsRequest start" );
    }

    JDConnection lCon = mPool.getConnection();
    if ( mLog.isDebugEnabled() )
    {
      mLog.debug( "HttpsClient.createHttpsRequest called" );
    }

    try
    {
      XmlSaxParser lParser = new XmlSaxParser( XmlSaxParser.POSTDOCUMENT );

      // The document category is looked up by schema name and stored on the document before any
      // validation, so it is set even when the request is later rejected.
      pDocument.mCategory = lCon.getDocumentCategory( pDocument.mSchemaName );

      /*
        the order and containing of the attributes to filter is different
        from paragraph to paragraph!
        also the containing elements-to-search-in are different from paragraph
        to paragraph!!
      */

      XMLReader lParent = new PostDocument( lParser.getHandler() );

      // Each filter wraps the previous one, so parsing through lFReceiverEAN passes the events
      // through all four; each one records the named attribute from the listed elements.
      PostDocumentFilter lFRole;
      PostDocumentFilter lFSenderEAN;
      PostDocumentFilter lFIntermediateEAN;
      PostDocumentFilter lFReceiverEAN;

      // Schema names ending in "430.xsd" carry the data in transport and via elements with modus,
      // from, via and to attributes; other schemas use sender, intermediate and recipient elements
      // with role and ean_party. The 430 via filter records two attributes per element, read later
      // as lists of maps.
      if ( ! pDocument.mSchemaName.endsWith( "430.xsd" ) )
      {
        // lFRole = attribute role
        lFRole = new PostDocumentFilter( lParent, "invoice:request,invoice:response,credit:request,credit:response,xmitDocuments:prolog", "role" );
        // lFSenderEAN = attribute ean_party
        lFSenderEAN = new PostDocumentFilter( lFRole, "invoice:sender,credit:sender,xmitDocuments:sender", "ean_party" );
        // lFIntermediateEAN = attribute ean_party (intermediate)
        lFIntermediateEAN = new PostDocumentFilter( lFSenderEAN, "invoice:intermediate,credit:intermediate", "ean_party" );
        // lFReceiverEAN = attribute ean_party
        lFReceiverEAN = new PostDocumentFilter( lFIntermediateEAN, "invoice:recipient,credit:recipient,xmitDocuments:recipient", "ean_party" );
      }
      else
      {
        // lFRole = attribute modus
        lFRole = new PostDocumentFilter( lParent, "invoice:request,invoice:response,mcd:request,mcd:response,status:request,status:response", "modus" );
        // lFSenderEAN = attribute from
        lFSenderEAN = new PostDocumentFilter( lFRole, "invoice:transport,mcd:transport,status:transport", "from" );
        // lFIntermediateEAN = attribute via, sequence_id
        lFIntermediateEAN = new PostDocumentFilter( lFSenderEAN, "invoice:via,mcd:via,status:via", new String[] { "via", "sequence_id" } );
        // lFReceiverEAN = attribute to
        lFReceiverEAN = new PostDocumentFilter( lFIntermediateEAN, "invoice:transport,mcd:transport,status:transport", "to" );
      }

      // The parse is driven from the outermost filter and reads the document bytes held in
      // mXmlContent.
      lParser.parsePostDocument( lFReceiverEAN, new ByteArrayInputStream( pDocument.mXmlContent ) );

      CHttpsRequest lReq = new CHttpsRequest();

      String lReceiverEAN = lFReceiverEAN.getAttrValue();

      // A missing receiver is treated as UNKNOWN_RECEIVER and gets an empty receiver DN.
      if ( lReceiverEAN == null )
      {
        lReceiverEAN = MGConfig.UNKNOWN_RECEIVER;
      }

      if ( ! lReceiverEAN.equalsIgnoreCase( MGConfig.UNKNOWN_RECEIVER ) )
      {
        // The receiver EAN must be numeric: a NumberFormatException ends in E2909. An EAN with no
        // DN in the database also gives an empty string.
        lReq.RECEIVERDN = lCon.getDN( Long.parseLong( lReceiverEAN ) );

        if ( lReq.RECEIVERDN == null )
        {
          lReq.RECEIVERDN = "";
        }
      }
      else
      {
        lReq.RECEIVERDN = "";

        if ( mLog.isDebugEnabled() )
        {
          mLog.debug( "HttpsClient.createHttpsRequest Unknown receiver." );
        }
      }

      // The sender attribute value goes into the request unchanged as "Sender"; unlike the
      // receiver it is not looked up in the database.
      String lSenderEAN_DN = lFSenderEAN.getAttrValue();

      if ( lSenderEAN_DN == null )
      {
        String lMsg = "E2938: No SenderEAN found in document[" + pDocument.mFileIdentifier + "]";

        throw new RemoteClientException( lMsg, MGConfig.DS_BUILD_REQ_FAILED );
      }

      // check if senderean is in our list of eans
      if ( ! lFSenderEAN.getAttrValue().equals( pMCC.getEan() ) )
      {
        // The sender must equal the current client EAN or one of pMCList; the loop stops at the
        // first match, so lCount equals the list size only when none matched. EANs 111 and 222
        // without a match give lBuf "111, 222, ", and the substring drops the trailing ", ".
        StringBuffer lBuf = new StringBuffer();
        int lCount;

        for ( lCount = 0; lCount < pMCList.size(); lCount++ )
        {
          MultiClientConfig lMCC = (MultiClientConfig) pMCList.get( lCount );

          if ( lFSenderEAN.getAttrValue().equals( lMCC.getEan() ) )
          {
            break;
          }

          lBuf.append( lMCC.getEan() + ", " );
        }

        if ( lCount == pMCList.size() )
        {
          String lMsg = "E2933: None of the configured client-EANs[" + lBuf.substring( 0, lBuf.length() - 2 ) + "] matches SenderEAN[" + lFSenderEAN.getAttrValue() + "] in document[" + pDocument.mFileIdentifier + "]";

          throw new RemoteClientException( lMsg, MGConfig.DS_BUILD_REQ_FAILED );
        }
      }

      // if intermdiate EAN shall be checked
      if ( MGConfig.CHECK_SEND_INTERMEDIATE )
      {
        // check intermediate EAN in document against the MediPort EAN
        String lIntermediateEAN = null;

        // Outside 430 schemas a missing intermediate EAN only warns, while one that differs from
        // INTERMEDIATE_EAN rejects the document.
        if ( ! pDocument.mSchemaName.endsWith( "430.xsd" ) )
        {
          lIntermediateEAN = lFIntermediateEAN.getAttrValue();

          if ( lIntermediateEAN == null )
          {
            // non-fatal
            mLog.warn( "W2938 Document [" + pDocument.mFileIdentifier + "]: Cannot verify intermediate EAN: no intermediate EAN found" );
          }
          else if ( ! lIntermediateEAN.equals( MGConfig.INTERMEDIATE_EAN ) )
          {
            String lMsg = "E2934: The intermediate EAN[" + lIntermediateEAN + "] in the document[" + pDocument.mFileIdentifier + "] does not match the required MediPort EAN[" + MGConfig.INTERMEDIATE_EAN + "]";

            throw new RemoteClientException( lMsg, MGConfig.DS_BUILD_REQ_FAILED );
          }
        }
        else
        {
          // For 430 schemas the values are grouped per via element name; each group needs at least
          // one entry whose "via" equals INTERMEDIATE_EAN, and a group without one only logs a
          // warning, so this branch never rejects.
          HashMap<String,Vector<HashMap<String,String>>> lists = lFIntermediateEAN.getAttrMapLists();
          for( String elem : lists.keySet() )
          {
            boolean foundMD = false;
            Vector<HashMap<String,String>> list = lists.get( elem );
            for ( HashMap<String,String> map : list )
            {
              if ( map.get("via").equals( MGConfig.INTERMEDIATE_EAN ) )
              {
                foundMD = true;
              }
            }
            if ( ! foundMD )
            {
              // non-fatal
              mLog.warn( "W2939: None of the intermediate EANs of element[" + elem + "] in the document[" + pDocument.mFileIdentifier + "] matches the required MediPort EAN[" + MGConfig.INTERMEDIATE_EAN + "]" );
            }
          }
        }
      }

      String lRole = lFRole.getAttrValue();

      lReq.SENDERDN = lSenderEAN_DN;

      lReq.add( "Sender", lReq.SENDERDN );
      lReq.add( "Receiver", lReq.RECEIVERDN );
      lReq.add( "DocType", pDocument.mSchemaName );
      lReq.add( "DocAttr", pDocument.DOCATTR );
      lReq.add( "SenderDocID", pDocument.SENDERDOCID );
      lReq.add( "DocPrinted", pDocument.DOCPRINTED );
      lReq.add( "DistributionType", pDocument.DISTTYPE );
      lReq.add( "DocSize", Long.toString( pDocument.DOCSIZE ) );
      // Role is sent only for "test" or "production", case-insensitive; any other value is omitted
      // without notice, and "production" also marks the document via mProduction.
      if ( lRole != null && lRole.trim().length() > 0 &&
           ( lRole.equalsIgnoreCase( "test" ) || lRole.equalsIgnoreCase( "production" ) ) )
      {
        lReq.add( "Role", lRole );
        if ( lRole.equalsIgnoreCase( "production" ) )
        {
          pDocument.mProduction = true;
        }
      }
      lReq.add( "PrintLanguage", pDocument.PRINTLANGUAGE );

      // TrustCenterEAN and IsPaperInvoice are added only when set, while the earlier parameters
      // are added whatever their value.
      if ( pDocument.TRUSTCENTEREAN != null )
      {
        lReq.add( "TrustCenterEAN", pDocument.TRUSTCENTEREAN );
      }

      if ( pDocument.ISPAPERINVOICE != null )
      {
        lReq.add( "IsPaperInvoice", pDocument.ISPAPERINVOICE );
      }

      lReq.addToEnd( "Subject", pDocument.SUBJECT ); // added at the end of the request

      if ( mLog.isDebugEnabled() )
      {
        mLog.debug( "HttpsClient.createHttpsRequest end" );
      }
      return lReq; // this CHttpsRequest object contains all the data needed for the server
    }
    catch ( NumberFormatException numEx )
    {
      // The only numeric parse in this block is the receiver EAN, so that is what maps to E2909.
      throw new RemoteClientException( "E2909: Building https request failed. Could not parse Sender EAN[" + numEx.getMessage() + "] for File[" + pDocument.mFileIdentifier + "]", MGConfig.DS_BUILD_REQ_FAILED );
    }
    catch ( SQLException sqlEx )
    {
      throw new RemoteClientException( "E2910: Build https req failed. Could not retrieve data from DB[" + sqlEx.getMessage() + "] for File[" + pDocument.mFileIdentifier + "]", MGConfig.DS_BUILD_REQ_FAILED );
    }
    catch ( XmlParserException parseEx )
    {
      throw new RemoteClientException( "E2911: Building https request failed. Could not parse document[" + parseEx.getMessage() + "] for File[" + pDocument.mFileIdentifier + "]", MGConfig.DS_BUILD_REQ_FAILED );
    }
    finally
    {
      // always release the pooled connection
      if ( lCon != null )
      {
        // The pooled connection is returned on success and on every failure.
        lCon.closeConnection();
      }
    }
  }

  private void createUrl( String pServlet, String pAdd, MultiClientConfig pMCC ) throws RemoteClientException
  {
    if ( mLog.isDebugEnabled() )
    {
      mLog.debug( "HttpsClient.createUrl start for sender[" + pMCC.getEan() + "]" );
    }

    StringBuffer lUrlStringBuffer = new StringBuffer();
    lUrlStringBuffer.append( "https://" + MGConfig.MGLIGHT_MEDIPORT_IP + ":" );
    lUrlStringBuffer.append( MGConfig.MGLIGHT_MEDIPORT_PORT + "/NASApp/mediport/" );
    lUrlStringBuffer.append( pServlet );
    // postDocument's URL has no client EAN because its request parameters carry the sender
    // instead.
    if ( ! pServlet.equals( MGConfig.MEDIPORT_POSTDOCUMENT ) )
    {
      lUrlStringBuffer.append( pMCC.getEan() );
    }

    if ( pAdd != null )
    {
      lUrlStringBuffer.append( pAdd );
    }

    String lUrlString = "";
    try
    {
      // Create a new SSLContext object
      initSSLClientContext();

      // admittedly ugly replace of blank strings (at least in the path)
      // but not possible to do it easily by URLEncoder => auto-replaces '&' !!
      lUrlString = MGString.replace( lUrlStringBuffer.toString(), " ", "%20" );
      if ( mLog.isDebugEnabled() )
      {
        mLog.debug( lUrlString );
      }

      // URL of the servlet to invoke
      URL lUrl = new URL( lUrlString );

      // open the https connection with URL
      mCon = (HttpsURLConnection) lUrl.openConnection();

      // for basic proxy auth.
      if ( MGConfig.USEPROXY == true && MGConfig.PROXY_AUTH_USE == true )
      {
        mCon.setRequestProperty( "Https-Proxy-Authorization", mAuthMsg );
      }

      // set previously initialized SSLContext
      mCon.setSSLContext( mCxt );

      // set request method
      mCon.setRequestMethod( "POST" );
    }
    catch ( MalformedURLException malUrlEx )
    {
      throw new RemoteClientException( "E2922: Invalid URL[" + lUrlString + "] throws [" + malUrlEx.getMessage() + "]" );
    }
    catch ( IOException ioEx )
    {
      throw new RemoteClientException( "E2912: Open https-connection failed.[" + ioEx.getMessage() + "]" );
    }
    catch ( CertException certEx )
    {
      mLog.fatal( "F2904: SSL initialization failed. [" + certEx.getMessage() + "]" );

      // A certificate problem ends the JVM with exit code 1 instead of throwing, so no caller can
      // recover from it.
      System.exit ( 1 );
    }

    if ( mLog.isDebugEnabled() )
    {
      mLog.debug( "HttpsClient.createUrl end" );
    }
  }

  // returns the address-book info; HASCHANGED is set if the server has newer data than the client
  private CAdrInfo hasChanged() throws RemoteClientException
  {
    if ( mLog.isDebugEnabled() )
    {
      mLog.debug( "HttpsClient.hasChanged start" );
    }

    InputStream lIn = null;
    Timestamp lLastClientUpdate;
    JDConnection lCon = null;

    CAdrInfo lAdrInfo = null;

    try
    {
      if ( XML_TRANSFER_DEBUG )
      {
        writeToFile( "test/temp/AdrInfo.xml" );
        return null;
      }

      lIn = mCon.getInputStream();
      XmlSaxParser lPar = new XmlSaxParser( XmlSaxParser.ADRINFO );
      Object lObj = lPar.parseAdrInfo( lIn );

      // A null result and a CResponse both mean the server returned no address-book info.
      if ( lObj == null )
      {
        throw new RemoteClientException( "E2913: Getting addressbook failed." );
      }
      else if ( lObj instanceof CResponse )
      {
        CResponse lRes = (CResponse) lObj;
        throw new RemoteClientException( "E2914: Getting addressbook failed[" + lRes.toString() + "]" );
      }

      lAdrInfo = (CAdrInfo) lObj;
      // LASTMODIFIED is in milliseconds, as the Timestamp constructor expects.
      Timestamp lLastServerUpdate = new Timestamp( lAdrInfo.LASTMODIFIED );

      lCon = mPool.getConnection();
      lLastClientUpdate = lCon.getLastPartnerUpdate();

      if ( mLog.isDebugEnabled() )
      {
        mLog.debug( "local last update: " + lLastClientUpdate );
      }

      if ( mLog.isDebugEnabled() )
      {
        mLog.debug( "server last update: " + lLastServerUpdate );
      }

      // if updatetime on server is newer than on client table is updated
      if ( lLastClientUpdate == null || lLastServerUpdate.after( lLastClientUpdate ) )
      {
        // When the server is newer, LASTMODIFIED is overwritten with the client's own last update
        // (0 if none) so updatePartner requests changes since then; a client update at 5000 ms and
        // a server update at 9000 ms give HASCHANGED true and LASTMODIFIED 5000. Equal times leave
        // both as the parser set them.
        lAdrInfo.HASCHANGED = true;
        if ( lLastClientUpdate == null )
        {
          lAdrInfo.LASTMODIFIED = 0;
        }
        else
        {
          lAdrInfo.LASTMODIFIED = lLastClientUpdate.getTime();
        }
      }
    }
    catch ( IOException ioEx )
    {
      throw new RemoteClientException( "E2915: Reading addressbook response failed[" + ioEx.getMessage() + "]" );
    }
    catch ( XmlParserException saxEx )
    {
      throw new RemoteClientException( "E2916: Parsing addressbook response failed[" + saxEx.getMessage() + "]" );
    }
    catch ( SQLException sqlEx )
    {
      throw new RemoteClientException( "E2923: Parsing addressbook response failed[" + sqlEx.getMessage() + "]" );
    }
    finally
    {
      // always release the pooled connection
      try
      {
        // The database connection is released before the stream is closed; an IOException while
        // closing is only logged.
        if ( lCon != null )
        {
          lCon.closeConnection();
        }

        if ( lIn != null )
        {
          lIn.close();
        }
      }
      catch ( IOException pIoEx )
      {
        mLog.warn( "W2905: HttpsClient.hasChanged IOException[" + pIoEx.getMessage() + "]" );
      }
    }

    if ( mLog.isDebugEnabled() )
    {
      mLog.debug( "HttpsClient.hasChanged end" );
    }
    return lAdrInfo;
  }

  // @return true if getting the server response has been successfull
  private boolean checkServer() throws RemoteClientException
  {
    if ( mLog.isDebugEnabled() )
    {
      mLog.debug( "HttpsClient.checkServer start" );
    }

    boolean lCheckServer = false;

    InputStream lIn = null;

    try
    {
      if ( XML_TRANSFER_DEBUG )
      {
        writeToFile( "test/temp/CheckServer.xml" );
        // Debug mode skips the check and reports the server as up.
        return true;
      }

      // The whole reply is read into memory; a read failure becomes E2932.
      byte[] lRespBytes = writeToByteArray();

      if ( lRespBytes == null )
      {
        throw new RemoteClientException( "E2930: checkServer empty." );
      }

      // Check for existing xml element
      String lRespString = new String( lRespBytes );

      // The reply is decoded with the platform default charset and accepted only if it contains
      // the text "Softwareversion", without parsing the XML.
      if ( lRespString.indexOf( "Softwareversion" ) < 0 )
      {
        throw new RemoteClientException( "E2931: checkServer failed." );
      }

      lCheckServer = true;
    }
    catch ( IOException ioEx )
    {
      throw new RemoteClientException( "E2932: Reading checkServer response failed[" + ioEx.getMessage() + "]" );
    }
    finally
    {
      try
      {
        if ( lIn != null ) lIn.close();
      }
      catch ( IOException pIoEx )
      {
        mLog.warn( "W2912: HttpsClient.checkServer IOException[" + pIoEx.getMessage() + "]" );
      }
    }

    if ( mLog.isDebugEnabled() )
    {
      mLog.debug( "HttpsClient.checkServer ret[" + lCheckServer + "]" );
    }
    return lCheckServer;
  }

  // must be synchronized if threaded!!
  private synchronized void initSSLClientContext() throws CertException
  {
    if ( mLog.isDebugEnabled() )
    {
      mLog.debug( "HttpsClient.initSSLClientContext start" );
    }

    MGCertificate lCert = new MGCertificate();
    RCert lRCert = lCert.getCurrentCert();

    // create now context for client
    mCxt = new SSLClientContext();

    // The full certificate chain and its private key become the client credentials presented in
    // the handshake.
    mCxt.addClientCredentials( (X509Certificate[]) ( (X509Certificate[]) lRCert.CERT_CHAIN ), lRCert.PRIVATE_KEY );
    // Index 2 of the chain is trusted as the server's anchor, so the chain must hold at least
    // three certificates or an ArrayIndexOutOfBoundsException follows.
    mCxt.addTrustedCertificate( (X509Certificate) ( (X509Certificate[]) lRCert.CERT_CHAIN )[2] );

    if ( true == SSL_DEBUG )
    {
      // SSL_DEBUG is true only when the configured string is exactly "true", and handshake details
      // then go to standard output.
      mCxt.setDebugStream( System.out );
    }

    if ( mLog.isDebugEnabled() )
    {
      mLog.debug( "HttpsClient.initSSLClientContext end" );
    }
  }

  private void sendDocument( CDocument pDocument ) throws RemoteClientException
  {
    if ( mLog.isDebugEnabled() )
    {
      mLog.debug( "HttpsClient.sendDocument start" );
    }

    InputStream lIn = null;
    OutputStream lOut = null;

    try
    {
      // The document bytes are copied unchanged into the request body.
      lIn = new ByteArrayInputStream( pDocument.mXmlContent );
      lOut = mCon.getOutputStream();

      MGStream.copy( lIn, lOut );
    }
    catch ( IOException ioEx )
    {
      // A write failure is logged but not thrown; postDocument goes on to read the response, which
      // then decides the outcome.
      mLog.fatal( "E2918: Posting document[" + pDocument.mFileIdentifier + "] failed[" + ioEx.getMessage() + "]" );
    }
    finally
    {
      try
      {
        if ( lIn != null ) lIn.close();
        // Closing the output stream completes the request body before the reply is read.
        if ( lOut != null ) lOut.close();
      }
      catch ( IOException pIoEx )
      {
        mLog.warn( "W2907: HttpsClient.sendDocument for document[" + pDocument.mFileIdentifier + "] IOException[" + pIoEx.getMessage() + "]" );
      }
    }

    if ( mLog.isDebugEnabled() )
    {
      mLog.debug( "HttpsClient.sendDocument end" );
    }
  }

  // address-book on client-side must be updated
  private void updateAdrBook( MultiClientConfig pMCC ) throws RemoteClientException
  {
    if ( mLog.isDebugEnabled() )
    {
      mLog.debug( "HttpsClient.updateAdrBook start" );
    }

    InputStream lIn = null;
    JDConnection lCon = mPool.getConnection();

    // In debug mode the reply is only dumped and the local partners are left unchanged.
    if ( XML_TRANSFER_DEBUG )
    {
      writeToFile( "test/temp/GetPartner.xml" );
      return;
    }

    try
    {
      lIn = mCon.getInputStream();
      XmlSaxParser lPar = new XmlSaxParser( XmlSaxParser.GETPARTNER );
      Vector lList = lPar.parseGetPartner( lIn );

      // A null list changes nothing and leaves the partner-update flag unset.
      if ( lList != null )
      {
        Enumeration lEnum = lList.elements();
        while ( lEnum.hasMoreElements() )
        {
          CPartner lPartner = (CPartner) lEnum.nextElement();

          // A known partner is updated when its STATUS is STATUS_ACTIV and otherwise deleted by
          // its EAN parsed as a long; an unknown partner is inserted only when its STATUS equals
          // 101, and all others are skipped.
          boolean lFound = lCon.hasPartner( lPartner );

          if ( lFound == true )
          {
            // update only if partner is active
            if ( lPartner.STATUS == CPartner.STATUS_ACTIV )
            {
              lCon.updatePartner( lPartner );
              if ( mLog.isDebugEnabled() )
              {
                mLog.debug( "Update active PARTNER: " + lPartner.DN );
              }
            }
            // delete inactive, interested and blocked partner
            else
            {
              lCon.deletePartner( Long.parseLong( lPartner.EAN ) );
              if ( mLog.isDebugEnabled() )
              {
                mLog.debug( "Delete interested, inactive or blocked PARTNER: " + lPartner.DN );
              }
            }
          }
          else if ( lFound == false && lPartner.STATUS == 101L )
          {
            // insert only if partner is active
            lCon.insertPartner( lPartner );

            if ( mLog.isDebugEnabled() )
            {
              mLog.debug( "Insert PARTNER: " + lPartner.DN );
            }
          }
        }

        // The logged count is the number of entries received, not the number of rows changed.
        mLog.info( "I2905: PARTNER changed[" + lList.size() + "]" );
        // The flag set here makes updatePartner's first-run branch rewrite the partner file even
        // when it already exists.
        lCon.setPartnerUpdateFlag();
        // create read only textfile with partners and their ean's and dn's
        lCon.outputAllPartner( pMCC.getPartnerInfoFileName(), ";" );
        lCon.closeConnection();
      }
      else
      {
        lCon.closeConnection();
      }

    }
    catch ( IOException ioEx )
    {
      throw new RemoteClientException( "E2919: Read addressbook response failed[" + ioEx.getMessage() + "]" );
    }
    catch ( XmlParserException saxEx )
    {
      throw new RemoteClientException( "E2920: Parse addressbook response failed[" + saxEx.getMessage() + "]" );
    }
    catch ( SQLException sqlEx )
    {
      throw new RemoteClientException( "E2921: Try to update partner on local database failed[" + sqlEx.getMessage() + "]" );
    }
    finally
    {
      // always release the pooled connection
      try
      {
        if ( lCon != null )
        {
          lCon.closeConnection();
        }

        if ( lIn != null ) lIn.close();
      }
      catch ( IOException pIoEx )
      {
        mLog.warn( "W2908: HttpsClient.updateAdrBook IOException[" + pIoEx.getMessage() + "]" );
      }
    }

    if ( mLog.isDebugEnabled() )
    {
      mLog.debug( "HttpsClient.updateAdrBook end" );
    }
  }

  /**
   * Debug helper: copies the raw reply into pFileName, overwriting it; IO errors are printed, not
   * thrown, so callers go on as if the dump succeeded.
   */
  private void writeToFile( String pFileName )
  {
    InputStream lIn = null;
    OutputStream lOut = null;

    try
    {
      lIn = mCon.getInputStream();
      lOut = new FileOutputStream( pFileName );

      MGStream.copy( lIn, lOut );
    }
    catch ( IOException ioEx )
    {
      ioEx.printStackTrace();
    }
    finally
    {
      try
      {
        if ( lIn != null ) lIn.close();
        if ( lOut != null ) lOut.close();
      }
      catch ( IOException pIoEx )
      {
        mLog.warn( "W2909: HttpsClient.writeToFIle IOException[" + pIoEx.getMessage() + "]" );
      }
    }
  }

  /**
   * Reads the whole reply into memory; unlike writeToFile it lets a read IOException reach the
   * caller, where checkServer turns it into E2932.
   */
  private byte[] writeToByteArray() throws IOException
  {
    byte[] lByteOut = null;
    InputStream lIn = null;
    ByteArrayOutputStream lOut = null;

    try
    {
      lIn = mCon.getInputStream();
      lOut = new ByteArrayOutputStream();
      MGStream.copy( lIn, lOut );

      lByteOut = lOut.toByteArray();
    }
    finally
    {
      try
      {
        if ( lIn != null ) lIn.close();
        if ( lOut != null ) lOut.close();
      }
      catch ( IOException pIoEx )
      {
        mLog.warn( "W2913: HttpsClient.writeToByteArray IOException[" + pIoEx.getMessage() + "]" );
      }
    }

    return lByteOut;
  }


}
