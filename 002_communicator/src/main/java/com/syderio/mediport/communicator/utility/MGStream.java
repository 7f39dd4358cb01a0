package com.syderio.mediport.communicator.utility;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream copy of the communicator.
 */
public class MGStream
{
  /**
   * Copies the input to the output; neither stream is closed, the caller does that.
   */
  public static void copy(InputStream pIn, OutputStream pOut) throws IOException
  {
    IOUtil.copy(pIn, pOut);
  }
}
