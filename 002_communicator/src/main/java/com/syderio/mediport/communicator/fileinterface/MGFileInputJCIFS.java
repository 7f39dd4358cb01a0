package com.syderio.mediport.communicator.fileinterface;

import com.syderio.mediport.communicator.iointerface.IInputOutput;
import com.syderio.mediport.communicator.iointerface.MGIoException;
import com.syderio.mediport.communicator.utility.CChannel;
import com.syderio.mediport.communicator.utility.CDocument;
import com.syderio.mediport.communicator.utility.CSendFileInfo;
import com.syderio.mediport.communicator.utility.MGStream;
import com.syderio.mediport.communicator.xml.XmlParserException;
import com.syderio.mediport.communicator.xml.XmlSaxParser;
import com.syderio.mediport.communicator.xml.data.CSendControlFileEntry;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;
import jcifs.smb.SmbFileOutputStream;
import jcifs.smb.SmbFilenameFilter;

import org.apache.log4j.Logger;
import org.xml.sax.InputSource;

/**
 * Public class MGFileInputJCIFS<br>
 *
 * Input for SMB
 *
 */
public class MGFileInputJCIFS implements IInputOutput
{
	private static Logger mLog = Logger.getLogger( MGFileInputJCIFS.class );

	// Input channel
	// ------------------------
	private CChannel mChannel = null;
	private CChannel mErrorChannel = null;
	private CChannel mArchiveChannel = null;

	/**
	 * Tests, if this channel exists and is a directory
	 *
	 * @param pChannel the channel
	 * @return true|false
	 * @throws MGIoException
	 */
	public boolean isAvailable( CChannel pChannel ) throws MGIoException
	{
		try
		{
			String lPath = pChannel.mChannelname;
			// SmbFile treats a URL as a directory only when it ends in "/". Without the slash,
			// isDirectory and listing would address a file of that name.
			if ( !lPath.endsWith( "/" ) ) lPath = lPath + "/";
			SmbFile lFile = new SmbFile( lPath );

			// Returns false only when the path exists but is not a directory, or does not exist at
			// all. Access errors are rethrown.
			if ( lFile.isDirectory() && lFile.exists() )

				return true;
			else
				mLog.warn( "W1001: Input-Channel [" + pChannel.mChannelname + "] is not available" );

		}
		catch ( SmbException ex ) { throw new MGIoException( ex.getMessage() ); }
		catch ( MalformedURLException ex ) { throw new MGIoException( ex.getMessage() ); }

		return false;
	}

	/**
	 * Sets a channel. If pIsErrorChannel is true, set the Errorchannel
	 *
	 * @param pChannel        The channel
	 * @param pIsErrorChannel true|false
	 */
	public void setChannel( CChannel pChannel, boolean pIsErrorChannel )
	{
		// Only one input and one error channel are held, and a later call replaces the earlier
		// one.
		if ( !pIsErrorChannel ) // Send Channel
		{
			mChannel = pChannel;

			if ( mLog.isDebugEnabled() ) mLog.debug( "MGFileInputJCIFS:Input channel set to [" + pChannel.mChannelname + "]" );

		}
		else // Error Channel
		{
			mErrorChannel = pChannel;

			if ( mLog.isDebugEnabled() ) mLog.debug( "MGFileInputJCIFS:Error channel set to [" + pChannel.mChannelname + "]" );
		}
	};

	/**
	 * Returns a channel
	 */
	public CChannel getChannel()
	{
		if ( mLog.isDebugEnabled() ) mLog.debug( "MGFileInputJCIFS.getChannel called" );

		return mChannel;
	}

	/**
	 * Sets an archive channel
	 *
	 * @param pArchiveChannel The channel
	 */
	public void setArchiveChannel( CChannel pArchiveChannel ) throws MGIoException
	{
		try
		{
			// Archiving directory
			String lPath = pArchiveChannel.mChannelname;
			String lSubDir = "";

			// A null channel name disables archiving.
			if ( lPath != null )
			{
				int lCounter = 0;

				// Probes the name as given, then name.1, name.2 and so on, and stops at the first
				// one that does not exist. For example, if "arch/" and "arch.1/" exist, "arch.2/"
				// is created and becomes the archive channel.
				while ( ( new SmbFile( pArchiveChannel.mChannelname + lSubDir + "/" ).exists() ) )
				{
					lCounter++;
					lSubDir = "." + lCounter;
				}
				// Create the dir
				SmbFile lWinSubDir = new SmbFile( lPath + lSubDir + "/" );
				// A failed mkdir throws SmbException, which clears mArchiveChannel below.
				lWinSubDir.mkdir();
				mArchiveChannel = new CChannel( lPath + lSubDir );

				if ( mLog.isDebugEnabled() ) mLog.debug( "MGFileInput:Archive channel set to [" + pArchiveChannel.mChannelname + "]" );

			}
			else
			{
				mArchiveChannel = null;
			}

		}
		catch ( SmbException ex )
		{
			String lMsg = "E1022: Cannot create archive directory [" + pArchiveChannel.mChannelname + "]";
			// After any failure getArchiveChannel returns null until a later call succeeds.
			mArchiveChannel = null;
			throw new MGIoException( lMsg + ex.getMessage() );
		}
		catch ( MalformedURLException ex )
		{
			String lMsg = "E1022: Cannot create archive directory [" + pArchiveChannel.mChannelname + "]";
			mArchiveChannel = null;
			throw new MGIoException( lMsg + ex.getMessage() );
		}
	};

	/**
	 * Returns an archive channel
	 */
	public CChannel getArchiveChannel()
	{
		if ( mLog.isDebugEnabled() ) mLog.debug( "MGFileInput.getArchiveChannel called" );

		return mArchiveChannel;
	}

	/**
	 * Returns the channels defined in the channel datatype.
	 *
	 * @return A Vector with CChannel objects.
	 */
	public Vector getChannelList()
	{
		// The input channel comes before the error channel, and unset ones are skipped. The
		// archive channel is never part of this list.
		Vector lChannelList = new Vector();

		if ( mLog.isDebugEnabled() ) mLog.debug( "MGFileInputJCIFS.getChannelList called" );

		// send channel
		if ( mChannel != null ) lChannelList.add( mChannel );

		// err channel
		if ( mErrorChannel != null ) lChannelList.add( mErrorChannel );

		return lChannelList;
	}

	/**
	 * Returns the document as CDocument list
	 * <p>
	 * Precondition: Input-, Error- and/or Gui-channel must be set.
	 *
	 * @param pSendControlFile Must be a controlfile
	 * @param pIsErrorChannel  Error document
	 * @return List containing objects of the data-type CDocument.
	 */
	public Vector getDocumentList( SmbFile pSendControlFile, boolean pIsErrorChannel )
	{
		Vector lvDocList = new Vector();

		if ( mLog.isDebugEnabled() ) mLog.debug( "MGFileInputJCIFS.getDocumentList(channel) called with FileName[" + pSendControlFile.getName() + "]" );

		// SendFile or ErrFile?
		lvDocList = getDocListFromControlFile( pSendControlFile, pIsErrorChannel );

		return lvDocList;
	}

	/**
	 * Returns the next send file control file or an empty CSendFileInfo-object.<br>
	 * If one exists: document list (MDM) for the Send-Control-File as well.
	 * <p>
	 * Precondition: Input-, Error- and/or GUI-channel must be set.
	 *
	 * @return new CSendFileInfo()
	 */
	public CSendFileInfo getSendFileInfo()
	{
		if ( mLog.isDebugEnabled() ) mLog.debug( "MGFileInputJCIFS.getSendFileInfo() called" );

		CSendFileInfo lSendFileInfo = new CSendFileInfo();

		// Hole SendControlFile und hole Original-FileNamen
		lSendFileInfo.mFilename = getNextSendFileName( mChannel );

		// File gefunden => CSendFileInfo-Objekt vervollständigen
		if ( null != lSendFileInfo.mFilename )
		{
			// A non-null empty list is set first, so callers get a list even when the control file
			// turns out missing, unreadable or unparsable.
			lSendFileInfo.mvDocList = new Vector();

			// Sleep 1 second
			try
			{
				// Pauses one second after the name is found and before size, date and contents are
				// read. An interruption is ignored and processing continues.
				long lSleepTimeInMilliSeconds = 1000;
				Thread.sleep( lSleepTimeInMilliSeconds );
			}
			catch ( Exception e )
			{
			}

			// Get list with files
			try
			{

				SmbFile lSendControlFile = new SmbFile( mChannel.mChannelname + '/' + lSendFileInfo.mFilename );
				// Gather information
				lSendFileInfo.mFileSize = lSendControlFile.length();
				lSendFileInfo.mLastModified = lSendControlFile.lastModified();
				lSendFileInfo.mExists = lSendControlFile.exists();
				lSendFileInfo.mCanRead = lSendControlFile.canRead();

				// Exists ?
				if ( lSendControlFile.exists() )
				{
					// Can read ?
					if ( !lSendFileInfo.mCanRead )
					{
						mLog.error( "E1001: Can't read SendControlFile[" + lSendFileInfo.toString() + "] path [" + mChannel.mChannelname + "]" );
					}
					else
					{
						// Hole Document Daten
						lSendFileInfo.mvDocList = getDocumentList( lSendControlFile, false );
						mLog.info( "I1001: Start processing new SendControlFile[" + lSendFileInfo.toString() + "] path [" + mChannel.mChannelname + "]" );
					}
				}
				else
				{
					mLog.error( "E1001: Can't read SendControlFile[" + lSendFileInfo.toString() + "] path [" + mChannel.mChannelname + "] doesn't exist." );
				}

			}
			catch ( SmbException ex )
			{
				mLog.error( "E1011: SmbException [" + ex.getMessage() + "]" );
			}
			catch ( MalformedURLException ex )
			{
				mLog.error( "E1012: MalformedURLException [" + ex.getMessage() + "]" );
			}
		}
		// File nicht gefunden => CSendFileInfo-Objekt leermachen
		else
		{
			// No control file found: mFilename stays null and mExists is false.
			lSendFileInfo.mExists = false;
		}

		return lSendFileInfo;
	}

	/**
	 * Finds and returns the next send-control-file in channel. <br>
	 * <p>
	 * Precondition: A channel must be defined by setChannel(CChannel,false). <br>
	 *
	 * @param pChannel The channel
	 * @return The filename or null, if no name available or unknown
	 */
	public String getNextSendFileName( CChannel pChannel )
	{
		try
		{
			String lNextSendFileName = null;

			if ( mLog.isDebugEnabled() ) mLog.debug( "MGFileInputJCIFS.getNextSendFileName(): mChannelname: " + pChannel.mChannelname );

			// get remote dir
			String channel = pChannel.mChannelname;
			if ( !channel.endsWith( "/" ) ) channel = channel + "/";

			SmbFile lSendDir = new SmbFile( channel );
			SmbFilenameFilter lSendControlFileNameFilter = new SmbSendFileFilter();

			String[] lDirList = lSendDir.list( lSendControlFileNameFilter );
			// Only the first matching name is used, in the order the server listed them. No
			// sorting happens here. A null or empty listing yields null.
			if ( ( null != lDirList ) && ( lDirList.length > 0 ) ) lNextSendFileName = lDirList[ 0 ];
			return lNextSendFileName;
		}
		catch ( SmbException ex )
		{
			mLog.error( "E1013: SmbException [" + ex.getMessage() + "]" );
			return null;
		}
		catch ( MalformedURLException ex )
		{
			mLog.error( "E1014: MalformedURLException [" + ex.getMessage() + "]" );
			return null;
		}
	}

	/**
	 * Copies a document to a channel
	 *
	 */
	public boolean copy( CDocument pSourceDoc, CChannel pTargetChannel ) throws MGIoException
	{
		boolean lSuccess = true;
		SmbFile lSourceFile = null;
		SmbFile lTargetFile = null;
		SmbFileOutputStream lFileOutput = null;
		SmbFileInputStream lFileInput = null;

		if ( mLog.isDebugEnabled() ) mLog.debug( "MGFileInputJCIFS.copy() called" );

		try
		{
			// SMB URLs use '/' as the separator. The document's own identifier is rewritten in
			// place, so the caller sees the converted value afterwards.
			pSourceDoc.mFileIdentifier = pSourceDoc.mFileIdentifier.replace( '\\', '/' );

			lSourceFile = new SmbFile( pSourceDoc.mFileIdentifier );

			// The name is resolved relative to the channel URL. The trailing '/' makes the channel
			// count as a directory, so the file keeps its source name inside it.
			lTargetFile = new SmbFile( pTargetChannel.mChannelname + '/', lSourceFile.getName() );

			lFileInput = new SmbFileInputStream( lSourceFile );
			lFileOutput = new SmbFileOutputStream( lTargetFile );
			MGStream.copy( lFileInput, lFileOutput );

			if ( mLog.isDebugEnabled() ) mLog.debug( "MGFileInputJCIFS.copy [" + lSourceFile.getCanonicalPath() + "] to [" + lTargetFile.getCanonicalPath() + "]" );
		}
		catch ( IOException ex )
		{
			lSuccess = false;
			throw new MGIoException( ex.getMessage() );
		}
		finally
		{
			try
			{
				// lSuccess turns false only in the catch above. So the target is deleted only
				// after a failed copy, and it is gone before the exception reaches the caller.
				if ( !lSuccess && lFileOutput != null )
				{
					lTargetFile.delete();
				}
			}
			catch ( SmbException ex )
			{
				mLog.error( "E1015: SmbException [" + ex.getMessage() + "]" );
			}
			finally
			{
				try
				{
					if ( lFileInput != null )
					{
						lFileInput.close();
					}
					if ( lFileOutput != null )
					{
						lFileOutput.close();
					}
				}
				catch ( IOException ex )
				{
					// An exception thrown here replaces any MGIoException already leaving the try
					// block, so the caller sees the close failure instead.
					String lMsg = "Closing of io-streams failed. ";
					throw new MGIoException( lMsg + ex.getMessage() );
				}
			}
		}
		// Reaching this line means the copy succeeded, so the result is always true. Failures
		// leave by an exception instead.
		return lSuccess;
	}

	/**
	 * Copies a document to a document.<br>
	 * The document and input document function are not thread-save.
	 *
	 */
	public void copy( CDocument pSourceDoc, CDocument pTargetDoc ) throws MGIoException
	{
		SmbFile lSourceFile = null;
		SmbFile lTargetFile = null;
		SmbFileOutputStream lFileOutput = null;
		SmbFileInputStream lFileInput = null;
		boolean lSuccess = true;

		if ( mLog.isDebugEnabled() ) mLog.debug( "MGFileInput.copy(CDoc, CDoc) called" );

		try
		{
			pSourceDoc.mFileIdentifier = pSourceDoc.mFileIdentifier.replace( '\\', '/' );
			lSourceFile = new SmbFile( pSourceDoc.mFileIdentifier );
			pTargetDoc.mFileIdentifier = pTargetDoc.mFileIdentifier.replace( '\\', '/' );
			lTargetFile = new SmbFile( pTargetDoc.mFileIdentifier );

			lFileInput = new SmbFileInputStream( lSourceFile );
			lFileOutput = new SmbFileOutputStream( lTargetFile );
			MGStream.copy( lFileInput, lFileOutput );

			if ( mLog.isDebugEnabled() ) mLog.debug( "MGFileInput.Copy [" + lSourceFile.getCanonicalPath() + "] to [" + lTargetFile.getCanonicalPath() + "]" );

		}
		catch ( IOException ex )
		{
			lSuccess = false;
			throw new MGIoException( ex.getMessage() );
		}
		finally
		{
			try
			{
				if ( !lSuccess && lFileOutput != null )
				{
					lTargetFile.delete();
				}
			}
			catch ( SmbException ex )
			{
				mLog.error( "E1025: SmbException [" + ex.getMessage() + "]" );
			}
			finally
			{
				try
				{
					if ( lFileInput != null )
					{
						lFileInput.close();
					}
					if ( lFileOutput != null )
					{
						lFileOutput.close();
					}
				}
				catch ( IOException ex )
				{
					String lMsg = "Closing of io-streams failed. ";
					throw new MGIoException( lMsg + ex.getMessage() );
				}
			}
		}
	}

	/**
	 * Deletes a document.
	 *
	 */
	public boolean delete( CDocument pDocument )
	{
		try
		{
			pDocument.mFileIdentifier = pDocument.mFileIdentifier.replace( '\\', '/' );

			SmbFile smbFile = new SmbFile( pDocument.mFileIdentifier );

			if ( mLog.isDebugEnabled() ) mLog.debug( "MGFileInputJCIFS.delete [" + smbFile.getCanonicalPath() + "]" );

			// Success is reported whenever no exception was thrown.
			smbFile.delete();
			return true;
		}
		catch ( SmbException ex )
		{
			mLog.error( "E1016: SmbException [" + ex.getMessage() + "]" );
		}
		catch ( MalformedURLException ex )
		{
			mLog.error( "E1017: MalformedURLException [" + ex.getMessage() + "]" );
		}
		return false;
	}

	/**
	 * Delete directories and files in the channel 'pPath'.
	 * <pre>
	 *	      pPath          path with directories / files
	 *	      pTime          files with older lastModified will be deleted
	 *	</pre>
	 */
	public void deleteOlder( String pPath, long pTime ) throws MGIoException
	{
		try
		{
			// Get the list of all file names from directory
			if ( !pPath.endsWith( "/" ) ) pPath = pPath + "/";
			SmbFile smbFile = new SmbFile( pPath );
			SmbFile[] lDirsOrFiles = smbFile.listFiles();

			if ( mLog.isDebugEnabled() ) mLog.debug( "MGFileInputJCIFS.deleteOlder(): " + lDirsOrFiles.length + " directories|files in [" + pPath + "]" );

			// go through all directories or files
			for ( int i = 0; i < lDirsOrFiles.length; i++ )
			{
				// Now check whether they are older than pTime

				if ( lDirsOrFiles[ i ].lastModified() < pTime )
				{
					// It is old, then delete it
					lDirsOrFiles[ i ].delete();

					mLog.info( "I1025: Directory or file [" + lDirsOrFiles[ i ] + "] deleted" );
				}
			}
		}
		catch ( SmbException ex )
		{
			// The first failing entry ends the loop, and the remaining entries are left as they
			// are.
			throw new MGIoException( "E1023: SmbException [" + ex.getMessage() + "]" );
		}
		catch ( MalformedURLException ex )
		{
			throw new MGIoException( "E1023: MalformedURLException [" + ex.getMessage() + "]" );
		}
	}

	/**
	 * Returns true, when the file exists.
	 */
	public boolean exists( String pFileIdentifier )
	{
		try
		{
			pFileIdentifier = pFileIdentifier.replace( '\\', '/' );

			if ( mLog.isDebugEnabled() ) mLog.debug( "MGFileInputJCIFS.exists [" + pFileIdentifier + "]" );

			SmbFile smbFile = new SmbFile( pFileIdentifier );
			// Both caught errors also return false, so a failure to check looks the same as a
			// missing file.
			return smbFile.exists();
		}
		catch ( SmbException ex )
		{
			mLog.error( "E1018: SmbException [" + ex.getMessage() + "]" );
		}
		catch ( MalformedURLException ex )
		{
			mLog.error( "E1019: MalformedURLException [" + ex.getMessage() + "]" );
		}
		return false;
	}

	/**
	 * Renames a file into another file in the same channel.
	 */
	public boolean rename( String pOldFileIdentifier, String pNewFileIdentifier )
	{
		pOldFileIdentifier = pOldFileIdentifier.replace( '\\', '/' );
		pNewFileIdentifier = pNewFileIdentifier.replace( '\\', '/' );

		if ( mLog.isDebugEnabled() ) mLog.debug( "MGFileInputJCIFS.rename attempt from [" + pOldFileIdentifier + "] to [" + pNewFileIdentifier + "]" );

		try
		{
			SmbFile lOldFile = new SmbFile( pOldFileIdentifier );
			SmbFile lNewFile = new SmbFile( pNewFileIdentifier );
			lOldFile.renameTo( lNewFile );
			// True means renameTo did not throw. Any SMB or URL error gives false.
			return true;
		}
		catch ( SmbException ex )
		{
			mLog.error( "E1020: SmbException [" + ex.getMessage() + "]" );
			return false;
		}
		catch ( MalformedURLException ex )
		{
			mLog.error( "E1021: MalformedURLException [" + ex.getMessage() + "]" );
			return false;
		}
	}

	/**
	 * Inputs a document. <br>
	 * The document and input document function are not thread-safe.
	 *
	 * @param pDocument The document
	 * @return The document with new content.<br>
	 */
	public CDocument input( CDocument pDocument ) throws MGIoException
	{
		InputStream lInputStream = null;
		ByteArrayOutputStream lBaOutputStream = null;

		if ( mLog.isDebugEnabled() ) mLog.debug( "MGFileInputJCIFS.input(): pDocument.mFileIdentifier: " + pDocument.mFileIdentifier );

		try
		{
			// Open document (file based -> filename known)
			pDocument.mFileIdentifier = pDocument.mFileIdentifier.replace( '\\', '/' );
			SmbFile lFile = new SmbFile( pDocument.mFileIdentifier );

			String lFileUrl = lFile.getURL().toString();

			if ( mLog.isDebugEnabled() ) mLog.debug( "Fetching document [" + lFileUrl + "]" );

			// File does not exist
			if ( !lFile.exists() )
			{
				String lMsg = "E1005: File [" + pDocument.mFileIdentifier + "] with URL [" + lFileUrl + "] not found";
				throw new MGIoException( lMsg );
			}
			// File cannot be read
			if ( !lFile.isFile() || !lFile.canRead() )
			{
				String lMsg = "E1006: File [" + pDocument.mFileIdentifier + "] does not have correct access rights (rw)";
				throw new MGIoException( lMsg );
			}
			// File size incorrect
			if ( lFile.length() != pDocument.DOCSIZE )
			{
				String lMsg = "E1007: File[" + pDocument.mFileIdentifier + "] has size [" + lFile.length() + "] but should have size [" + pDocument.DOCSIZE + "]";
				throw new MGIoException( lMsg );
			}

			if ( mLog.isDebugEnabled() ) mLog.debug( "document [" + lFileUrl + "] exists, is readable and has correct filesize" );

			lInputStream = new SmbFileInputStream( lFile );
			lBaOutputStream = new ByteArrayOutputStream();
			// The whole file is buffered in memory before it is stored in mXmlContent.
			MGStream.copy( lInputStream, lBaOutputStream );
			pDocument.mXmlContent = lBaOutputStream.toByteArray();
		}
		catch ( MalformedURLException mue )
		{
			String lMsg = "E1008: Building a valid URL failed. ";
			throw new MGIoException( lMsg + mue.getMessage() );
		}
		catch ( IOException ioe )
		{
			String lMsg = "E1009: Reading the inputfile failed. ";
			throw new MGIoException( lMsg + ioe.getMessage() );
		}
		finally
		{
			try
			{
				if ( lInputStream != null )
				{
					lInputStream.close();
				}
				if ( lBaOutputStream != null )
				{
					lBaOutputStream.close();
				}
			}
			catch ( IOException ex )
			{
				String lMsg = "E1010: Closing of io-streams failed. ";
				throw new MGIoException( lMsg + ex.getMessage() );
			}
		}
		return pDocument;
	}

	/**
	 * Is necessary following the Interface definition.
	 */
	public boolean output( CDocument pDocument )
	{
		if ( mLog.isDebugEnabled() ) mLog.debug( "Call of a not implemented function" );

		// Output is not supported by this input class and always reports failure.
		return false;
	}

	/**
	 * private function to read all DocumentInfos from a Control-File.
	 */
	private Vector getDocListFromControlFile( SmbFile pControlFile, boolean pIsErrorChannel )
	{
		// Create Document-List
		Vector lDocumentList = new Vector();
		Vector lvControlFileParseResult = null;

		// Open ControlFile for parsing and take out filenames
		BufferedInputStream lIN = null;

		if ( mLog.isDebugEnabled() ) mLog.debug( "MGFileInputJCIFS.getDocListFromControlFile called. controlFile[" + pControlFile.getCanonicalPath() + "]" );

		// Errors are logged, not thrown. The returned list holds only documents added before a
		// failure and is never null.
		try
		{
			try
			{
				lIN = new BufferedInputStream( new SmbFileInputStream( pControlFile ) );
				InputSource lIS = new InputSource( lIN );

				// Parse DocumentList
				XmlSaxParser lParser = new XmlSaxParser( XmlSaxParser.SENDCONTROLFILE );

				lvControlFileParseResult = lParser.parseSendControlFile( lIS.getByteStream() );

				/**
				 * Documentlist will be created out of the parse result containing the send control file entries
				 */
				if ( null != lvControlFileParseResult )
				{
					Enumeration lEnum = lvControlFileParseResult.elements();

					// Build document Infos list
					while ( lEnum.hasMoreElements() )
					{
						CSendControlFileEntry lEntry = (CSendControlFileEntry ) lEnum.nextElement();

						// Each entry is resolved against the directory holding the control file.
						CDocument lDocument = new CDocument( pControlFile.getParent(), lEntry, pIsErrorChannel );

						if ( mLog.isDebugEnabled() ) mLog.debug( "Document [" + lDocument.mFileIdentifier + "] added" );

						lDocumentList.add( lDocument );

						if ( mLog.isDebugEnabled() ) mLog.debug( "Found ControlFileEntry: " + lEntry.toString() );
					}
				}

			}
			catch ( NumberFormatException numEx )
			{
				mLog.error( "E1002: NumberFormatException [" + numEx.getMessage() + "]" );
			}
			catch ( XmlParserException parseEx )
			{
				mLog.error( "E1003: XmlParserException [" + parseEx.getMessage() + "]" );
			}
			catch ( IOException ioEx )
			{
				mLog.error( "E1004: IOException [" + ioEx.getMessage() + "]" );
			}
		}
		finally
		{
			try
			{
				if ( lIN != null )
				{
					lIN.close();
				}
			}
			catch ( IOException ioEx )
			{
				// A failed close is logged only at debug level and does not change the result.
				mLog.debug( "Closing SendControlFileInputStream failed, IOException [" + ioEx.getMessage() + "]" );
			}
		}
		return lDocumentList;
	}

	/**
	 * Gets a list of xml documents in the path
	 * 
	 * @return an ArrayList
	 */
	public ArrayList getXmlDocuments( CChannel pChannel )
	{
		ArrayList lDocumentList = new ArrayList();

		try
		{
			String lPath = pChannel.mChannelname;
			if ( !lPath.endsWith( "/" ) ) lPath = lPath + "/";
			SmbFile lChannelPath = new SmbFile( lPath );

			// A path that is not a directory gives an empty list. SMB errors give the entries
			// collected so far.
			if ( lChannelPath.isDirectory() )
			{
				// List all file within directory
				SmbFile[] lFileList;

				// A filter to select all xml files
				lFileList = lChannelPath.listFiles( new SmbFilenameFilter() {
					public boolean accept( SmbFile dir, String name )
					{
						// Only these three spellings of the suffix match. Other case mixes, such
						// as ".xML", are not listed.
						return name.endsWith( ".xml" ) || name.endsWith( ".Xml" ) || name.endsWith( ".XML" );
					}
				} );

				for ( int i = 0; i < lFileList.length; i++ )
				{
					if ( lFileList[ i ].isFile() )
					{
						CDocument lDocument = new CDocument( lFileList[ i ].getCanonicalPath() );
						// The listed size becomes the expected size that input() later checks.
						lDocument.DOCSIZE = lFileList[ i ].length();

						if ( mLog.isDebugEnabled() ) mLog.debug( "Document [" + lDocument.toUrl() + "] added" );

						lDocumentList.add( lDocument );
					}
				}
			}
		}
		catch ( SmbException ex )
		{
			mLog.error( "E1024: SmbException [" + ex.getMessage() + "]" );
		}
		catch ( MalformedURLException ex )
		{
			mLog.error( "E1024: MalformedURLException [" + ex.getMessage() + "]" );
		}

		return lDocumentList;
	}

	/**
	 * Takes a xml-message or another content and writes it to a textfile
	 * 
	 * @param pFileName
	 * @param pContent
	 * @throws MGIoException
	 */

	public void outputGeneric( String pFileName, byte[] pContent ) throws MGIoException
	{
		InputStream inputstream = null;
		OutputStream outputstream = null;

		try
		{
			inputstream = new ByteArrayInputStream( pContent );

			// pFileName is converted to '/' separators before the SMB output stream is opened on
			// it.
			pFileName = pFileName.replace( '\\', '/' );
			outputstream = new SmbFileOutputStream( pFileName );

			// Copies in blocks of at most 16384 bytes. An empty array creates an empty file.
			byte[] buffer = new byte[ 16384 ];

			while ( true )
			{
				int bytesread = inputstream.read( buffer );

				if ( bytesread == -1 ) break;

				outputstream.write( buffer, 0, bytesread );
			}

		}
		catch ( IOException ex )
		{
			String lMsg = "Writing SmbFileOutputStream failed. ";
			throw new MGIoException( lMsg + ex.getMessage() );
		}
		finally
		{
			try
			{
				if ( inputstream != null )
				{
					inputstream.close();
				}
				if ( outputstream != null )
				{
					outputstream.close();
				}
			}
			catch ( IOException ex )
			{
				String lMsg = "Closing of io-streams failed. ";
				throw new MGIoException( lMsg + ex.getMessage() );
			}
		}
	}

}// End of class
