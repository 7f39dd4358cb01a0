/*
 * Accepts only names ending in .xml or .XML; mixed cases such as .Xml fail, and the directory is
 * ignored.
 */
package com.syderio.mediport.communicator;

import java.io.File;
import java.io.FilenameFilter;

class XmlFileFilter implements FilenameFilter {

    /* (non-Javadoc)
     * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
     */
    @Override
    public boolean accept(File dir, String name) {
        return name.endsWith(".xml") || name.endsWith(".XML");
    }
}
