/*
 * Loads a keystore from the configured file and picks the entry for the current month, returning
 * its certificate details, chain and private key in an RCert. The keystore is opened lazily on
 * first use and kept in a field for later calls. X.509 fields and four known extensions are copied
 * into the RCert as values and strings.
 */
package com.syderio.mediport.communicator.cert;

import com.syderio.mediport.communicator.config.MGConfig;

import iaik.x509.V3Extension;
import iaik.x509.X509Certificate;
import iaik.x509.extensions.AuthorityKeyIdentifier;
import iaik.x509.extensions.BasicConstraints;
import iaik.x509.extensions.KeyUsage;
import iaik.x509.extensions.SubjectKeyIdentifier;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

import org.apache.log4j.Logger;

public class MGCertificate {
    
    private static Logger mLog = Logger.getLogger(MGCertificate.class);
    
    /**
     * Set by initKeystore on the first getCurrentCert call and reused afterwards, so later changes
     * to the file are not seen by this instance.
     */
    private KeyStore mKeystore;
    
    /**
     *  Returns the certificate and private key stored under the
     *  current alias in the keystore.
     * 
     *  The format for an alias is MM-YYYY, e.g. 04-2009
     *  The private key is stored under the same alias.
     * 
     *  @return RCert contains alias, certificate chain and private key
     *  @throws CertException
     */
    public RCert getCurrentCert() throws CertException {
        RCert lCert = null;
        X509Certificate lX509 = null;
        
        SimpleDateFormat lFormat = new SimpleDateFormat("MM-yyyy");
        // The pattern zero-pads the month, so a single-digit month gives an alias starting with
        // "0", such as "07-".
        String lAlias = lFormat.format(new Date());
        
        if (mKeystore == null) {
            initKeystore();
        }

        try {
            // KeyStore returns null for an unknown alias, so setCertAttr then fails on the null
            // certificate and the catch below reports F0204.
            lX509 = (X509Certificate)mKeystore.getCertificate(lAlias);
            lCert = new RCert();
            
            lCert.ALIAS = lAlias;
            setCertAttr(lCert, lX509);
            lCert.CERT_CHAIN = mKeystore.getCertificateChain(lAlias);
            // The key entry is read with the same password used to load the keystore; a key that
            // is not a PrivateKey fails the cast and also ends in F0204.
            lCert.PRIVATE_KEY = (PrivateKey)mKeystore.getKey(lAlias, MGConfig.KEYSTOREPASSW);
            return lCert;
        }
        catch (Exception ex) {
            throw new CertException("F0204: Current certificate not found. " + ex.getMessage());
        }
    }
    
    /**
     * Checks the keystore file exists on the filesystem.
     * 
     * @return true if keystore file exists, otherwise false
     * @throws CertException
     */
    public boolean checkKeystore() throws CertException {
        File lFile = new File(MGConfig.KEYSTORENAME);
        
        if (!lFile.exists()) {
            return false;
        }
        return true;
    }

    /**
     * Sets certificate attributes from passed X509 certificate
     * to passed RCert
     * 
     * @param pCert     holds all certificate attributes
     * @param pX509     contains the certificate to be transformed to RCert
     */
    protected void setCertAttr(RCert pCert, X509Certificate pX509) {
        pCert.VERSION = pX509.getVersion();
        pCert.SER_NUM = pX509.getSerialNumber().intValue();
        pCert.SIGN_ALGO = pX509.getSigAlgName();
        pCert.ISSUER = pX509.getIssuerDN().getName();
        pCert.NOT_AFTER = pX509.getNotAfter();
        pCert.NOT_BEFORE = pX509.getNotBefore();
        pCert.SUBJECT = pX509.getSubjectDN().toString();
        pCert.PUBL_KEY_FORM = pX509.getPublicKey().getFormat();
        pCert.PUBL_KEY_ALGO = pX509.getPublicKey().getAlgorithm();
        pCert.PUBL_KEY = pX509.getPublicKey().getEncoded();
        pCert.FINGERPRINT = pX509.getFingerprint();
        
        // Each recognised extension overwrites its field, so if a type appears twice the last one
        // listed wins.
        Enumeration lExt = pX509.listExtensions();
        while (lExt.hasMoreElements()) {
            V3Extension lV3Ext = (V3Extension)lExt.nextElement();
            if (lV3Ext instanceof BasicConstraints) {
                BasicConstraints lBC = (BasicConstraints)lV3Ext;
                pCert.EXT_BASIC_CONST = lBC.toString();
            }
            else if (lV3Ext instanceof AuthorityKeyIdentifier) {
                AuthorityKeyIdentifier lAKI = (AuthorityKeyIdentifier)lV3Ext;
                pCert.EXT_AUT_KEY_ID = lAKI.toString();
            }
            else if (lV3Ext instanceof KeyUsage) {
                KeyUsage lKU = (KeyUsage)lV3Ext;
                pCert.EXT_KEY_USAGE = lKU.toString();
            }
            else if (lV3Ext instanceof SubjectKeyIdentifier) {
                SubjectKeyIdentifier lSKI = (SubjectKeyIdentifier)lV3Ext;
                pCert.EXT_SUBJECT_KEY_ID = lSKI.toString();
            }
            else if (lV3Ext != null && mLog.isDebugEnabled()) {
                mLog.debug("Other certificate extension class: " + lV3Ext.getName());
            }
        }
    }
    
    protected void initKeystore() throws CertException {
        InputStream lIn = null;
        try {
            File lFile = new File(MGConfig.KEYSTORENAME);
            if (!lFile.exists()) {
                // Thrown inside the try, so the catch below wraps it, and callers see F0206 with
                // this F0205 text inside.
                throw new CertException("F0205: keystorefile[" + MGConfig.KEYSTORENAME + "] doesn't exist.");
            }
            // Needs a provider registered for the "IAIKKeyStore" type; without one getInstance
            // throws and this ends in F0206.
            mKeystore = KeyStore.getInstance("IAIKKeyStore");
            lIn = new FileInputStream(lFile);
            mKeystore.load(lIn, MGConfig.KEYSTOREPASSW);
        }
        catch (Exception ex) {
            throw new CertException("F0206: Keystore[" + MGConfig.KEYSTORENAME + "] initialization failed. [" + ex.getMessage() + "]");
        }
        finally {
            // Closing in finally releases the stream even when load fails, and a close error is
            // ignored so it cannot replace the CertException.
            try {
                if (lIn != null) {
                    lIn.close();
                }
            }
            catch (IOException ioEx) {
                // nothing to be done
            }
        }
    }
}
