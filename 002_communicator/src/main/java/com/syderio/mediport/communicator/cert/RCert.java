/*
 * Holds the fields read from one certificate or keystore entry as public fields that callers fill
 * and read directly, with no checks or logic of its own. toString turns most of them into a
 * readable multi-line report. Instances are Serializable, but the certificate chain and private
 * key are skipped.
 */
package com.syderio.mediport.communicator.cert;

import java.io.Serializable;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.Date;

/**
 * Read Certificate data object
 * 
 * 
 */
public class RCert implements Serializable {

    /**
     * Marked transient, like PRIVATE_KEY, so Java serialization leaves it out and a deserialized
     * copy has null here.
     */
    public transient Certificate[] CERT_CHAIN; // Zertifikatskette

    public String EXT_AUT_KEY_ID; // Authority Key Id

    public String EXT_BASIC_CONST; // Basic Constraints

    public String EXT_KEY_USAGE; // Key Usage
        
    public String EXT_SUBJECT_KEY_ID; // Subject Key Id

    public byte[] FINGERPRINT; // Fingerprint

    public String ALIAS; // Alias    
    
    public String ISSUER; // Name of the certificate issuer
    
    public Date NOT_AFTER; // Valid to    
    
    public Date NOT_BEFORE; // Valid from    

    public transient PrivateKey PRIVATE_KEY; // private key of vault entry    

    public byte[] PUBL_KEY; // Public Key    

    public String PUBL_KEY_ALGO; // Public key algorithm    

    public String PUBL_KEY_FORM; // Public key format    

    public int SER_NUM; // Serial Number    

    public String SIGN_ALGO; // Signature algorithm

    public String SUBJECT;// Subject (owner)

    public int VERSION;  

    /**
     * return all field values as string
     * 
     * @return String
     */
    public String toString() {
        // The platform line separator is used, so the report's line endings differ between
        // operating systems.
        String lNEWLINE = System.getProperty("line.separator");
        StringBuffer lBuf = new StringBuffer();
        // Fields go out in a fixed order; CERT_CHAIN, ALIAS and PRIVATE_KEY are never printed. A
        // null String or Date field appends the text "null" instead of failing.
        lBuf.append("VERSION: ");
        lBuf.append(VERSION);
        lBuf.append(lNEWLINE);
        lBuf.append("SERIAL NUMBER: ");
        lBuf.append(SER_NUM);
        lBuf.append(lNEWLINE);
        lBuf.append("SIGNATURE ALGO: ");
        lBuf.append(SIGN_ALGO);
        lBuf.append(lNEWLINE);
        lBuf.append("ISSURE: ");
        lBuf.append(ISSUER);
        lBuf.append(lNEWLINE);
        lBuf.append("NOT BEFORE: ");
        lBuf.append(NOT_BEFORE);
        lBuf.append(lNEWLINE);
        lBuf.append("NOT AFTER: ");
        lBuf.append(NOT_AFTER);
        lBuf.append(lNEWLINE);
        lBuf.append("SUBJECT: ");
        lBuf.append(SUBJECT);
        lBuf.append(lNEWLINE);
        lBuf.append("PUBLIC KEY FORMAT: ");
        lBuf.append(PUBL_KEY_FORM);
        lBuf.append(lNEWLINE);
        lBuf.append("PUBLIC KEY ALGO: ");
        lBuf.append(PUBL_KEY_ALGO);
        lBuf.append(lNEWLINE);
        lBuf.append("PUBLIC KEY: ");
        // StringBuffer.append(Object) renders a byte array as its type and identity hash, not its
        // bytes, so PUBL_KEY and FINGERPRINT show no key or fingerprint content.
        lBuf.append(PUBL_KEY);
        lBuf.append(lNEWLINE);
        lBuf.append("FINGERPRINT: ");
        lBuf.append(FINGERPRINT);
        lBuf.append(lNEWLINE);
        lBuf.append("BASIC CONSTRAINTS: ");
        lBuf.append(EXT_BASIC_CONST);
        lBuf.append(lNEWLINE);
        lBuf.append("AUTHORITY KEY ID: ");
        lBuf.append(EXT_AUT_KEY_ID);
        lBuf.append(lNEWLINE);
        lBuf.append("KEY USAGE: ");
        lBuf.append(EXT_KEY_USAGE);
        lBuf.append(lNEWLINE);
        lBuf.append("SUBJECT KEY ID: ");
        lBuf.append(EXT_SUBJECT_KEY_ID);
        lBuf.append(lNEWLINE);
       
        return lBuf.toString();
    }
}
