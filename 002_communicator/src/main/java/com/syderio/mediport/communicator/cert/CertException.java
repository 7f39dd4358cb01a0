package com.syderio.mediport.communicator.cert;

/**
 * Problem with the certificate or the keystore.
 */
public class CertException extends Exception {

    /**
     * @param pMsg the Klartext description
     */
    public CertException(String pMsg) {
        super(pMsg);
    }
}
