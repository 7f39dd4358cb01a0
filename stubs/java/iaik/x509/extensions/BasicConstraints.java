// Stand-in for the IAIK library (not served by any registry here): only the members the
// communicator calls.
package iaik.x509.extensions;

import iaik.x509.V3Extension;

/**
 * The extension BasicConstraints (2.5.29.19) with its value as text.
 */
public class BasicConstraints extends V3Extension {

  public BasicConstraints(String pText) {
    super("BasicConstraints", pText);
  }
}
