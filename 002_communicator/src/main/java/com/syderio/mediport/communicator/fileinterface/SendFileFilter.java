/*
 * Filename filter for directory listings: accepts names starting with
 * MGConfig.MGLIGHT_SENDER_CONTROLFILE and ending with ".xml".
 */
package com.syderio.mediport.communicator.fileinterface;

import com.syderio.mediport.communicator.config.MGConfig;

import java.io.File;
import java.io.FilenameFilter;

class SendFileFilter implements FilenameFilter {
  public boolean accept(File dir, String name) {
      return (name.startsWith(MGConfig.MGLIGHT_SENDER_CONTROLFILE) && name.endsWith(".xml"));
  }
}
