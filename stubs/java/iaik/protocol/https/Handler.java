// Stand-in for the IAIK library (not served by any registry here): the handler of https URLs
// that java.protocol.handler.pkgs=iaik.protocol selects.
package iaik.protocol.https;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class Handler extends URLStreamHandler {

  @Override
  protected URLConnection openConnection(URL pUrl) throws IOException {
    return new HttpsURLConnection(pUrl);
  }
}
