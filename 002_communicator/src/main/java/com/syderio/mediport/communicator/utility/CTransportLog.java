/*
 * Holds one transport log entry: sender and receiver names, the MDID, document type, state type,
 * job number, file name and an optional description. The constructors only copy their arguments,
 * and toString renders the entry for logs, leaving out the fields that may be null.
 */
package com.syderio.mediport.communicator.utility;

public class CTransportLog
{
  public String SENDERDN;
  public String RECEIVERDN;
  public long MDID;
  public String DOCTYPE;
  public int STATETYPEID;
  public long JOB;

  public String FILENAME;

  public String DESCRIPTION;


  public CTransportLog()
  {
  }

  /**
   * @param pSENDERDN may be null
   * @param pMDID
   * @param pDOCTYPE
   * @param pRECEIVERDN may be null
   * @param pSTATETYPEID
   * @param pJOB
   * @param pFileName the filename
   */
  public CTransportLog( String pSENDERDN, long pMDID, String pDOCTYPE, String pRECEIVERDN, int pSTATETYPEID, long pJOB, String pFileName )
  {
    SENDERDN = pSENDERDN;
    MDID = pMDID;
    DOCTYPE = pDOCTYPE;
    RECEIVERDN = pRECEIVERDN;
    STATETYPEID = pSTATETYPEID;
    JOB = pJOB;
    FILENAME = pFileName;
  }

  /**
   * @param pDESCRIPTION description of the state, may be null
   */
  public CTransportLog( String pSENDERDN, long pMDID, String pDOCTYPE, String pRECEIVERDN, String pDESCRIPTION, int pSTATETYPEID, long pJOB, String pFileName )
  {
    // Reuses the seven-argument constructor, so DESCRIPTION is the only field set here.
    this( pSENDERDN, pMDID, pDOCTYPE, pRECEIVERDN, pSTATETYPEID, pJOB, pFileName );
    DESCRIPTION = pDESCRIPTION;
  }

  public String toString()
  {
    StringBuffer lOutStr = new StringBuffer();

    // Each later segment starts with the "]" that closes the one before it, so skipping SENDERDN,
    // RECEIVERDN or DESCRIPTION when null keeps the brackets balanced; FILENAME and DOCTYPE print
    // as null instead.
    lOutStr.append(" FILENAME[");
    lOutStr.append(FILENAME);
    
    if (SENDERDN != null)
    {
      lOutStr.append("] SENDERDN[");
      lOutStr.append(SENDERDN);
    }

    if (RECEIVERDN != null)
    {
      lOutStr.append("] RECEIVERDN[");
      lOutStr.append(RECEIVERDN);
    }

    lOutStr.append("] STATETYPEID[");
    lOutStr.append(STATETYPEID);

    lOutStr.append("] MDID[");
    lOutStr.append(MDID);

    lOutStr.append("] DOCTYPE[");
    lOutStr.append(DOCTYPE);
 
    lOutStr.append("] JOB[");
    lOutStr.append(JOB);

    if (DESCRIPTION != null)
    {
      lOutStr.append("] DESCRIPTION[");
      lOutStr.append(DESCRIPTION);
    }
    lOutStr.append("]");

    return lOutStr.toString();
  }

}
