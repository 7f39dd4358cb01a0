// Stand-in for the IAIK library (not served by any registry here): only the members the
// communicator calls.
package iaik.x509.extensions;

import iaik.x509.V3Extension;

/**
 * The extension KeyUsage (2.5.29.15) with its value as text.
 */
public class KeyUsage extends V3Extension {

  public KeyUsage(String pText) {
    super("KeyUsage", pText);
  }
}
