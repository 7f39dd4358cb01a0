/*
 * Lets jcifs listings of an SMB directory keep only entries ending exactly in ".xml" or ".XML";
 * mixed case such as ".Xml" is rejected.
 */
package com.syderio.mediport.communicator;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbFilenameFilter;

class XmlFileFilterSmb implements SmbFilenameFilter {

    /* (non-Javadoc)
     * @see SmbFilenameFilter#accept(jcifs.smb.SmbFile, java.lang.String)
     */
    @Override
    public boolean accept(SmbFile dir, String name) {
        if (name.endsWith(".xml") || name.endsWith(".XML")) { 
            return true;
        }
        return false;
    }
}
