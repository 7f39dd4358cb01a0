// Stand-in for the IAIK library (not served by any registry here): the TLS client context,
// handing on to a JSSE SSLContext.
package iaik.security.ssl;

import java.io.PrintStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class SSLClientContext {

  private static final char[] PASSWORD = new char[0];

  private final KeyStore mKeys;
  private final KeyStore mTrusted;

  public SSLClientContext() {
    try {
      mKeys = KeyStore.getInstance("PKCS12");
      mKeys.load(null, null);
      mTrusted = KeyStore.getInstance("PKCS12");
      mTrusted.load(null, null);
    } catch (Exception ex) {
      throw new IllegalStateException(ex);
    }
  }

  /**
   * The certificate chain and key the client authenticates with.
   */
  public void addClientCredentials(X509Certificate[] pChain, PrivateKey pKey) {
    try {
      mKeys.setKeyEntry("client", pKey, PASSWORD, pChain);
    } catch (GeneralSecurityException ex) {
      throw new IllegalStateException(ex);
    }
  }

  /**
   * A trust anchor for the certificate chain of the server.
   */
  public void addTrustedCertificate(X509Certificate pCert) {
    try {
      mTrusted.setCertificateEntry("trusted" + mTrusted.size(), pCert);
    } catch (GeneralSecurityException ex) {
      throw new IllegalStateException(ex);
    }
  }

  /**
   * The JSSE writes its trace to standard output when -Djavax.net.debug=ssl is given at start.
   */
  public void setDebugStream(PrintStream pOut) {
  }

  /**
   * @return a JSSE context with the client credentials and the trust anchors
   */
  public SSLContext getSSLContext() throws GeneralSecurityException {
    KeyManagerFactory lKmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    lKmf.init(mKeys, PASSWORD);
    TrustManagerFactory lTmf = TrustManagerFactory.getInstance("PKIX");
    lTmf.init(mTrusted);
    SSLContext lContext = SSLContext.getInstance("TLS");
    lContext.init(lKmf.getKeyManagers(), lTmf.getTrustManagers(), null);
    return lContext;
  }
}
