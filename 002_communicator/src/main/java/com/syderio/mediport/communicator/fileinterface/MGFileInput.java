/*
 * Moves documents between local directories and reads them into memory for the communicator. A
 * caller sets the input channel, and optionally an error and an archive channel. getSendFileInfo
 * then picks a control file from the input directory, waits a second and records its metadata. It
 * turns the file into CDocument entries through getDocumentList and getDocListFromControlFile.
 * input later loads each document's bytes after checking that it exists, is readable and has the
 * right size, while copy, rename, delete and deleteOlder move or remove files, and getXmlDocuments
 * lists a directory's XML files without any control file. The three channel fields are the only
 * state shared between calls.
 */
package com.syderio.mediport.communicator.fileinterface;

import com.syderio.mediport.communicator.iointerface.IInputOutput;
import com.syderio.mediport.communicator.iointerface.MGIoException;
import com.syderio.mediport.communicator.utility.CChannel;
import com.syderio.mediport.communicator.utility.CDocument;
import com.syderio.mediport.communicator.utility.CSendFileInfo;
import com.syderio.mediport.communicator.utility.FileUtils;
import com.syderio.mediport.communicator.utility.MGStream;
import com.syderio.mediport.communicator.xml.XmlParserException;
import com.syderio.mediport.communicator.xml.XmlSaxParser;
import com.syderio.mediport.communicator.xml.data.CSendControlFileEntry;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.xml.sax.InputSource;

/**
 * <code>MGFileInput</code> implements the file based input/output operations on
 * and between the file system and Java virtual machine.
 * <p>
 * The read operations includes:
 * <ul>
 * <li>Retrieval of Documents and files
 * <li>Parsing of the control file
 * <li>Output of an input file into the file database
 * </ul>
 * </p>
 */
public class MGFileInput implements IInputOutput {
    private static Logger mLog = Logger.getLogger(MGFileInput.class);

    /**
     * Set by setChannel with the flag false. getSendFileInfo dereferences it without a null check,
     * so it must be set before that method is called.
     */
    private CChannel mChannel = null; // input Channel for this class
    /**
     * Within this class it is only ever returned by getChannelList. Reading in error mode depends
     * on callers passing true to getDocumentList.
     */
    private CChannel mErrorChannel = null; // recheck Channel for this class
    /**
     * Holds the directory that setArchiveChannel actually created, which may carry a numeric
     * suffix. It is null when no archive is set or when creating the directory failed.
     */
    private CChannel mArchiveChannel = null; // archive directory

    /**
     * tests if the Channel is available
     * 
     */
    public boolean isAvailable(CChannel channel) throws MGIoException {
        // Returns true only for an existing directory. A missing path or a plain file gives false
        // with a warning, never an exception.
        File lFile = new File(channel.mChannelname);
        if ((lFile.isDirectory()) && (lFile.exists())) {
            return true;
        }

        mLog.warn("W1001: Input-Channel [" + channel.mChannelname + "] is not available");
        return false;
    }

    /**
     * Sets the Channel that should be used for the read of {@link CDocument}s
     * 
     */

    public void setChannel(CChannel channel, boolean iserrorchannel) {
        // The flag decides which of the two fields is replaced; the other field keeps its earlier
        // value.
        if (!iserrorchannel) {
            mChannel = channel;
            if (mLog.isDebugEnabled()) {
                mLog.debug("MGFileInput:Input channel set to [" + channel.mChannelname + "]");
            }
        } else {
            mErrorChannel = channel;
            if (mLog.isDebugEnabled()) {
                mLog.debug("MGFileInput:Error channel set to [" + channel.mChannelname + "]");
            }
        }
    }

    /**
     * returns the Channel that is currently used for the read of
     * {@link CDocument}s
     * 
     */
    public CChannel getChannel() {
        if (mLog.isDebugEnabled()) {
            mLog.debug("MGFileInput.getChannel called");
        }

        return mChannel;
    }

    /**
     * Sets the archive Channel and creates its directory
     * 
     */
    public void setArchiveChannel(CChannel pChannel) throws MGIoException {
        // A null name clears the archive channel instead of creating a directory.
        if (pChannel.mChannelname != null) {
            String lSuffix = "";

            // get unique name
            for (int lCounter = 0; new File(pChannel.mChannelname + lSuffix).exists(); lSuffix = "." + ++lCounter) {
                ;
            }

            // mkdir creates only the last path element, so the parent directory must already
            // exist. On failure the field is reset to null before the exception is thrown.
            if (new File(pChannel.mChannelname + lSuffix).mkdir()) {
                mArchiveChannel = new CChannel(pChannel.mChannelname + lSuffix);

                if (mLog.isDebugEnabled()) {
                    mLog.debug("MGFileInput:Archive channel set to [" + pChannel.mChannelname + "]");
                }
            } else {
                mArchiveChannel = null;
                String lMsg = "E1022: Cannot create archive directory [" + pChannel.mChannelname + "]";
                throw new MGIoException(lMsg);
            }

        } else {
            mArchiveChannel = null;
        }
    }

    /**
     * returns the archive Channel
     * 
     */
    public CChannel getArchiveChannel() {
        if (mLog.isDebugEnabled()) {
            mLog.debug("MGFileInput.getArchiveChannel called");
        }

        return mArchiveChannel;
    }

    /**
     * returns a list of all Channels in a channel driven {@link CDocument}
     * structure
     * 
     */
    public Vector getChannelList() {
        // Returns zero, one or two entries: the input channel first, then the error channel, each
        // only when it has been set.
        Vector lChannelList = new Vector();

        if (mLog.isDebugEnabled()) {
            mLog.debug("MGFileInput.getChannelList called");
        }

        if (mChannel != null) {
            lChannelList.add(mChannel);
        }

        if (mErrorChannel != null) {
            lChannelList.add(mErrorChannel);
        }

        return lChannelList;
    }

    /**
     * returns a list of all Documents in a channel driven {@link CDocument}
     * structure
     * 
     */
    public Vector getDocumentList(File pSendControlFile, boolean pIsErrorChannel) {
        Vector lvDocList = new Vector();

        if (mLog.isDebugEnabled()) {
            mLog.debug("MGFileInput.getDocumentList(channel) called with FileName[" + pSendControlFile.getName() + "]");
        }

        // The flag is passed on to every CDocument built from the control file. Parse failures
        // come back as an empty or partial vector, not as an exception.
        lvDocList = getDocListFromControlFile(pSendControlFile, pIsErrorChannel);

        return lvDocList;
    }

    /**
     * returns the next sending file, {@link CDocument}
     * 
     * @return CSendFileInfo
     */
    public CSendFileInfo getSendFileInfo() {
        if (mLog.isDebugEnabled()) {
            mLog.debug("MGFileInput.CSendFileInfo() called");
        }

        CSendFileInfo lSendFileInfo = new CSendFileInfo();

        // Null means the input directory has no matching control file or could not be listed. The
        // result then reports mExists as false, and mvDocList stays as CSendFileInfo constructs
        // it.
        lSendFileInfo.mFilename = getNextSendFileName(mChannel);

        if (null != lSendFileInfo.mFilename) {
            // An empty list is set first, so the result still carries a list when the control file
            // turns out to be unreadable or missing.
            lSendFileInfo.mvDocList = new Vector();

            /*
             * sleep 1000ms to be sure that SendControlFile is ready
             */
            try {
                long lSleepTimeInMilliSeconds = 1000;

                // The pause gives a writer time to finish the control file before its size and
                // content are read. An interrupt just ends the wait early, and processing goes on.
                Thread.sleep(lSleepTimeInMilliSeconds);
            } catch (Exception ex) {
            }

            File lSendControlFile = new File(mChannel.mChannelname + FileUtils.getFileSeparator()
                    + lSendFileInfo.mFilename);

            // The metadata is taken before parsing, so the log lines show the file as it was when
            // picked up. File.length and lastModified return 0 when the file has vanished since it
            // was listed.
            lSendFileInfo.mFileSize = lSendControlFile.length();
            lSendFileInfo.mLastModified = lSendControlFile.lastModified();
            lSendFileInfo.mExists = lSendControlFile.exists();
            lSendFileInfo.mCanRead = lSendControlFile.canRead();

            /*
             * Generate a list of Documents from the control file...
             */
            if (lSendControlFile.exists()) {
                if (!lSendFileInfo.mCanRead) {
                    mLog.error("E1001: Can't read SendControlFile[" + lSendFileInfo.toString() + "] path ["
                            + mChannel.mChannelname + "]");
                } else {
                    lSendFileInfo.mvDocList = getDocumentList(lSendControlFile, false);

                    mLog.info("I1001: Start processing new SendControlFile[" + lSendFileInfo.toString() + "] path ["
                            + mChannel.mChannelname + "]");
                }
            } else {
                mLog.error("E1001: Can't read SendControlFile[" + lSendFileInfo.toString() + "] path ["
                        + mChannel.mChannelname + "] doesn't exist.");
            }
        } else {
            lSendFileInfo.mExists = false;
        }

        return lSendFileInfo;
    }

    /**
     * returns the name of the next available control file.
     * 
     * @return String
     */
    public String getNextSendFileName(CChannel pChannel) {
        String lNextSendFileName = null;
        File lSendDir = new File(pChannel.mChannelname);
        FilenameFilter lSendControlFileNameFilter = new SendFileFilter();
        // File.list guarantees no order, so which of several control files is taken first depends
        // on the platform. list returns null when the path is not a readable directory.
        String[] lDirList = lSendDir.list(lSendControlFileNameFilter);

        if (null != lDirList) {
            if (lDirList.length > 0) {
                lNextSendFileName = lDirList[0];
            }
        }

        return lNextSendFileName;
    }

    /**
     * copies a file identified by the pSourceDoc Document to the directory of
     * the pTargetChannel.
     * 
     */
    public boolean copy(CDocument pSourceDoc, CChannel pTargetChannel) throws MGIoException {
        boolean lSuccess = true;
        File lSourceFile = new File(pSourceDoc.mFileIdentifier);
        // The target keeps the source's file name inside the target channel directory. An existing
        // file of that name is overwritten.
        File lTargetFile = new File(pTargetChannel.mChannelname, lSourceFile.getName());
        FileOutputStream lFileOutput = null;
        FileInputStream lFileInput = null;

        if (mLog.isDebugEnabled()) {
            mLog.debug("MGFileInput.copy() called");
        }

        try {
            // The input is opened before the output, so a missing source fails before any target
            // file is created.
            lFileInput = new FileInputStream(lSourceFile);
            lFileOutput = new FileOutputStream(lTargetFile);

            MGStream.copy(lFileInput, lFileOutput);
            if (mLog.isDebugEnabled()) {
                mLog.debug("MGFileInput.Copy [" + lSourceFile.getAbsolutePath() + "] to ["
                        + lTargetFile.getAbsolutePath() + "]");
            }
        } catch (FileNotFoundException fnfe) {
            lSuccess = false;
            String lMsg = "Sourcefile is not available. ";
            throw new MGIoException(lMsg + fnfe.getMessage());
        } catch (IOException fnfe) {
            lSuccess = false;
            String lMsg = "Targetfile can not be built. ";
            throw new MGIoException(lMsg + fnfe.getMessage());
        } finally {
            // in case of a failed copy delete the target file
            // (no error file will be generated)
            if (!lSuccess && lFileOutput != null) {
                lTargetFile.delete();
            }
            try {
                if (lFileInput != null) {
                    lFileInput.close();
                }
                if (lFileOutput != null) {
                    lFileOutput.close();
                }
            } catch (IOException ex) {
                String lMsg = "Closing of io-streams failed. ";
                throw new MGIoException(lMsg + ex.getMessage());
            }
        }

        // Reaching this line means no exception was thrown, so the value returned is true.
        return lSuccess;
    }

    /**
     * like above but with CDocument as parameters
     * 
     */
    public void copy(CDocument pSourceDoc, CDocument pTargetDoc) throws MGIoException {
        File lSourceFile = new File(pSourceDoc.mFileIdentifier);
        // Unlike the channel variant, the whole target path comes from the second document, so the
        // target's name may differ from the source's.
        File lTargetFile = new File(pTargetDoc.mFileIdentifier);
        FileOutputStream lFileOutput = null;
        FileInputStream lFileInput = null;
        boolean lSuccess = true;

        if (mLog.isDebugEnabled()) {
            mLog.debug("MGFileInput.copy(CDoc, CDoc) called");
        }

        try {
            lFileInput = new FileInputStream(lSourceFile);
            lFileOutput = new FileOutputStream(lTargetFile);

            MGStream.copy(lFileInput, lFileOutput);
            if (mLog.isDebugEnabled()) {
                mLog.debug("MGFileInput.Copy [" + lSourceFile.getAbsolutePath() + "] to ["
                        + lTargetFile.getAbsolutePath() + "]");
            }
        } catch (FileNotFoundException fnfe) {
            lSuccess = false;
            String lMsg = "Sourcefile is not available. ";
            throw new MGIoException(lMsg + fnfe.getMessage());
        } catch (IOException fnfe) {
            lSuccess = false;
            String lMsg = "Targetfile can not be built. ";
            throw new MGIoException(lMsg + fnfe.getMessage());
        } finally {
            // in case of a failed copy delete the target file
            // (no error file will be generated)
            if (!lSuccess && lFileOutput != null) {
                lTargetFile.delete();
            }
            try {
                if (lFileInput != null) {
                    lFileInput.close();
                }
                if (lFileOutput != null) {
                    lFileOutput.close();
                }
            } catch (IOException ex) {
                String lMsg = "Closing of io-streams failed. ";
                throw new MGIoException(lMsg + ex.getMessage());
            }
        }
    }

    /**
     * delete a Document
     * 
     */
    public boolean delete(CDocument pDdocument) {
        File lFile = new File(pDdocument.mFileIdentifier);

        if (mLog.isDebugEnabled()) {
            mLog.debug("MGFileInput.delete [" + lFile.getAbsolutePath() + "]");
        }

        // Returns File.delete's result, which is false, with no exception, when the file is
        // missing or cannot be removed.
        return lFile.delete();
    }
    
    /**
     * Delete all directories and files older than time in the parent directory
     * pPath, but not the parent directory itself.
     *
     */
    public void deleteOlder(String pPath, long pTime) throws MGIoException {
        // listFiles returns null when pPath is not a directory or cannot be read. That case is
        // turned into an exception before anything is deleted.
        File lDirsOrFiles[] = new File(pPath).listFiles();
        if (lDirsOrFiles == null) {
            throw new MGIoException("E1023: Cannot list directory [" + pPath + "]");
        }

        if (mLog.isDebugEnabled()) {
            mLog.debug("MGFileInput.deleteOlder(): " + lDirsOrFiles.length
                            + " directories|files in [" + pPath + "]");
        }

        for (int i = 0; i < lDirsOrFiles.length; i++) {
            // check if actual file is too old
            if (lDirsOrFiles[i].lastModified() < pTime) {
                // Only one level is cleared here. Files directly inside a stale directory are
                // deleted first so that the directory itself can be removed, and a non-empty
                // nested directory fails to delete.
                if (lDirsOrFiles[i].isDirectory()) {  // delete directory and files
                    File lFiles[] = lDirsOrFiles[i].listFiles();
    
                    for (int j = 0; j < lFiles.length; j++) {
                        // Any failed deletion stops the whole run with an exception. Entries
                        // handled earlier stay deleted, and later entries are not visited.
                        if (!lFiles[j].delete()) {
                            throw new MGIoException("E1023: Failed to delete file "
                                            + lFiles[j].getAbsolutePath());
                        }
                    }
                }

                if (lDirsOrFiles[i].delete()) {
                    mLog.info("I1025: Directory or file [" + lDirsOrFiles[i]
                                    + "] deleted");
                } else {
                    throw new MGIoException("E1023: Failed to delete file "
                                    + lDirsOrFiles[i].getAbsolutePath());
                }
            }
        }
    }

    /**
     * Checks if the File identified by pFileIdentifier exists.
     * 
     */
    public boolean exists(String pFileIdentifier) {
        if (mLog.isDebugEnabled()) {
            mLog.debug("MGFileInput.exists [" + pFileIdentifier + "]");
        }

        File lFile = new File(pFileIdentifier);

        return lFile.exists();
    }

    /**
     * renames a File pOldFileIdentifier to the File name pNewFileIdentifier.
     * 
     */
    public boolean rename(String pOldFileIdentifier, String pNewFileIdentifier) {
        File lOldFile = new File(pOldFileIdentifier);
        File lNewFile = new File(pNewFileIdentifier);

        if (mLog.isDebugEnabled()) {
            mLog.debug("MGFileInput.rename attempt from [" + pOldFileIdentifier + "] to [" + pNewFileIdentifier + "]");
        }

        // renameTo returns false instead of throwing. Whether it can move a file across file
        // systems or replace an existing target depends on the platform.
        return lOldFile.renameTo(lNewFile);
    }

    /**
     * implements the input operation into a supplied {@link CDocument}
     * 
     */
    public CDocument input(CDocument pDocument) throws MGIoException {
        InputStream lInputStream = null;
        ByteArrayOutputStream lBaOutputStream = null;

        if (mLog.isDebugEnabled()) {
            mLog.debug("MGFileInput.input() called");
        }

        try {
            // The URL text from toUrl is used both in the messages and, further down, to open the
            // connection.
            String lFileUrl = pDocument.toUrl();

            if (mLog.isDebugEnabled()) {
                mLog.debug("Fetching document [" + lFileUrl + "]");
            }

            File lFile = new File(pDocument.mFileIdentifier);
            // Three checks run before any reading: the path must exist, it must be a readable
            // regular file, and its length must equal DOCSIZE exactly. For example, a 1200-byte
            // file whose entry says 1024 fails with E1007.
            if (!lFile.exists()) {
                String lMsg = "E1005: File[" + pDocument.mFileIdentifier + "] with URL[" + lFileUrl + "] not found";

                throw new MGIoException(lMsg);
            }

            if (!lFile.isFile() || !lFile.canRead()) {
                String lMsg = "E1006: File[" + pDocument.mFileIdentifier + "] "
                        + "does not have correct access rights (rw)";

                throw new MGIoException(lMsg);
            }

            if (lFile.length() != pDocument.DOCSIZE) {
                String lMsg = "E1007: File[" + pDocument.mFileIdentifier + "] "
                        + "has size[" + lFile.length() + "] but should have size[" + pDocument.DOCSIZE + "]";

                throw new MGIoException(lMsg);
            }

            if (mLog.isDebugEnabled()) {
                mLog.debug("document [" + lFileUrl + "] exists, is readable and has correct filesize");
            }

            // The bytes are read through the URL from toUrl, not from lFile. The checks above and
            // the bytes read therefore refer to the same file only if both name it.
            URL lUrlDocument = new URL(lFileUrl);
            URLConnection lUrlConnection = lUrlDocument.openConnection();
            lUrlConnection.connect();
            lInputStream = lUrlConnection.getInputStream();
            lBaOutputStream = new ByteArrayOutputStream();
            MGStream.copy(lInputStream, lBaOutputStream);
            // The whole file is held in memory as one byte array, which replaces any earlier
            // mXmlContent of the document.
            pDocument.mXmlContent = lBaOutputStream.toByteArray();
        } catch (MalformedURLException mue) {
            String lMsg = "E1008: Building a valid URL failed. ";
            throw new MGIoException(lMsg + mue.getMessage());
        } catch (IOException ioe) {
            String lMsg = "E1009: Reading the inputfile failed. ";
            throw new MGIoException(lMsg + ioe.getMessage());
        } finally {
            // An IOException from close is thrown in place of any exception already pending from
            // the read.
            try {
                if (lInputStream != null) {
                    lInputStream.close();
                }
                if (lBaOutputStream != null) {
                    lBaOutputStream.close();
                }
            } catch (IOException ex) {
                String lMsg = "E1010: Closing of io-streams failed. ";
                throw new MGIoException(lMsg + ex.getMessage());
            }
        }

        // The same document object is returned, now holding its content.
        return pDocument;
    }

    /**
     * implements the output from a supplied {@link CDocument}
     * 
     */
    public boolean output(CDocument pDocument) {
        if (mLog.isDebugEnabled()) {
            mLog.debug("Call of a not implemented function");
        }

        // Always returns false and writes nothing.
        return false;
    }

    /**
     * retrieve all documents in a send control file
     * 
     * @param pControlFile
     *            - the control file
     * @param pIsErrorChannel
     *            - flag to set error channel
     * @return Vector - all documents in a control file.
     */
    private Vector getDocListFromControlFile(File pControlFile, boolean pIsErrorChannel) {
        Vector lDocumentList = new Vector();
        Vector lvControlFileParseResult = null;
        BufferedInputStream lIN = null;

        if (mLog.isDebugEnabled()) {
            mLog.debug("MGFileInput.getDocListFromControlFile called. controlFile[" + pControlFile.getAbsolutePath()
                    + "]");
        }

        try {
            lIN = new BufferedInputStream(new FileInputStream(pControlFile));

            InputSource lIS = new InputSource(lIN);
            // The parser is set up for send control files. Its result holds CSendControlFileEntry
            // objects, and a null result leaves the document list empty.
            XmlSaxParser lParser = new XmlSaxParser(XmlSaxParser.SENDCONTROLFILE);

            lvControlFileParseResult = lParser.parseSendControlFile(lIS.getByteStream());
            if (lvControlFileParseResult != null) {
                Enumeration lEnum = lvControlFileParseResult.elements();

                while (lEnum.hasMoreElements()) {
                    CSendControlFileEntry lEntry = (CSendControlFileEntry) lEnum.nextElement();

                    // Each entry is paired with the control file's parent directory and the
                    // error-channel flag, in the order the parser returned the entries.
                    CDocument lDocument = new CDocument(pControlFile.getParent(), lEntry, pIsErrorChannel);

                    if (mLog.isDebugEnabled()) {
                        mLog.debug("Document [" + lDocument.toUrl() + "] added");
                    }
                    lDocumentList.add(lDocument);

                    if (mLog.isDebugEnabled()) {
                        mLog.debug("Found ControlFileEntry: " + lEntry.toString());
                    }
                }
            }
        } catch (NumberFormatException numEx) {
            mLog.error("E1002: NumberFormatException [" + numEx.getMessage() + "]");
        } catch (XmlParserException parseEx) {
            mLog.error("E1003: XmlParserException [" + parseEx.getMessage() + "]");
        } catch (IOException ioEx) {
            mLog.error("E1004: IOException [" + ioEx.getMessage() + "]");
        } finally {
            try {
                if (lIN != null) {
                    lIN.close();
                }
            } catch (IOException ioEx) {
                // A failure to close the stream is logged only at debug level and does not affect
                // the returned list.
                mLog.debug("Closing SendControlFileInputStream failed, IOException [" + ioEx.getMessage() + "]");
            }
        }

        return lDocumentList;
    }

    /**
     * retrieve all xml documents for a channel
     * 
     * @param pChannel
     *            channel (driven) directory
     * @return ArrayList all documents
     */
    public ArrayList getXmlDocuments(CChannel pChannel) {
        ArrayList lDocumentList = new ArrayList();

        File lChannelPath = new File(pChannel.mChannelname);

        if (lChannelPath.isDirectory()) {
            File lFileList[] = lChannelPath.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    // Only the three spellings .xml, .Xml and .XML match, so other mixes of case
                    // such as .xMl are skipped.
                    return (name.endsWith(".xml") || name.endsWith(".Xml") || name.endsWith(".XML"));
                }
            });

            for (int i = 0; i < lFileList.length; i++) {
                // The isFile check skips directories whose names end in .xml. DOCSIZE is set to
                // the current length, so a later input call passes its size check unless the file
                // changes in between.
                if (lFileList[i].isFile()) {
                    CDocument lDocument = new CDocument(lFileList[i].getAbsolutePath());
                    lDocument.DOCSIZE = lFileList[i].length();

                    if (mLog.isDebugEnabled()) {
                        mLog.debug("Document [" + lDocument.toUrl() + "] added");
                    }
                    
                    lDocumentList.add(lDocument);
                }
            }
        }

        // When the channel path is not a directory, the list comes back empty.
        return lDocumentList;
    }

    /**
     * output a byte[] to a named file
     * 
     * @param pFileName
     *            the name of the target file
     * @param pContent
     *            the byte[]
     */
    public void outputGeneric(String pFileName, byte[] pContent) throws MGIoException {
        InputStream inputstream = null;
        OutputStream outputstream = null;
        try {
            inputstream = new ByteArrayInputStream(pContent);
            // The named file is created or truncated. If its parent directory is missing,
            // FileOutputStream throws, and that is reported as a write failure.
            outputstream = new FileOutputStream(pFileName);
            // The array is copied in 16 KB chunks. For example, 40000 bytes are written as 16384,
            // 16384 and 7232.
            byte[] buffer = new byte[16384];
            int bytesread;
            while ((bytesread = inputstream.read(buffer)) != -1) {
                outputstream.write(buffer, 0, bytesread);
            }
        } catch (IOException ex) {
            String lMsg = "Writing FileOutputStream failed. ";
            throw new MGIoException(lMsg + ex.getMessage());
        } finally {
            try {
                if (inputstream != null) {
                    inputstream.close();
                }
                if (outputstream != null) {
                    outputstream.close();
                }
            } catch (IOException ex) {
                // An IOException from close is thrown in place of any write error already pending.
                String lMsg = "Closing of io-streams failed. ";
                throw new MGIoException(lMsg + ex.getMessage());
            }
        }
    }

}
