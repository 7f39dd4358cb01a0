// Stand-in for the IAIK library (not served by any registry here): the provider of the key
// store type "IAIKKeyStore". It is installed JVM-wide by stubs/iaik.security (given with
// -Djava.security.properties).
package iaik.security.provider;

import java.security.Provider;

public class IAIK extends Provider {

  private static final long serialVersionUID = 1L;

  public IAIK() {
    super("IAIK", "1.0", "Stand-in provider of the key store type IAIKKeyStore");
    put("KeyStore.IAIKKeyStore", IAIKKeyStore.class.getName());
  }
}
