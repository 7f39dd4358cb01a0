// Stand-in for the IAIK library (not served by any registry here): an https connection whose
// request (the method set, the body written to getOutputStream()) is sent when getInputStream()
// is called, over the SSLClientContext given, through java.net.http.HttpClient. It honours
// https.proxyHost and https.proxyPort, and the Https-Proxy-Authorization header as Basic proxy
// credentials.
package iaik.protocol.https;

import iaik.security.ssl.SSLClientContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.ProxySelector;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;

public class HttpsURLConnection extends HttpURLConnection {

  private static final String PROXY_AUTHORIZATION = "Https-Proxy-Authorization";

  static {
    // Basic credentials for the proxy tunnel are off in the JDK by default
    System.setProperty("jdk.http.auth.tunneling.disabledSchemes", "");
  }

  private SSLClientContext mContext;
  private ByteArrayOutputStream mBody = new ByteArrayOutputStream();
  private byte[] mResponse;

  public HttpsURLConnection(URL pUrl) {
    super(pUrl);
  }

  public void setSSLContext(SSLClientContext pContext) {
    mContext = pContext;
  }

  @Override
  public void connect() {
    // In this stub connect only sets the flag, and the request goes out on the first
    // getInputStream. A real connection opens its socket here, and disconnect, left empty below,
    // closes it.
    connected = true;
  }

  @Override
  public void disconnect() {
  }

  @Override
  public boolean usingProxy() {
    return System.getProperty("https.proxyHost") != null;
  }

  @Override
  public OutputStream getOutputStream() {
    return mBody;
  }

  @Override
  public InputStream getInputStream() throws IOException {
    if (mResponse == null) {
      send();
    }
    return new ByteArrayInputStream(mResponse);
  }

  private void send() throws IOException {
    try {
      HttpClient.Builder lBuilder = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1);
      if (mContext != null) {
        lBuilder.sslContext(mContext.getSSLContext());
      }
      String lProxyHost = System.getProperty("https.proxyHost");
      if (lProxyHost != null) {
        lBuilder.proxy(ProxySelector.of(new InetSocketAddress(lProxyHost, Integer.parseInt(System.getProperty("https.proxyPort", "443")))));
      }
      HttpRequest.Builder lRequest = HttpRequest.newBuilder(url.toURI())
          .method(getRequestMethod(), HttpRequest.BodyPublishers.ofByteArray(mBody.toByteArray()));
      for (Map.Entry<String, List<String>> lHeader : getRequestProperties().entrySet()) {
        for (String lValue : lHeader.getValue()) {
          if (PROXY_AUTHORIZATION.equalsIgnoreCase(lHeader.getKey())) {
            final String[] lCredentials = new String(Base64.getDecoder().decode(lValue.replaceFirst("(?i)^Basic ", "")),
                StandardCharsets.UTF_8).split(":", 2);
            lBuilder.authenticator(new Authenticator() {
              @Override
              protected PasswordAuthentication getPasswordAuthentication() {
                return getRequestorType() == RequestorType.PROXY
                    ? new PasswordAuthentication(lCredentials[0], lCredentials[1].toCharArray()) : null;
              }
            });
          } else {
            lRequest.header(lHeader.getKey(), lValue);
          }
        }
      }
      HttpResponse<byte[]> lResponse = lBuilder.build().send(lRequest.build(), HttpResponse.BodyHandlers.ofByteArray());
      connected = true;
      responseCode = lResponse.statusCode();
      if (responseCode >= 400) {
        throw new IOException("Server returned HTTP response code: " + responseCode + " for URL: " + url);
      }
      mResponse = lResponse.body();
    } catch (InterruptedException | URISyntaxException | java.security.GeneralSecurityException ex) {
      throw new IOException(ex.getMessage(), ex);
    }
  }
}
