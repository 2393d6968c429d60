// Stand-in for the embedded-SQL runtime host: a binary stream value.
package sqlj.runtime;

import java.io.InputStream;

public class BinaryStream extends StreamWrapper {
  public BinaryStream(InputStream in) {
    super(in);
  }

  public BinaryStream(InputStream in, int length) {
    super(in, length);
  }
}
