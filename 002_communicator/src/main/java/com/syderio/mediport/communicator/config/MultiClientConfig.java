package com.syderio.mediport.communicator.config;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Container class to hold a single client configuration.
 */
public class MultiClientConfig {


    /**
     * Running number of the client configuration
     */
    private int clientId = -1;

    /**
     * EAN nummber
     */
    private String ean = null;

    /**
     * Directory for documents to be sent
     */

    private String sendDir = null;

    /**
     * Directory for already sent documents
     */

    private String sendArchiveDir = null;

    /**
     * Directory for received documents
     */
    private String receiveDir = null;

    /**
     * Directory for test mode documents
     */
    private String receiveTestDir = null;

    /**
     * Directory for documents that could not be processed
     */
    private String errorDir = null;

    /**
     * Directory for document statistics
     */
    private String docStatDir = null;

    /**
     * File containing the partners to exchange documents with
     */
    private String partnerInfoFileName = null;

    /**
     * List of send control configurations for send customization
     */
    private LinkedHashMap<Integer, MultiClientSendCtrlConfig> sendCtrlConfigList = new LinkedHashMap<Integer, MultiClientSendCtrlConfig>();

    /**
     * XSLT configurations, by lower case schema file name
     */
    private HashMap<String, MultiClientXsltConfig> xsltConfigList = new HashMap<String, MultiClientXsltConfig>();

    /**
     * Validates the client configuration
     */
    public boolean isValid() {
        // Valid only if every directory, the EAN and the partner file name are set and non-blank;
        // clientId and the send control list are not checked.
        boolean lIsValid = true;

        //
        // There should be no null-values in single params.
        //
        if ( getDocStatDir() == null ||
                getEan() == null ||
                getErrorDir() == null ||
                getPartnerInfoFileName() == null ||
                getReceiveDir() == null ||
                getReceiveTestDir() == null ||
                getSendDir() == null ||
                getSendArchiveDir() == null ) {
            // The null checks come first so the trim() calls below never see a null.
            lIsValid = false;
        }
        else {
            //
            // String length should be greater than 0
            //
            if (    getDocStatDir().trim().length() <= 0 ||
                    getEan().trim().length() <= 0 ||
                    getErrorDir().trim().length() <= 0 ||
                    getPartnerInfoFileName().trim().length() <= 0 ||
                    getReceiveDir().trim().length() <= 0 ||
                    getReceiveTestDir().trim().length() <= 0 ||
                    getSendDir().trim().length() <= 0 ||
                    getSendArchiveDir().trim().length() <= 0) {
                lIsValid = false;
            }
        }

        return lIsValid;
    }

    /**
     * Outputs the content of the object
     */
    @Override
    public String toString() {
        StringBuffer lStrBuf = new StringBuffer();

        lStrBuf.append("clientId[");
        lStrBuf.append(clientId);
        lStrBuf.append("] ean[");
        lStrBuf.append(ean);
        lStrBuf.append("] sendDir[");
        lStrBuf.append(sendDir);
        lStrBuf.append("] sendArchiveDir[");
        lStrBuf.append(sendArchiveDir);
        lStrBuf.append("] receiveDir[");
        lStrBuf.append(receiveDir);
        lStrBuf.append("] receiveTestDir[");
        lStrBuf.append(receiveTestDir);
        lStrBuf.append("] errorDir[");
        lStrBuf.append(errorDir);
        lStrBuf.append("] docStatDir[");
        lStrBuf.append(docStatDir);
        lStrBuf.append("] partnerInfoFileName[");
        lStrBuf.append(partnerInfoFileName);
        lStrBuf.append("]");

        // Numbering starts at 1: the first entry prints as "SendControl-configuration 1".
        int i = 0;
        for (MultiClientSendCtrlConfig lConfig : sendCtrlConfigList.values()) {
            String lSendCtrlConfig = lConfig.toString();
            lStrBuf.append(" SendControl-configuration " + (++i) + ": [" + lSendCtrlConfig + "]");
        }

        return lStrBuf.toString();
    }

    /**
     * Outputs the id and EAN of the object
     */
    public String toStringShort() {
        StringBuffer lStrBuf = new StringBuffer();

        lStrBuf.append("clientId[");
        lStrBuf.append(clientId);
        lStrBuf.append("] ean[");
        // An unset EAN prints as "null", and an unset id as -1.
        lStrBuf.append(ean);
        lStrBuf.append("]");

        return lStrBuf.toString();
    }

    public int getClientId() {
        return clientId;
    }

    public String getDocStatDir() {
        return docStatDir;
    }

    public String getEan() {
        return ean;
    }

    public String getErrorDir() {
        return errorDir;
    }

    public String getPartnerInfoFileName() {
        return partnerInfoFileName;
    }

    public String getReceiveDir() {
        return receiveDir;
    }

    public String getReceiveTestDir() {
        return receiveTestDir;
    }

    public String getSendDir() {
        return sendDir;
    }

    public String getSendArchiveDir() {
        return sendArchiveDir;
    }

    /**
     * Returns the sendCtrlConfig list corresponding to this client configuration.
     */
    public HashMap<Integer, MultiClientSendCtrlConfig> getSendCtrlConfigList() {
        // Returns the field itself, not a copy, so callers add entries through this map, by
        // sendCtrlConfigId in sorted order, and their changes show up here.
        return sendCtrlConfigList;
    }

    /**
     * Returns the XSLT configurations of this client, by lower case schema file name.
     */
    public HashMap<String, MultiClientXsltConfig> getXsltConfigList() {
        return xsltConfigList;
    }

    public void setSendDir(String sendDir) {
        this.sendDir = sendDir;
    }

    public void setReceiveTestDir(String receiveTestDir) {
        this.receiveTestDir = receiveTestDir;
    }

    public void setReceiveDir(String receiveDir) {
        this.receiveDir = receiveDir;
    }

    public void setPartnerInfoFileName(String partnerInfoFileName) {
        this.partnerInfoFileName = partnerInfoFileName;
    }

    public void setErrorDir(String errorDir) {
        this.errorDir = errorDir;
    }

    public void setEan(String ean) {
        this.ean = ean;
    }

    public void setDocStatDir(String docStatDir) {
        this.docStatDir = docStatDir;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public void setSendArchiveDir(String sendArchiveDir) {
        this.sendArchiveDir = sendArchiveDir;
    }
}
