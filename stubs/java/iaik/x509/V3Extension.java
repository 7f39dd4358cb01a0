// Stand-in for the IAIK library (not served by any registry here): only the members the
// communicator calls.
package iaik.x509;

/**
 * An X.509 v3 extension: its name (the OID) and its value as text.
 */
public class V3Extension {

  private final String mName;
  private final String mText;

  public V3Extension(String pName, String pText) {
    mName = pName;
    mText = pText;
  }

  public String getName() {
    return mName;
  }

  @Override
  public String toString() {
    return mText;
  }
}
