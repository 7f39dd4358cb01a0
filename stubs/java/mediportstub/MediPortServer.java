// Stand-in for the MediPort server, which cannot be had here: a small HTTPS server with client
// certificate authentication that answers the servlets the communicator calls from the
// documents and partners it really holds. Documents are kept in memory; the partner list is the
// data file stubs/partners.txt, whose change time is the last modification of the address book.
package mediportstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManagerFactory;

/**
 * Serves https://127.0.0.1:&lt;port&gt;/NASApp/mediport/&lt;Servlet&gt;.<br>
 * Start: java mediportstub.MediPortServer [port] (default 8443), from the checkout.
 */
public class MediPortServer {

  /** Document states: in the inbox of the receiver, original in the outbox, received. */
  public static final int STATE_INBOX = 1;
  public static final int STATE_IN_OUTBOX = 12;
  public static final int STATE_RECEIVED = 15;

  /** Most entries of one outbox list; Index pages through longer ones. */
  public static final int OUTBOX_PAGE_SIZE = 1000;

  /** Format of DateReceived and of the DateFrom filter. */
  public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

  private static final Pattern EAN_IN_DN = Pattern.compile("(?i)uid=EAN(\\d{13})");

  /** A document posted to the server. */
  private static class Doc {
    long mMdid;
    String mSender;
    String mReceiver;
    Map<String, String> mParams;
    byte[] mContent;
    Date mReceived = new Date();
    int mState = STATE_IN_OUTBOX;
  }

  private final List<Doc> mDocs = new ArrayList<Doc>();
  private final File mPartnerFile;
  private HttpsServer mServer;

  public MediPortServer(File pPartnerFile) {
    mPartnerFile = pPartnerFile;
  }

  public static void main(String[] pArgs) throws Exception {
    int lPort = pArgs.length > 0 ? Integer.parseInt(pArgs[0]) : 8443;
    new MediPortServer(new File("stubs/partners.txt")).start(lPort);
    System.out.println("MediPort stand-in listening on https://127.0.0.1:" + lPort + "/NASApp/mediport/");
  }

  /**
   * Starts the server with the key of stubs/keys/server.p12 (password: config/_ks.mp), asking
   * each client for a certificate issued from the root CA in it.
   */
  public void start(int pPort) throws Exception {
    char[] lPassword = Files.readAllLines(new File("config/_ks.mp").toPath()).get(0).trim().toCharArray();
    KeyStore lStore = KeyStore.getInstance("PKCS12");
    try (InputStream lIn = new FileInputStream("stubs/keys/server.p12")) {
      lStore.load(lIn, lPassword);
    }
    KeyManagerFactory lKmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    lKmf.init(lStore, lPassword);
    TrustManagerFactory lTmf = TrustManagerFactory.getInstance("PKIX");
    lTmf.init(lStore);
    SSLContext lContext = SSLContext.getInstance("TLS");
    lContext.init(lKmf.getKeyManagers(), lTmf.getTrustManagers(), null);

    mServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", pPort), 0);
    mServer.setHttpsConfigurator(new HttpsConfigurator(lContext) {
      @Override
      public void configure(HttpsParameters pParams) {
        SSLParameters lParams = getSSLContext().getDefaultSSLParameters();
        lParams.setNeedClientAuth(true);
        pParams.setSSLParameters(lParams);
      }
    });
    mServer.createContext("/NASApp/mediport/", this::handle);
    mServer.start();
  }

  public void stop() {
    mServer.stop(0);
  }

  /**
   * @return the parameters of the query; Subject, the last one, takes all that follows it
   */
  private static Map<String, String> parseQuery(String pQuery) {
    Map<String, String> lParams = new HashMap<String, String>();
    String lQuery = pQuery == null ? "" : pQuery.replace("%20", " ");
    int lSubject = lQuery.indexOf("Subject=");
    if (lSubject >= 0 && (lSubject == 0 || lQuery.charAt(lSubject - 1) == '&')) {
      lParams.put("Subject", lQuery.substring(lSubject + 8));
      lQuery = lQuery.substring(0, lSubject);
    }
    for (String lPair : lQuery.split("&")) {
      int lEq = lPair.indexOf('=');
      if (lEq > 0) {
        lParams.put(lPair.substring(0, lEq), lPair.substring(lEq + 1));
      }
    }
    return lParams;
  }

  private static String attr(String pName, Object pValue) {
    String lValue = String.valueOf(pValue).replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    return "\n        " + pName + "=\"" + lValue + "\"";
  }

  private static String response(int pState, long pMdid, String pDescription) {
    return "<Response" + attr("DocStatus", pState) + attr("MDID", pMdid) + attr("Description", pDescription)
        + attr("DateReceived", new SimpleDateFormat(DATE_FORMAT).format(new Date())) + "/>";
  }

  private void handle(HttpExchange pExchange) throws IOException {
    String lServlet = pExchange.getRequestURI().getPath().substring("/NASApp/mediport/".length());
    Map<String, String> lParams = parseQuery(pExchange.getRequestURI().getRawQuery());
    ByteArrayOutputStream lBody = new ByteArrayOutputStream();
    pExchange.getRequestBody().transferTo(lBody);
    byte[] lReply;
    synchronized (this) {
      lReply = answer(lServlet, lParams, lBody.toByteArray());
    }
    pExchange.sendResponseHeaders(200, lReply.length);
    try (OutputStream lOut = pExchange.getResponseBody()) {
      lOut.write(lReply);
    }
  }

  private byte[] answer(String pServlet, Map<String, String> pParams, byte[] pBody) throws IOException {
    String lSender = pParams.get("Sender");
    String lReply;
    if (pServlet.equals("CheckServer")) {
      lReply = "<CheckServer><Softwareversion>MediPort stand-in 1.0</Softwareversion></CheckServer>";
    } else if (pServlet.equals("GetAdrBookInfo")) {
      lReply = "<AdrBookInfo" + attr("LastModified", mPartnerFile.lastModified() / 1000) + "/>";
    } else if (pServlet.equals("GetPartner")) {
      lReply = getPartner(Long.parseLong(pParams.getOrDefault("Change", "0")));
    } else if (pServlet.equals("PostDocument")) {
      lReply = post(pParams, pBody);
    } else if (pServlet.equals("GetDocumentList")) {
      lReply = getDocumentList(lSender, pParams);
    } else if (pServlet.equals("GetDocument")) {
      Doc lDoc = find(pParams.get("MDID"), lSender);
      if (lDoc != null) {
        return lDoc.mContent;
      }
      lReply = response(-301, 0, "Document not found");
    } else if (pServlet.equals("SetStatus")) {
      Doc lDoc = find(pParams.get("MDID"), lSender);
      if (lDoc == null) {
        lReply = response(-301, 0, "Document not found");
      } else if (!String.valueOf(STATE_RECEIVED).equals(pParams.get("DocStatus"))) {
        lReply = response(-201, lDoc.mMdid, "Unknown DocStatus " + pParams.get("DocStatus"));
      } else {
        lDoc.mState = STATE_RECEIVED;
        lReply = response(STATE_RECEIVED, lDoc.mMdid, "Received");
      }
    } else {
      lReply = response(-301, 0, "Unknown servlet " + pServlet);
    }
    return lReply.getBytes(StandardCharsets.UTF_8);
  }

  /**
   * @return the partners of the data file, each as its fields EAN, DN, Organisation, Department,
   *         Status
   */
  private List<String[]> readPartners() throws IOException {
    List<String[]> lPartners = new ArrayList<String[]>();
    for (String lLine : Files.readAllLines(mPartnerFile.toPath(), StandardCharsets.UTF_8)) {
      String[] lField = lLine.split(";", -1);
      if (!lLine.startsWith("#") && lField.length >= 5) {
        lPartners.add(lField);
      }
    }
    return lPartners;
  }

  /**
   * @return the DN of the partner with the EAN, null if the partners hold none
   */
  private static String partnerDN(List<String[]> pPartners, String pEan) {
    for (String[] lField : pPartners) {
      if (lField[0].equals(pEan)) {
        return lField[1];
      }
    }
    return null;
  }

  /**
   * The partners of the data file, if it changed after the given time in seconds.
   */
  private String getPartner(long pChange) throws IOException {
    StringBuilder lReply = new StringBuilder("<AdrBook>");
    long lModified = mPartnerFile.lastModified() / 1000;
    if (lModified > pChange) {
      long lId = 0;
      for (String[] lField : readPartners()) {
        lReply.append("<Partner").append(attr("ID", ++lId)).append(attr("EAN", lField[0])).append(attr("DN", lField[1]))
            .append(attr("Organisation", lField[2])).append(attr("Department", lField[3])).append(attr("Status", lField[4]))
            .append(attr("OrgRole", 0)).append(attr("LastModified", lModified)).append("/>");
      }
    }
    return lReply.append("</AdrBook>").toString();
  }

  private String post(Map<String, String> pParams, byte[] pBody) {
    String lSize = pParams.get("DocSize");
    if (pParams.get("Sender") == null || pParams.get("DocType") == null) {
      return response(-101, 0, "Sender or DocType missing");
    }
    if (lSize != null && Long.parseLong(lSize) != pBody.length) {
      return response(-101, 0, "DocSize[" + lSize + "] does not match the document[" + pBody.length + "]");
    }
    Doc lDoc = new Doc();
    lDoc.mMdid = mDocs.size() + 1;
    lDoc.mSender = pParams.get("Sender");
    Matcher lMatcher = EAN_IN_DN.matcher(pParams.getOrDefault("Receiver", ""));
    lDoc.mReceiver = lMatcher.find() ? lMatcher.group(1) : null;
    lDoc.mParams = pParams;
    lDoc.mContent = pBody;
    mDocs.add(lDoc);
    return response(lDoc.mState, lDoc.mMdid, "Accepted");
  }

  private Doc find(String pMdid, String pRequester) {
    for (Doc lDoc : mDocs) {
      if (String.valueOf(lDoc.mMdid).equals(pMdid) && (pRequester.equals(lDoc.mReceiver) || pRequester.equals(lDoc.mSender))) {
        return lDoc;
      }
    }
    return null;
  }

  /**
   * Select=inbox: the requester's documents not yet received. Select=outbox: the states of the
   * requester's posted documents since DateFrom, with one of the states TransferStatus lists
   * (comma separated), from the entry Index on.
   */
  private String getDocumentList(String pRequester, Map<String, String> pParams) throws IOException {
    boolean lInbox = !"outbox".equals(pParams.get("Select"));
    String lDateFrom = pParams.get("DateFrom");
    List<String> lStates = pParams.get("TransferStatus") == null ? null : Arrays.asList(pParams.get("TransferStatus").split(","));
    int lIndex = pParams.get("Index") == null ? 0 : Integer.parseInt(pParams.get("Index"));
    List<String[]> lPartners = lInbox ? readPartners() : null;
    SimpleDateFormat lFormat = new SimpleDateFormat(DATE_FORMAT);
    StringBuilder lReply = new StringBuilder("<GetDocListResponse>");
    int lFound = 0;
    int lListed = 0;
    for (Doc lDoc : mDocs) {
      String lReceived = lFormat.format(lDoc.mReceived);
      boolean lSelected = lInbox
          ? pRequester.equals(lDoc.mReceiver) && lDoc.mState != STATE_RECEIVED
          : pRequester.equals(lDoc.mSender) && (lDateFrom == null || lReceived.compareTo(lDateFrom) >= 0)
              && (lStates == null || lStates.contains(String.valueOf(lDoc.mState)));
      if (!lSelected || lFound++ < lIndex || (!lInbox && lListed == OUTBOX_PAGE_SIZE)) {
        continue;
      }
      lListed++;
      lReply.append("\n    <Document").append(attr("MDID", lDoc.mMdid))
          .append(attr("DocStatus", lInbox ? STATE_INBOX : lDoc.mState))
          .append(attr("ContentType", lDoc.mParams.get("DocAttr")))
          .append(attr("DocType", lDoc.mParams.get("DocType")))
          .append(attr("PartnerDN", lInbox ? partnerDN(lPartners, lDoc.mSender) : lDoc.mParams.get("Receiver")))
          .append(attr("Subject", lDoc.mParams.get("Subject")))
          .append(attr("DateReceived", lReceived))
          .append(attr("SenderDocumentID", lDoc.mParams.get("SenderDocID")))
          .append(attr("Description", lDoc.mState == STATE_RECEIVED ? "Delivered" : "In outbox")).append("/>");
    }
    if (lListed == 0) {
      return response(-303, 0, "No documents");
    }
    return lReply.append("\n</GetDocListResponse>").toString();
  }
}
