/*
 * Stores documents into a directory channel over SMB using the jcifs library, with channel names
 * and file identifiers treated as smb URLs. setChannel stores the target channel that output reads
 * through getChannel, so it must be called before output. output chooses the receiver subdirectory
 * from MGConfig, writes the XML bytes to a temporary SmbFile and renames it to its unique final
 * name. delete, exists and rename turn backslashes into '/' before building SmbFile objects.
 * delete, exists, rename and getDocumentList log SMB errors and return false or the list built so
 * far, while isAvailable and output throw MGIoException.
 */
package com.syderio.mediport.communicator.fileinterface;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.iointerface.IInputOutput;
import com.syderio.mediport.communicator.iointerface.MGIoException;
import com.syderio.mediport.communicator.iointerface.MGIoHelper;
import com.syderio.mediport.communicator.utility.CChannel;
import com.syderio.mediport.communicator.utility.CDocument;
import com.syderio.mediport.communicator.utility.CSendFileInfo;
import com.syderio.mediport.communicator.utility.FileUtilsSmb;
import com.syderio.mediport.communicator.utility.MGStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Vector;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileOutputStream;

import org.apache.log4j.Logger;

/**
 * file system, using JCIFS toolbox
 */

public class MGFileOutputJCIFS implements IInputOutput {

  /**
   * Shared by all instances; debug messages are only built when debug logging is enabled.
   */
  private static Logger mLog = Logger.getLogger(MGFileOutputJCIFS.class);
  /**
   * Target channel for output; null until setChannel runs, in which case output fails on
   * getChannel().mChannelname.
   */
  private CChannel mChannel;

  public MGFileOutputJCIFS() throws MGIoException {
    if(mLog.isDebugEnabled()) {
      mLog.debug("MGFileOutputJCIFS successfully instantiated");
    }
  }

  public boolean isAvailable(CChannel pChannel) throws MGIoException {

    String lPath;

    try {
      lPath = pChannel.mChannelname;
      // jcifs treats an SmbFile URL as a directory only when it ends with '/', so one is added
      // before the directory check.
      if(!lPath.endsWith("/")) {
              lPath += "/";
      }
        SmbFile lFile = new SmbFile(lPath);
        if (lFile.isDirectory() && lFile.exists()) {
              return true;
          }
      }
    catch(SmbException ex) {
        // Connection and URL errors are rethrown as MGIoException with the original message, while
        // a reachable but missing directory only logs W1101 and returns false.
        throw new MGIoException(ex.getMessage());
      }
    catch(MalformedURLException ex) {
        throw new MGIoException(ex.getMessage());
      }

      // channel is not available
      mLog.warn("W1101: Output-Channel [" + pChannel.mChannelname + "] is not available");
      return false;
  }

  public void setChannel(CChannel pChannel, boolean pIsErrorChannel) {
    mChannel = pChannel;
    if(mLog.isDebugEnabled()) {
      mLog.debug("Output channel set to " + mChannel.mChannelname);
    }
  }

  public CChannel getChannel() {
    return mChannel;
  }

  public void setArchiveChannel(CChannel pChannel) throws MGIoException
  {
    if(mLog.isDebugEnabled())
      mLog.debug("Call of a non-implemented function");
  }

  public CChannel getArchiveChannel()
  {
    if(mLog.isDebugEnabled())
      mLog.debug("Call of a non-implemented function");
    return new CChannel("");
  }

  public Vector getChannelList() {
    if(mLog.isDebugEnabled()) {
      mLog.debug("Call of a not implemented function");
    }
    return new Vector();
  }


  /**
   * get a list of all files
   */
  public Vector getDocumentList(CChannel pChannel) {

    Vector lDocumentList = null;
    SmbFile lFilesInDirectory[];
    String lPath;

    try {
      // Created before any SMB call, so a failure part way through the listing returns the
      // documents collected so far instead of null.
      lDocumentList = new Vector();

      // open channel (= directory) and get documentList
      lPath = pChannel.mChannelname;
      // Trailing '/' is needed for jcifs to list the path as a directory.
      if(!lPath.endsWith("/"))
        lPath += "/";
      SmbFile lChannelPath = new SmbFile(lPath);

      if (lChannelPath.isDirectory()) {
        lFilesInDirectory = lChannelPath.listFiles();
  
        for (int i = 0; i < lFilesInDirectory.length; i++) {
  
          // Only regular files are taken; each CDocument is keyed by the canonical smb path, and
          // gets state 4 in a special channel, 3 otherwise.
          if (lFilesInDirectory[i].isFile()) {
            CDocument lDocument = new CDocument(lFilesInDirectory[i].getCanonicalPath());
            if (mLog.isDebugEnabled()) {
              mLog.debug("Document [" + lFilesInDirectory[i].getURL().toString() + "] added");
            }
            lDocumentList.add(lDocument);
            if(pChannel.isSpecialChannel()) {
              lDocument.mActualState = 4;
            }
            else {
              lDocument.mActualState = 3;
            }
  
          }
        }
      }
    }
    catch(SmbException ex) {
        // The error is only logged; the method still returns the list as built up to this point.
        mLog.error("E1104: SmbException [" + ex.getMessage() + "]");
    }
    catch(MalformedURLException ex) {
        mLog.error("E1105: MalformedURLException [" + ex.getMessage() + "]");
      }

    return lDocumentList;
  }


  public Vector getDocumentList() {
    if (mLog.isDebugEnabled()) {
      mLog.debug("Call of a not implemented function");
    }
    return new Vector();
  }

  public CSendFileInfo getSendFileInfo()         
  {
    if(mLog.isDebugEnabled())
      mLog.debug("Call of a not implemented function(MGFileOutputJCIFS.getSendFileInfo)");
    return null;
  }

  public boolean copy(CDocument pSourceDoc, CChannel pTargetChannel) throws MGIoException {

    if (mLog.isDebugEnabled()) {
      mLog.debug("Call of a not implemented function");
    }

    return true;
  }

  public boolean delete(CDocument pDocument)                          
  {
    SmbFile lFile;
    try {
      // Backslashes become '/' to form an smb URL; the converted identifier is written back into
      // pDocument, so the caller sees the change.
      pDocument.mFileIdentifier = pDocument.mFileIdentifier.replace('\\', '/');
      lFile = new SmbFile(pDocument.mFileIdentifier);
      if(mLog.isDebugEnabled()) {
        mLog.debug("MGFileOutputJCIFS.delete [" + lFile.getCanonicalPath() + "]");
      }
      // Returns true whenever SmbFile.delete completes without exception; SMB failures are logged
      // as E1106 and give false.
      lFile.delete();
      return true;
    }
    catch (SmbException ex) {
      mLog.error("E1106: SmbException [" + ex.getMessage() + "]");
      return false;
    }
    catch (MalformedURLException ex) {
      mLog.error("E1107: MalformedURLException [" + ex.getMessage() + "]");
      return false;
    }
  }

  public void deleteOlder(String pPath, long pTime) throws MGIoException
  {
    if(mLog.isDebugEnabled())
      mLog.debug("Call of a non-implemented function");
  }

  public boolean exists(String pFileIdentifier)         
  {
    try {
      // Only the local parameter is converted; the caller's string stays unchanged.
      pFileIdentifier = pFileIdentifier.replace('\\','/');
      if(mLog.isDebugEnabled()) {
          mLog.debug("MGFileOutputJCIFS.exists [" + pFileIdentifier + "]");
      }
      SmbFile lFile = new SmbFile(pFileIdentifier);
      // A connection failure is logged as E1108 and reported as false, the same answer as for a
      // missing file.
      return lFile.exists();
    }
    catch (SmbException ex) {
      mLog.error("E1108: SmbException [" + ex.getMessage() + "]");
      return false;
    }
    catch (MalformedURLException ex) {
      mLog.error("E1109: MalformedURLException [" + ex.getMessage() + "]");
      return false;
    }
  }

  public boolean rename(String pOldFileIdentifier, String pNewFileIdentifier)         
  {
    SmbFile lOldFile;
    SmbFile lNewFile;

    // Both identifiers are converted to '/' separators so they form valid smb URLs.
    pOldFileIdentifier = pOldFileIdentifier.replace('\\','/');
    pNewFileIdentifier = pNewFileIdentifier.replace('\\','/');
    if(mLog.isDebugEnabled()) {
      mLog.debug("MGFileOutputJCIFS.rename attempt from [" + pOldFileIdentifier +
          "] to [" + pNewFileIdentifier + "]");
    }
    try {
      lOldFile = new SmbFile(pOldFileIdentifier);
      lNewFile = new SmbFile(pNewFileIdentifier);
      // SmbFile.renameTo signals failure through SmbException, so reaching the next line means the
      // rename completed; errors give false after an E1020 or E1021 log.
      lOldFile.renameTo(lNewFile);
      return true;
    }
    catch (SmbException ex) {
        mLog.error("E1020: SmbException [" + ex.getMessage() + "]");
        return false;
      }
    catch (MalformedURLException ex) {
        mLog.error("E1021: MalformedURLException [" + ex.getMessage() + "]");
        return false;
      }
  }

  public CDocument input(CDocument pDocument) {
    if (mLog.isDebugEnabled()) {
      mLog.debug("Call of a not implemented function");
    }
    return null;
  }

  /**
   * store pDocument into channel under a unique filename
   */
  public boolean output(CDocument pDocument) throws MGIoException {

    if(mLog.isDebugEnabled())
      mLog.debug("MGFileOutputJCIFS.output called");
    SmbFile lTempFile = null;
    SmbFile lDefFile  = null;
    // mXmlContent must be non-null, since the ByteArrayInputStream constructor throws
    // NullPointerException on null.
    ByteArrayInputStream lBaiStream = new ByteArrayInputStream(pDocument.mXmlContent);
    SmbFileOutputStream lFoStream = null;

    try {
      String lUniqueFilename = MGIoHelper.getUniqueDocName(pDocument.SHORTDESCR, 
                                                           pDocument.mIntermediateType, 
                                                           pDocument.mTransportType, 
                                                           pDocument.mProduction);
      // The temporary name is the unique final name with "T" appended.
      String lFileDesc = lUniqueFilename + "T";
      String lDirPath = getChannel().mChannelname;
      
      if (pDocument.mReceiverEan != null) {
        // if receiver eanlist is fill then check is receiverean found and make subdir for this receivean
        if ((MGConfig.RECEIVER_EANLIST != null) && (MGConfig.RECEIVER_EANLIST.indexOf(pDocument.mReceiverEan) >= 0)) {
          lDirPath += '/';
          lDirPath += pDocument.mReceiverEan;
        } else if (MGConfig.PARSE_RECEIVER && (MGConfig.UNKNOWN_RECEIVER_SUBDIR != null)) {
          lDirPath += '/';
          lDirPath += MGConfig.UNKNOWN_RECEIVER_SUBDIR;
        }
      }
      else {  // receiver ean = null
         if (MGConfig.PARSE_RECEIVER && (MGConfig.UNKNOWN_RECEIVER_SUBDIR != null)) {
           // config identifies directory for unknown receiver
           lDirPath += '/';
           lDirPath += MGConfig.UNKNOWN_RECEIVER_SUBDIR;
        }
      }
      // set mFileIdentifier as absolute filepath/filename
      pDocument.mFileIdentifier = FileUtilsSmb.normalize(lDirPath +
          '/' + lUniqueFilename);
      // create subdirectory, if such one doesn't exist
      FileUtilsSmb.forceMkdir(lDirPath);
      // Added after mFileIdentifier and forceMkdir; the trailing '/' makes SmbFile(context, name)
      // resolve the names inside this directory instead of replacing its last path segment.
      lDirPath += '/';
      lTempFile = new SmbFile(lDirPath, lFileDesc);
      lDefFile  = new SmbFile(lDirPath, lUniqueFilename);
    
      // Content goes to the temporary name first and is renamed only after a complete write, so
      // the final name never shows a half-written file.
      lFoStream = new SmbFileOutputStream(lTempFile);
      MGStream.copy(lBaiStream, lFoStream);
      // Closed before the rename so all bytes are written; the finally block closes it again.
      lFoStream.close();
      if(mLog.isDebugEnabled()) {
        mLog.debug("Document temporary saved as [" + lTempFile.getCanonicalPath() + "]");
      }

      try {
        // This inner catch is what reports rename failures as E1101: SmbException extends
        // IOException, so without it they would reach the outer handler as E1103. The temporary
        // file stays behind on failure.
        lTempFile.renameTo(lDefFile);
        if(mLog.isDebugEnabled()) {
          mLog.debug("Document saved as [" + lDefFile.getCanonicalPath() + "]");
        }
        return true;
      }
      catch(SmbException ex) {
          throw new MGIoException("E1101: Document can not be saved.");
        }
  }
    catch (IOException ioe) {
      // Catches SmbException and other IOExceptions from directory creation, opening and writing;
      // unlike the local version there is no separate FileNotFoundException case.
      throw new MGIoException
          ("E1103: IO Error during storing information. [" + ioe.getMessage() + "]");
}
    finally {
      // Runs on every path, including after the successful return; a close failure becomes a W1102
      // MGIoException.
      try {
        if (lFoStream != null)
          lFoStream.close();
        if (lBaiStream != null)
          lBaiStream.close();
      }
      catch (IOException ioe) {
        throw new MGIoException
            ("W1102: Closing of input- and outpustreams failed. [" + ioe.getMessage() + "]");
      }
    }
  }

  public void copy(CDocument pSourceDoc, CDocument pTargetDoc) throws MGIoException
  {
    if(mLog.isDebugEnabled())
      mLog.debug("Call of a non-implemented function");
  }

  public ArrayList getXmlDocuments(CChannel pChannel)
  {
    if(mLog.isDebugEnabled())
      mLog.debug("Call of a non-implemented function");
    return null;
  }

  public void outputGeneric(String pFileName, byte[] pContent) throws MGIoException
  {
    if(mLog.isDebugEnabled())
      mLog.debug("Call of a non-implemented function");
  }
}
