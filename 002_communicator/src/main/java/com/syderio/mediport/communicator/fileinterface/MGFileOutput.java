/*
 * Writes documents as files into a local directory channel and offers basic file operations on
 * local paths. setChannel stores the target channel in mChannel, which output later reads through
 * getChannel, so setChannel must be called before output. output picks a receiver-specific or
 * unknown-receiver subdirectory from MGConfig, writes the XML bytes under a temporary name and
 * then renames that file to its unique final name. getDocumentList, exists, delete and rename work
 * on the java.io.File paths passed to them, not on mChannel.
 */
package com.syderio.mediport.communicator.fileinterface;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.iointerface.IInputOutput;
import com.syderio.mediport.communicator.iointerface.MGIoException;
import com.syderio.mediport.communicator.iointerface.MGIoHelper;
import com.syderio.mediport.communicator.utility.CChannel;
import com.syderio.mediport.communicator.utility.CDocument;
import com.syderio.mediport.communicator.utility.CSendFileInfo;
import com.syderio.mediport.communicator.utility.FileUtils;
import com.syderio.mediport.communicator.utility.MGStream;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * File output, local filesystem
 */

public class MGFileOutput implements IInputOutput {

  /**
   * Shared by all instances; debug messages are guarded by isDebugEnabled so their strings are
   * only built when debug logging is on.
   */
  private static Logger mLog = Logger.getLogger(MGFileOutput.class);
  /**
   * Target channel for output; stays null until setChannel runs, and output would then fail on
   * getChannel().mChannelname.
   */
  private CChannel mChannel;

  public MGFileOutput() throws MGIoException {
    if(mLog.isDebugEnabled()) {
      mLog.debug("MGFileOutput successfully instantiated");
    }
  }

  public boolean isAvailable(CChannel pChannel) throws MGIoException {

    // The channel name is used directly as a local directory path; only an existing directory
    // counts as available, anything else logs W1101 and returns false.
    File lFile = new File(pChannel.mChannelname);
    if (lFile.isDirectory() && lFile.exists()) {
      return true;
    }
    else {
      // channel is not available
      mLog.warn("W1101: Output-Channel [" + pChannel.mChannelname + "] is not available");
      return false;
    }
  }

  public void setChannel(CChannel pChannel, boolean pIsErrorChannel) {
    // Replaces any previous channel; every later output call writes below this channel's name.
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
      mLog.debug("Call of a non-implemented function");
    }
    return new Vector();
  }


  /**
   * get a list of all files
   */
  public Vector getDocumentList(CChannel pChannel) {

    Vector lDocumentList = new Vector();

    // open channel (= directory) and get documentList
    File lChannelPath = new File(pChannel.mChannelname);

    // A missing path or a plain file gives an empty list rather than an exception.
    if (lChannelPath.isDirectory()) {
      File[] lFilesInDirectory = lChannelPath.listFiles();

      for (int i = 0; i < lFilesInDirectory.length; i++) {

        // Only regular files are listed; subdirectories, such as the receiver subdirectories that
        // output creates, are skipped.
        if (lFilesInDirectory[i].isFile()) {
          CDocument lDocument = new CDocument(lFilesInDirectory[i].getAbsolutePath());
          if (mLog.isDebugEnabled()) {
            mLog.debug("Document [" + lDocument.toUrl() + "] added");
          }
          lDocumentList.add(lDocument);
          // The state depends only on the channel: 4 in a special channel, 3 otherwise, set on the
          // same object already held in the list.
          if(pChannel.isSpecialChannel()) {
            lDocument.mActualState = 4;
          }
          else {
            lDocument.mActualState = 3;
          }

        }
      }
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
    if(mLog.isDebugEnabled()) {
      mLog.debug("Call of a not implemented function(MGFileOutput.getSendFileInfo)");
  }
  return null;
}

  public boolean copy(CDocument pSourceDoc, CChannel pTargetChannel) throws MGIoException {

    if (mLog.isDebugEnabled()) {
      mLog.debug("Call of a non-implemented function");
    }

    return true;
  }

  public boolean delete(CDocument pDocument) 
  {
    // Returns File.delete's result, so a missing or undeletable file gives false rather than an
    // exception.
    File lFile = new File(pDocument.mFileIdentifier);
    return lFile.delete();
  }

  public void deleteOlder(String pPath, long pTime) throws MGIoException
  {
    if(mLog.isDebugEnabled())
      mLog.debug("Call of a non-implemented function");
  }

  public boolean exists(String pFileIdentifier)         
  {
    if(mLog.isDebugEnabled()) {
      mLog.debug("MGFileOutput.exists [" + pFileIdentifier + "]");
    }
    File lFile = new File(pFileIdentifier);
    return lFile.exists();
  }

  public boolean rename(String pOldFileIdentifier, String pNewFileIdentifier)         
  {
    File lOldFile = new File(pOldFileIdentifier);
    File lNewFile = new File(pNewFileIdentifier);
    if(mLog.isDebugEnabled()) {
      mLog.debug("MGFileOutput.rename attempt from [" + pOldFileIdentifier +
          "] to [" + pNewFileIdentifier + "]");
    }
    // File.renameTo reports failure only as false, never as an exception, so callers must check
    // the result.
    return(lOldFile.renameTo(lNewFile));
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
    if(mLog.isDebugEnabled()) {
      mLog.debug("MGFileOutput.output called");
    }
    File lTempFile = null;
    File lDefFile  = null;
    // Wraps the document bytes; mXmlContent must be non-null, since the ByteArrayInputStream
    // constructor throws NullPointerException on null.
    ByteArrayInputStream lBaiStream = new ByteArrayInputStream(pDocument.mXmlContent);
    FileOutputStream lFoStream = null;
    try {
      
      // The final name comes from the helper using the descriptor, both types and the production
      // flag; the temporary name is that name with "T" appended.
      String lUniqueFilename = MGIoHelper.getUniqueDocName(pDocument.SHORTDESCR, 
                                                           pDocument.mIntermediateType, 
                                                           pDocument.mTransportType, 
                                                           pDocument.mProduction);
      String lFileDesc = lUniqueFilename + "T";
      String lDirPath = getChannel().mChannelname;
      // Directory choice, e.g. for channel /out: an EAN found in RECEIVER_EANLIST gives
      // /out/<EAN>; otherwise, with PARSE_RECEIVER on and UNKNOWN_RECEIVER_SUBDIR set, /out/<that
      // subdir>; otherwise /out itself. A null EAN skips the list check and only tries the
      // unknown-receiver rule.
      if (pDocument.mReceiverEan != null) {
        if (  ((MGConfig.RECEIVER_EANLIST != null) && 
            (MGConfig.RECEIVER_EANLIST.indexOf(pDocument.mReceiverEan) >= 0)) ) {
          
          lDirPath += FileUtils.getFileSeparator();
          lDirPath += pDocument.mReceiverEan;
        }
        else
         if (MGConfig.PARSE_RECEIVER && (MGConfig.UNKNOWN_RECEIVER_SUBDIR != null)) {
          lDirPath += FileUtils.getFileSeparator();
          lDirPath += MGConfig.UNKNOWN_RECEIVER_SUBDIR;
        }
      }
      else {  // receiver ean = null
        if (MGConfig.PARSE_RECEIVER && (MGConfig.UNKNOWN_RECEIVER_SUBDIR != null)) {
          // config identifies directory for unknown receiver
          lDirPath += FileUtils.getFileSeparator();
          lDirPath += MGConfig.UNKNOWN_RECEIVER_SUBDIR;
        }
      }
      // set mFileIdentifier as absolute filepath/filename
      pDocument.mFileIdentifier = FileUtils.normalize(lDirPath + FileUtils.getFileSeparator() + lUniqueFilename);
      
      // create subdirectory, if such one doesn't exist
      FileUtils.forceMkdir(lDirPath);
      // pDocument.mFileIdentifier already holds the final path at this point, so it carries that
      // path even if the write below fails.
      lTempFile = new File(lDirPath, lFileDesc);
      lDefFile  = new File(lDirPath, lUniqueFilename);
      
      // Content goes to the temporary name first and is renamed only after a complete write, so
      // the final name never appears for a half-written file.
      lFoStream = new FileOutputStream(lTempFile);
      MGStream.copy(lBaiStream, lFoStream);
      // Closed here so all bytes are on disk before the rename; the finally block closes it a
      // second time, which FileOutputStream ignores.
      lFoStream.close();
      if(mLog.isDebugEnabled()) {
        mLog.debug("Document temporary saved as [" + lTempFile.getAbsolutePath() + "]");
      }

      // A failed rename leaves the temporary file in the directory and reports E1101.
      if (!lTempFile.renameTo(lDefFile)) {
        throw new MGIoException("E1101: Document can not be saved.");
      }
      else {
        if(mLog.isDebugEnabled()) {
          mLog.debug("Document saved as [" + lDefFile.getAbsolutePath() + "]");
        }
        return true;
    }
}
    catch (FileNotFoundException fnfe) {
      // FileNotFoundException is a subtype of IOException, so it must be caught first to get its
      // own E1102 message; it arises when the temporary file cannot be created.
      throw new MGIoException
          ("E1102: Targetfile cannot be generated. [" + fnfe.getMessage() + "]");
  }
    catch (IOException ioe) {
      throw new MGIoException
          ("E1103: IO Error during storing information. [" + ioe.getMessage() + "]");
}
    finally {
      // Runs on every path, including after the successful return; a failure while closing is
      // turned into a W1102 MGIoException.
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
