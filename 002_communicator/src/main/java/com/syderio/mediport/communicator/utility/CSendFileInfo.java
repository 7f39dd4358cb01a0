package com.syderio.mediport.communicator.utility;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Snapshot of a send file: size, modification time, document count and read position, compared by
 * isEqual against a stored copy.
 */
public class CSendFileInfo
{
  /** Trace Logger-Object */
  private static Logger mLog = Logger.getLogger(CSendFileInfo.class);

	public String mFilename       = null;
	public Vector mvDocList       = null;
	public boolean mCanRead       = false;
	public boolean mExists        = false;
	public long mActPos           = 0;
	public long mFileSize         = -1;
	public long mLastModified     = -1;
  public long mNbrOfDocuments   = -1;

  
  /**
   * Compares two CSendFileInfo objects for equality.<br/>
   * NOTE: FileName is ignored!
   * Both files must exist and the FileSize has to be equal. If the FileSize differs,
   * the last modified date and the nbr of docs are compared as well and differences are logged.
   * @param pOtherSendFileInfo not null
   * @return true if both CSendFileInfo objects are equal, otherwise false.
   */
  public boolean isEqual(CSendFileInfo pOtherSendFileInfo)
  {
    boolean lIsEqual = true;
    
    // If either file is missing the result is false. The W3604 warning is logged only when the
    // other file exists and this one does not.
    if (mExists && pOtherSendFileInfo.mExists)
    {
      if (this.mFileSize != pOtherSendFileInfo.mFileSize)
      {
        lIsEqual = false;
        mLog.warn("W3601: Stored CSendFileInfo has wrong FileSize[" + pOtherSendFileInfo.mFileSize + "]");
      }
  
      // These checks run only after a size mismatch, when the result is already false. They only
      // add warnings, so equal sizes count as equal even when time or count differ.
      if (lIsEqual == false)
      {
        if (this.mLastModified != pOtherSendFileInfo.mLastModified)
        {
          lIsEqual = false;
          // W3602: Stored CSendFileInfo has wrong LastModificationDate[]
          mLog.warn("W3602: Stored CSendFileInfo has wrong LastModificationDate[" + pOtherSendFileInfo.getLastModified() + "]");
        }
      }
    
      if (lIsEqual == false)
      {
        if (this.getNbrOfDocuments() != pOtherSendFileInfo.getNbrOfDocuments())
        {
          lIsEqual = false;
          // W3603: Stored CSendFileInfo has wrong NbrOfDocuments[]
          mLog.warn("W3603: Stored CSendFileInfo has wrong NbrOfDocuments[" + pOtherSendFileInfo.getNbrOfDocuments() + "]");
        }
      }
    }
    else
    {
      lIsEqual = false;
      
      if (pOtherSendFileInfo.mExists)
      {
        // W3604: Stored CSendFileInfo not found on harddisk
        mLog.warn("W3604: Stored CSendFileInfo not found on harddisk");
      }
    }

    return lIsEqual;
  }


  public void setLastModified(Timestamp pLastModifiedTimestamp)
  {
    if (null != pLastModifiedTimestamp)
    {
      mLastModified = pLastModifiedTimestamp.getTime();
    }
    else
    {
      mLastModified = -1;
    }
  }

  public Timestamp getLastModified()
  {
    // -1 marks an unknown time, as set by setLastModified(null), and maps back to null.
    if (mLastModified >= 0)
    {
      return new Timestamp(mLastModified);
    }
    else
    {
      return null;
    }
 }

  public long getNbrOfDocuments()
  {
    long lNbrDocs = mNbrOfDocuments;
    
    // A loaded document list takes precedence over the stored count.
    if (null != mvDocList)
    {
      lNbrDocs = mvDocList.size();
    }

    return lNbrDocs;
  }

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		StringBuffer lBuf = new StringBuffer();
    
    lBuf.append("FileName["); 
    lBuf.append(mFilename);
    
    lBuf.append("] NbrOfDocs[");
    lBuf.append(getNbrOfDocuments());
    
    lBuf.append("] DocsProcessed[");
    lBuf.append(mActPos);
 
    lBuf.append("] SendfileSize[");
    lBuf.append(mFileSize);
    
    lBuf.append("] LastModified[");
    Date lDate = new Date(mLastModified);
    lBuf.append(lDate.toString());
    lBuf.append("]");
  
 		return lBuf.toString();
	}
}
