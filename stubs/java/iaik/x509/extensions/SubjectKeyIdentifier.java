// Stand-in for the IAIK library (not served by any registry here): only the members the
// communicator calls.
package iaik.x509.extensions;

import iaik.x509.V3Extension;

/**
 * The extension SubjectKeyIdentifier (2.5.29.14) with its value as text.
 */
public class SubjectKeyIdentifier extends V3Extension {

  public SubjectKeyIdentifier(String pText) {
    super("SubjectKeyIdentifier", pText);
  }
}
