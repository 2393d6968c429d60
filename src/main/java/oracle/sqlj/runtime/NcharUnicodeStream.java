package oracle.sqlj.runtime;

import java.io.InputStream;

import sqlj.runtime.UnicodeStream;

/**
 * A unicode stream bound in the national character set.
 */
public class NcharUnicodeStream extends UnicodeStream
{
  public NcharUnicodeStream(InputStream in)
  {
    super(in);
  }

  public NcharUnicodeStream(InputStream in, int length)
  {
    super(in, length);
  }
}
