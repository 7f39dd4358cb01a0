package com.syderio.mediport.communicator.utility;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Helpers of the jobs and the configuration.
 */
public class Utility
{
  /**
   * Checks if the certificate / client must be changed before a client is served.<br>
   * The certificate of the month is picked by MGCertificate under its alias, so no change has
   * to be made here and no client is skipped.
   * 
   * @return true if the client must be skipped in this run
   */
  public static boolean changeCert()
  {
    return false;
  }

  /**
   * Reads the keystore password from the password file. The file holds the password as UTF-8
   * text on its first line.
   * 
   * @param pFile the keystore password file
   * @return the password, null if the file cannot be read
   */
  public char[] decryptFromFile(File pFile)
  {
    try
    {
      String lContent = new String(Files.readAllBytes(pFile.toPath()), StandardCharsets.UTF_8);
      int lEnd = lContent.indexOf('\n');
      return (lEnd < 0 ? lContent : lContent.substring(0, lEnd)).replace("\r", "").toCharArray();
    }
    catch (IOException ioEx)
    {
      // MGConfig reports the failure as F0504
      return null;
    }
  }
}
