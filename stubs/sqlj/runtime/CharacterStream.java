// Stand-in for the embedded-SQL runtime host: a character stream value with its length.
package sqlj.runtime;

import java.io.FilterReader;
import java.io.Reader;

public class CharacterStream extends FilterReader {
  private int length;

  public CharacterStream(Reader in) {
    this(in, -1);
  }

  public CharacterStream(Reader in, int length) {
    super(in);
    this.length = length;
  }

  public Reader getReader() {
    return in;
  }

  /** The number of characters to bind, or -1 when unknown. */
  public int getLength() {
    return length;
  }
}
