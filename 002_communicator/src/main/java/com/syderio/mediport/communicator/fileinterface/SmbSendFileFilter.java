package com.syderio.mediport.communicator.fileinterface;

import com.syderio.mediport.communicator.config.MGConfig;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbFilenameFilter;

class SmbSendFileFilter implements SmbFilenameFilter {
  public boolean accept(SmbFile dir, String name) {
      // The rule of SendFileFilter, for directories on an SMB share.
      return (name.startsWith(MGConfig.MGLIGHT_SENDER_CONTROLFILE) && name.endsWith(".xml"));
  }
}
