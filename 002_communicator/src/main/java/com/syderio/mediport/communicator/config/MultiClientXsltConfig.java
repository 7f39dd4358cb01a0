package com.syderio.mediport.communicator.config;

/**
 * Container class to hold the XSLT applied to received documents of one schema
 * (CLIENT.n.XSLT.schemafile=xsltfile).
 */
public class MultiClientXsltConfig {

    /**
     * The XSLT file
     */
    private String xslt = null;

    public String getXslt() {
        return xslt;
    }

    public void setXslt(String xslt) {
        this.xslt = xslt;
    }
}
