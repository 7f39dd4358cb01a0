// Stand-in for the IAIK library (not served by any registry here): only the members the
// communicator calls, handing on to the JDK.
package iaik.x509;

import iaik.x509.extensions.AuthorityKeyIdentifier;
import iaik.x509.extensions.BasicConstraints;
import iaik.x509.extensions.KeyUsage;
import iaik.x509.extensions.SubjectKeyIdentifier;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

/**
 * An X.509 certificate that wraps the JDK's.
 */
public class X509Certificate extends java.security.cert.X509Certificate {

  private static final long serialVersionUID = 1L;

  private final java.security.cert.X509Certificate mCert;

  public X509Certificate(java.security.cert.X509Certificate pCert) {
    mCert = pCert;
  }

  /**
   * @return the issuer, named as IAIK does (EMAIL=...,CN=...)
   */
  @Override
  public Principal getIssuerDN() {
    final String lName = mCert.getIssuerX500Principal().getName("RFC2253",
        Collections.singletonMap("1.2.840.113549.1.9.1", "EMAIL"));
    return new Principal() {
      public String getName() {
        return lName;
      }

      @Override
      public String toString() {
        return lName;
      }
    };
  }

  /**
   * @return the SHA-1 digest of the encoded certificate
   */
  public byte[] getFingerprint() {
    try {
      return MessageDigest.getInstance("SHA-1").digest(getEncoded());
    } catch (NoSuchAlgorithmException | CertificateEncodingException ex) {
      throw new IllegalStateException(ex);
    }
  }

  /**
   * @return the extensions of the certificate, empty if there is none
   */
  public Enumeration listExtensions() {
    Vector lList = new Vector();
    Set<String> lOids = new TreeSet<String>();
    if (mCert.getCriticalExtensionOIDs() != null) {
      lOids.addAll(mCert.getCriticalExtensionOIDs());
    }
    if (mCert.getNonCriticalExtensionOIDs() != null) {
      lOids.addAll(mCert.getNonCriticalExtensionOIDs());
    }
    for (String lOid : lOids) {
      // Apart from basic constraints and key usage, each value here is the DER bytes as
      // Arrays.toString prints them, e.g. "[4, 22, ...]". IAIK decodes each extension into its own
      // class with readable fields.
      String lValue = Arrays.toString(mCert.getExtensionValue(lOid));
      if (lOid.equals("2.5.29.19")) {
        lList.add(new BasicConstraints("ca=" + (mCert.getBasicConstraints() >= 0) + " pathLen=" + mCert.getBasicConstraints()));
      } else if (lOid.equals("2.5.29.35")) {
        lList.add(new AuthorityKeyIdentifier(lValue));
      } else if (lOid.equals("2.5.29.15")) {
        lList.add(new KeyUsage(Arrays.toString(mCert.getKeyUsage())));
      } else if (lOid.equals("2.5.29.14")) {
        lList.add(new SubjectKeyIdentifier(lValue));
      } else {
        lList.add(new V3Extension(lOid, lValue));
      }
    }
    return lList.elements();
  }

  @Override
  public void checkValidity() throws CertificateExpiredException, CertificateNotYetValidException {
    mCert.checkValidity();
  }

  @Override
  public void checkValidity(Date pDate) throws CertificateExpiredException, CertificateNotYetValidException {
    mCert.checkValidity(pDate);
  }

  @Override
  public int getVersion() {
    return mCert.getVersion();
  }

  @Override
  public BigInteger getSerialNumber() {
    return mCert.getSerialNumber();
  }

  @Override
  public Principal getSubjectDN() {
    return mCert.getSubjectDN();
  }

  @Override
  public Date getNotBefore() {
    return mCert.getNotBefore();
  }

  @Override
  public Date getNotAfter() {
    return mCert.getNotAfter();
  }

  @Override
  public byte[] getTBSCertificate() throws CertificateEncodingException {
    return mCert.getTBSCertificate();
  }

  @Override
  public byte[] getSignature() {
    return mCert.getSignature();
  }

  @Override
  public String getSigAlgName() {
    return mCert.getSigAlgName();
  }

  @Override
  public String getSigAlgOID() {
    return mCert.getSigAlgOID();
  }

  @Override
  public byte[] getSigAlgParams() {
    return mCert.getSigAlgParams();
  }

  @Override
  public boolean[] getIssuerUniqueID() {
    return mCert.getIssuerUniqueID();
  }

  @Override
  public boolean[] getSubjectUniqueID() {
    return mCert.getSubjectUniqueID();
  }

  @Override
  public boolean[] getKeyUsage() {
    return mCert.getKeyUsage();
  }

  @Override
  public int getBasicConstraints() {
    return mCert.getBasicConstraints();
  }

  @Override
  public byte[] getEncoded() throws CertificateEncodingException {
    return mCert.getEncoded();
  }

  @Override
  public void verify(PublicKey pKey) throws CertificateException, java.security.NoSuchAlgorithmException, java.security.InvalidKeyException, java.security.NoSuchProviderException, java.security.SignatureException {
    mCert.verify(pKey);
  }

  @Override
  public void verify(PublicKey pKey, String pProvider) throws CertificateException, java.security.NoSuchAlgorithmException, java.security.InvalidKeyException, java.security.NoSuchProviderException, java.security.SignatureException {
    mCert.verify(pKey, pProvider);
  }

  @Override
  public String toString() {
    return mCert.toString();
  }

  @Override
  public PublicKey getPublicKey() {
    return mCert.getPublicKey();
  }

  @Override
  public boolean hasUnsupportedCriticalExtension() {
    return mCert.hasUnsupportedCriticalExtension();
  }

  @Override
  public Set<String> getCriticalExtensionOIDs() {
    return mCert.getCriticalExtensionOIDs();
  }

  @Override
  public Set<String> getNonCriticalExtensionOIDs() {
    return mCert.getNonCriticalExtensionOIDs();
  }

  @Override
  public byte[] getExtensionValue(String pOid) {
    return mCert.getExtensionValue(pOid);
  }
}
