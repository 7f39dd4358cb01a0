// Stand-in for the IAIK library (not served by any registry here): only the members the
// communicator calls.
package iaik.x509.extensions;

import iaik.x509.V3Extension;

/**
 * The extension AuthorityKeyIdentifier (2.5.29.35) with its value as text.
 */
public class AuthorityKeyIdentifier extends V3Extension {

  public AuthorityKeyIdentifier(String pText) {
    super("AuthorityKeyIdentifier", pText);
  }
}
