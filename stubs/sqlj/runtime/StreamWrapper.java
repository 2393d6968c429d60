// Stand-in for the embedded-SQL runtime host: an input stream bound or read with its length.
package sqlj.runtime;

import java.io.FilterInputStream;
import java.io.InputStream;

public class StreamWrapper extends FilterInputStream {
  private int length;

  public StreamWrapper(InputStream in) {
    this(in, -1);
  }

  public StreamWrapper(InputStream in, int length) {
    super(in);
    this.length = length;
  }

  public InputStream getInputStream() {
    return in;
  }

  /** The number of bytes to bind, or -1 when unknown. */
  public int getLength() {
    return length;
  }
}
