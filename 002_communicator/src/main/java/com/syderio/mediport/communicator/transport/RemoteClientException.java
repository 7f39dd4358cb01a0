package com.syderio.mediport.communicator.transport;

import com.syderio.mediport.communicator.xml.data.CDocListResponse;

/**
 * Failure of a request to the remote server.
 */
public class RemoteClientException extends Exception
{
  /**
   * Document state the failure gives, 0 if none.
   */
  private int mState;

  /**
   * Entry of the document list whose document failed, null if none.
   */
  private CDocListResponse mDocListResponse;

  /**
   * @param pMsg the Klartext description
   */
  public RemoteClientException( String pMsg )
  {
    super( pMsg );
  }

  /**
   * @param pMsg the Klartext description
   * @param pState document state the failure gives
   */
  public RemoteClientException( String pMsg, int pState )
  {
    super( pMsg );
    mState = pState;
  }

  public int getState()
  {
    return mState;
  }

  public CDocListResponse getDocListResponse()
  {
    return mDocListResponse;
  }
}
