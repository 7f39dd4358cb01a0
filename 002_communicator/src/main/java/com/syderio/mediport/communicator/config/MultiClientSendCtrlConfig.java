package com.syderio.mediport.communicator.config;

import org.apache.log4j.Logger;

/**
 * Container class to hold a single send control configuration
 * of a client configuration.
 */
public class MultiClientSendCtrlConfig  {

    /**
     * Log4j-Logger
     */
    private static Logger mLog = Logger.getLogger(MultiClientSendCtrlConfig.class);

    /** Id of the send control configuration, used for sorting */
    private int sendCtrlConfigId = -1;

    /** Directory path of this send control configuration */
    private String path = null;

    /** Document attribute to stamp. Possible values are "Tiers_Payant", "Tiers_Garant_Manuell" and "Tiers_Garant_Direct". */
    private String docAttr = null;

    /** Defines whether the "printed" flag is set. Possible values are "true" and "false". */
    private String docPrinted = null;

    /** Print distribution type to stamp. Possible values are "0" and "1". */
    private String distType = null;

    /** Defines whether the document is a paper invoice. Possible values are "true" and "false". */
    private String isPaperInvoice = null;

    /** Print language to stamp. Possible values are "D", "F" and "I". */
    private String printLanguage = null;

    /** Trust center EAN, must have 13 characters if used. */
    private String trustCenterEan = null;

    /** Plugin that writes the send control of this directory, null for WriteSendControlJob */
    private String plugin = null;

    /** Schema identification written into the send control file */
    private String schemaID = null;


    /**
     * Validates the send control configuration
     */
    public boolean isValid() {

        // Every check runs even after one fails, so each bad field logs its own W3700 warning in
        // one call.
        boolean lValid = true;

        // Path is the only required field; an empty path passes because only null is rejected.
        if (getPath() == null) {
            mLog.warn("W3700: CLIENT.x.DIR.y=null");
            lValid = false;
        }

        // The optional fields below pass when null. Comparisons are exact and case-sensitive, so
        // "tiers_payant" or "TRUE" is rejected.
        if (getDocAttr() != null &&
                (!getDocAttr().equals("Tiers_Payant") &&
                !getDocAttr().equals("Tiers_Garant_Manuell") &&
                !getDocAttr().equals("Tiers_Garant_Direct")) ) {
            lValid = false;
            mLog.warn("W3700: DOCATTR must be one of \"Tiers_Payant\", \"Tiers_Garant_Manuell\" or \"Tiers_Garant_Direct\"");
        }

        if (getDocPrinted() != null &&
                (!getDocPrinted().equals("true") &&
                !getDocPrinted().equals("false")) ) {
            lValid = false;
            mLog.warn("W3700: DOCPRINTED must be \"true\" or \"false\"");
        }

        if (getDistType() != null &&
                (!getDistType().equals("0") &&
                !getDistType().equals("1")) ) {
            lValid = false;
            mLog.warn("W3700: DISTTYPE must be \"0\" or \"1\"");
        }

        if (getPrintLanguage() != null &&
                (!getPrintLanguage().equals("D") &&
                !getPrintLanguage().equals("F") &&
                !getPrintLanguage().equals("I")) ) {
            lValid = false;
            mLog.warn("W3700: PRINTLANGUAGE must be \"D\", \"F\" or \"I\"");
        }

        // Only the length is checked, so any 13 characters pass, while 12 or 14 fail.
        if (getTrustCenterEan() != null &&
                (getTrustCenterEan().length() != 13)) {
            lValid = false;
            mLog.warn("W3700: if used, TRUSTCENTEREAN must have 13 digits");
        }

        if (getIsPaperInvoice() != null &&
                (!getIsPaperInvoice().equals("true") &&
                !getIsPaperInvoice().equals("false")) ) {
            lValid = false;
            mLog.warn("W3700: if used, ISPAPERINVOICE must be \"true\" or \"false\"");
        }

        return lValid;
    }

    /**
     * Outputs the send control configuration to a string
     */
    @Override
    public String toString() {

        // Prints every field, including nulls as "null", in a fixed order that differs from the
        // declaration order.
        StringBuffer lStrBuf = new StringBuffer();

        lStrBuf.append("sendCtrlConfigId[");
        lStrBuf.append(sendCtrlConfigId);
        lStrBuf.append("] path[");
        lStrBuf.append(path);
        lStrBuf.append("] docAttr[");
        lStrBuf.append(docAttr);
        lStrBuf.append("] docPrinted[");
        lStrBuf.append(docPrinted);
        lStrBuf.append("] distType[");
        lStrBuf.append(distType);
        lStrBuf.append("] printLanguage[");
        lStrBuf.append(printLanguage);
        lStrBuf.append("] trustCenterEan[");
        lStrBuf.append(trustCenterEan);
        lStrBuf.append("] isPaperInvoice[");
        lStrBuf.append(isPaperInvoice);
        lStrBuf.append("]");

        return lStrBuf.toString();
    }

    public String getDocPrinted() {
        return docPrinted;
    }

    public String getDistType() {
        return distType;
    }

    public String getIsPaperInvoice() {
        return isPaperInvoice;
    }

    public String getDocAttr() {
        return docAttr;
    }

    public String getPrintLanguage() {
        return printLanguage;
    }

    public String getTrustCenterEan() {
        return trustCenterEan;
    }


    public int getSendCtrlConfigId() {
        return sendCtrlConfigId;
    }

    public String getPath() {
        return path;
    }

    public void setTrustCenterEan(String trustCenterEan) {
        this.trustCenterEan = trustCenterEan;
    }

    public void setDocPrinted(String docPrinted) {
        this.docPrinted = docPrinted;
    }

    public void setDistType(String distType) {
        this.distType = distType;
    }

    public void setIsPaperInvoice(String isPaperInvoice) {
        this.isPaperInvoice = isPaperInvoice;
    }

    public void setDocAttr(String docAttr) {
        this.docAttr = docAttr;
    }

    public void setPrintLanguage(String printLanguage) {
        this.printLanguage = printLanguage;
    }

    public void setSendCtrlConfigId(int sendCtrlConfigId) {
        this.sendCtrlConfigId = sendCtrlConfigId;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPlugin() {
        return plugin;
    }

    public void setPlugin(String plugin) {
        this.plugin = plugin;
    }

    public String getSchemaID() {
        return schemaID;
    }

    public void setSchemaID(String schemaID) {
        this.schemaID = schemaID;
    }
}
