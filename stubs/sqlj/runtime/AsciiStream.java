// Stand-in for the embedded-SQL runtime host: a ascii stream value.
package sqlj.runtime;

import java.io.InputStream;

public class AsciiStream extends StreamWrapper {
  public AsciiStream(InputStream in) {
    super(in);
  }

  public AsciiStream(InputStream in, int length) {
    super(in, length);
  }
}
