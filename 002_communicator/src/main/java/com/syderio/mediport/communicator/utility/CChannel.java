package com.syderio.mediport.communicator.utility;

/**
 * A directory documents are read from or written to. The special channel is the one
 * documents are moved to on an error.
 */
public class CChannel
{
  /**
   * Name (path or smb URL) of the channel.
   */
  public String mChannelname;

  private boolean mSpecial;

  public CChannel(String pName)
  {
    this(pName, false);
  }

  public CChannel(String pName, boolean pSpecial)
  {
    mChannelname = pName;
    mSpecial = pSpecial;
  }

  public boolean isSpecialChannel()
  {
    return mSpecial;
  }
}
