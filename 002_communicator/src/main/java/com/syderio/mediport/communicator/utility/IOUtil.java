package com.syderio.mediport.communicator.utility;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream routines of the file operations.
 */
public class IOUtil
{
  /**
   * Copies the input to the output; neither stream is closed.
   */
  public static void copy(InputStream pIn, OutputStream pOut) throws IOException
  {
    org.codehaus.plexus.util.IOUtil.copy(pIn, pOut);
  }

  /**
   * Closes the stream, ignoring a failure.
   */
  public static void shutdownStream(InputStream pIn)
  {
    org.codehaus.plexus.util.IOUtil.close(pIn);
  }

  /**
   * Closes the stream, ignoring a failure.
   */
  public static void shutdownStream(OutputStream pOut)
  {
    org.codehaus.plexus.util.IOUtil.close(pOut);
  }
}
