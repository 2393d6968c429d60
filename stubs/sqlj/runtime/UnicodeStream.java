// Stand-in for the embedded-SQL runtime host: a unicode stream value.
package sqlj.runtime;

import java.io.InputStream;

public class UnicodeStream extends StreamWrapper {
  public UnicodeStream(InputStream in) {
    super(in);
  }

  public UnicodeStream(InputStream in, int length) {
    super(in, length);
  }
}
