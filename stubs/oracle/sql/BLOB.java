// Stand-in for the driver's value types: a BLOB value, carried as the byte[] of a bytea column.
// It is also a java.sql.Blob, read only.
package oracle.sql;

import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;
import javax.sql.rowset.serial.SerialBlob;

/**
 * Each read builds a new SerialBlob over the carried byte array. Every write throws here, unlike
 * the driver's BLOB, which can write to the stored LOB.
 */
public class BLOB extends Datum implements Blob {
  public BLOB(Object value) {
    super(value);
  }

  private Blob blob() throws SQLException {
    return new SerialBlob((byte[]) getValue());
  }

  public long length() throws SQLException {
    return blob().length();
  }

  public byte[] getBytes(long pos, int length) throws SQLException {
    return blob().getBytes(pos, length);
  }

  public InputStream getBinaryStream() throws SQLException {
    return blob().getBinaryStream();
  }

  public InputStream getBinaryStream(long pos, long length) throws SQLException {
    return blob().getBinaryStream(pos, length);
  }

  public long position(byte[] pattern, long start) throws SQLException {
    return blob().position(pattern, start);
  }

  public long position(Blob pattern, long start) throws SQLException {
    return blob().position(pattern, start);
  }

  public int setBytes(long pos, byte[] bytes) throws SQLException {
    throw new SQLException("read-only BLOB");
  }

  public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException {
    throw new SQLException("read-only BLOB");
  }

  public OutputStream setBinaryStream(long pos) throws SQLException {
    throw new SQLException("read-only BLOB");
  }

  public void truncate(long len) throws SQLException {
    throw new SQLException("read-only BLOB");
  }

  public void free() {
  }
}
