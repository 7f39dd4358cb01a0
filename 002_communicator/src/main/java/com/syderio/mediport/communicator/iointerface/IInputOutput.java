package com.syderio.mediport.communicator.iointerface;

import com.syderio.mediport.communicator.utility.CChannel;
import com.syderio.mediport.communicator.utility.CDocument;
import com.syderio.mediport.communicator.utility.CSendFileInfo;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Interface for all handling classes of specific interface types. 
 */
public interface IInputOutput {

	/**
	 * Checks the availablity for the given channel.
	 * @param pChannel  channel
	 * @return the availability
	 */
	public boolean isAvailable(final CChannel pChannel) throws MGIoException;
			
	/**
	 * Sets a channel as send/recieve channel or as error channel
	 * @param pChannel  channel
	 * @param pIsErrorChannel  true if the channel is the error channel
	 */
	public void setChannel(final CChannel pChannel, final boolean pIsErrorChannel);
	/**
	 * Returns the first channel
	 * @return the first channel
	 */
	public CChannel getChannel();
	/**
	 * Returns a list of all channels
	 * @return the list of all channels
	 */
	public Vector getChannelList();
	/**
	 * Sets the archive channel
	 * @param pArchiveChannel  parameter for the archive channel
	 * @throws MGIoException
	 */
	public void setArchiveChannel(final CChannel pArchiveChannel) throws MGIoException;
	/**
	 * Returns the archive channel
	 * @return the archive channel
	 */
	public CChannel getArchiveChannel();
	/**
	 * Returns object of type CSendFileInfo if available (otherwise it must be null)
	 * @return an object of type CSendFileInfo
	 */
	public CSendFileInfo getSendFileInfo();
	/**
	 * Copies a document to a channel (file).
	 * @param pSourceDoc     source document
	 * @param pTargetChannel channel as destination
	 * @return the copy state
	 * @throws MGIoException
	 */
	public boolean copy(final CDocument pSourceDoc, final CChannel pTargetChannel) throws MGIoException;
	/**
	 * Copies a document to another one (file).
	 * @param pSourceDoc document
	 * @param pTargetDoc document
	 * @throws MGIoException
	 */
	public void copy(final CDocument pSourceDoc, final CDocument pTargetDoc) throws MGIoException;
	/**
	 * Deletes a document physically from it's location in the filesystem.
	 * @param pDocument document
	 * @return the delete state
	 */
	public boolean delete(final CDocument pDocument);

	/**
	 * Deletes the files older than the given threshold in the given path.
	 * @param pPath  the path to search for old files
	 * @param pTime  threshold in milliseconds
	 * @throws MGIoException
	 */
	public void deleteOlder(String pPath, long pTime) throws MGIoException;


	/**
	 * Method to check whether a File exists or not
	 * @param pFileIdentifier the name of the file
	 * @return true if the file exists, otherwise, false
	 */
	public boolean exists(String pFileIdentifier); 
	
	/**
	 * Renames a file (or isam-'file')
	 * @param pOldFileIdentifier actual filename 
	 * @param pNewFileIdentifier new filename 
	 * @return file renaming state
	 */
	public boolean rename(final String pOldFileIdentifier, final String pNewFileIdentifier);
	
	/**
	 * Input the corresponding documents from the interface type and returns a document structure.
	 * @param pDocument document
	 * @return a document structure
	 * @throws MGIoException
	 */
	public CDocument input(final CDocument pDocument) throws MGIoException;
	/**
	 * Processes the corresponding data stored in the document structure and output it to the interface type.
	 * @param pDocument document
	 * @return the output state
	 * @throws MGIoException
	 */
	public boolean output(final CDocument pDocument) throws MGIoException;
	
	/**
	 * Returns the XML documents of the given channel
	 * @param pChannel a channel
	 * @return ArrayList of XML-Documents in the given channel
	 */
	public ArrayList getXmlDocuments(CChannel pChannel);
	/**
	 * Outputs the given content to a file of the given name
	 * @param pFileName file name
	 * @param pContent  content data
	 * @throws MGIoException
	 */
	public void outputGeneric(String pFileName, byte[] pContent) throws MGIoException;
	
} // IInputOutput
