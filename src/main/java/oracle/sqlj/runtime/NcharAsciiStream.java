package oracle.sqlj.runtime;

import java.io.InputStream;

import sqlj.runtime.AsciiStream;

/**
 * A ascii stream bound in the national character set.
 */
public class NcharAsciiStream extends AsciiStream
{
  public NcharAsciiStream(InputStream in)
  {
    super(in);
  }

  public NcharAsciiStream(InputStream in, int length)
  {
    super(in, length);
  }
}
