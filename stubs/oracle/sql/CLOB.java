// Stand-in for the driver's value types: a CLOB value, carried as the String of a text column.
// It is also a java.sql.Clob, read only.
package oracle.sql;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;
import javax.sql.rowset.serial.SerialClob;

/**
 * Each read builds a new SerialClob over the carried String's characters. Every write throws here,
 * unlike the driver's CLOB, which can write to the stored LOB.
 */
public class CLOB extends Datum implements Clob {
  public CLOB(Object value) {
    super(value);
  }

  private Clob clob() throws SQLException {
    return new SerialClob(((String) getValue()).toCharArray());
  }

  public long length() throws SQLException {
    return clob().length();
  }

  public String getSubString(long pos, int length) throws SQLException {
    return clob().getSubString(pos, length);
  }

  public Reader getCharacterStream() throws SQLException {
    return clob().getCharacterStream();
  }

  public Reader getCharacterStream(long pos, long length) throws SQLException {
    return clob().getCharacterStream(pos, length);
  }

  public InputStream getAsciiStream() throws SQLException {
    return clob().getAsciiStream();
  }

  public long position(String pattern, long start) throws SQLException {
    return clob().position(pattern, start);
  }

  public long position(Clob pattern, long start) throws SQLException {
    return clob().position(pattern, start);
  }

  public int setString(long pos, String str) throws SQLException {
    throw new SQLException("read-only CLOB");
  }

  public int setString(long pos, String str, int offset, int len) throws SQLException {
    throw new SQLException("read-only CLOB");
  }

  public OutputStream setAsciiStream(long pos) throws SQLException {
    throw new SQLException("read-only CLOB");
  }

  public Writer setCharacterStream(long pos) throws SQLException {
    throw new SQLException("read-only CLOB");
  }

  public void truncate(long len) throws SQLException {
    throw new SQLException("read-only CLOB");
  }

  public void free() {
  }
}
