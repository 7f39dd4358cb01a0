// Stand-in for the IAIK library (not served by any registry here): only the members the
// communicator calls, handing on to the JDK.
package iaik.utils;

import java.util.Base64;

public class Util {

  /**
   * @return the Base64 encoding of the bytes
   */
  public static byte[] Base64Encode(byte[] pBytes) {
    return Base64.getEncoder().encode(pBytes);
  }
}
