package oracle.sqlj.runtime;

import java.io.Reader;

import sqlj.runtime.CharacterStream;

/**
 * A character stream bound in the national character set.
 */
public class NcharCharacterStream extends CharacterStream
{
  public NcharCharacterStream(Reader in)
  {
    super(in);
  }

  public NcharCharacterStream(Reader in, int length)
  {
    super(in, length);
  }
}
