// Stand-in for the embedded-SQL runtime host: an RTResultSet over a JDBC result set.
package sqlj.runtime.profile.ref;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Map;

import sqlj.runtime.AsciiStream;
import sqlj.runtime.BinaryStream;
import sqlj.runtime.UnicodeStream;
import sqlj.runtime.profile.RTResultSet;

public class RTResultSetJDBC implements RTResultSet {
  private final ResultSet rs;
  private final Map typeMap;
  private final Statement owner;

  /**
   * @param typeMap SQL type names to the Java classes that read them, or null
   * @param owner the statement that is closed with this result set, or null
   */
  public RTResultSetJDBC(ResultSet rs, Map typeMap, Object owner) {
    this.rs = rs;
    this.typeMap = typeMap;
    this.owner = (Statement) owner;
  }

  private <T> T orNull(T value) throws SQLException {
    return rs.wasNull() ? null : value;
  }

  /**
   * An SQL NULL read into a primitive raises a plain SQLException in this stub, whereas the SQLJ
   * runtime raises sqlj.runtime.SQLNullException, a subclass, so code that catches only that type
   * will not see it here.
   */
  private <T> T noNull(T value, int i) throws SQLException {
    if (rs.wasNull()) {
      throw new SQLException("SQL NULL in column " + i + " read into a primitive");
    }
    return value;
  }

  public boolean next() throws SQLException {
    return rs.next();
  }

  public void close() throws SQLException {
    rs.close();
    if (owner != null) {
      owner.close();
    }
  }

  public int getColumnCount() throws SQLException {
    return rs.getMetaData().getColumnCount();
  }

  public int findColumn(String name) throws SQLException {
    return rs.findColumn(name);
  }

  public ResultSet getJDBCResultSet() {
    return rs;
  }

  public Object getObject(int i, Class type) throws SQLException {
    return typeMap == null || typeMap.isEmpty() ? rs.getObject(i) : rs.getObject(i, typeMap);
  }

  public boolean getBooleanNoNull(int i) throws SQLException {
    return noNull(rs.getBoolean(i), i);
  }

  public Boolean getBooleanWrapper(int i) throws SQLException {
    return orNull(rs.getBoolean(i));
  }

  public byte getByteNoNull(int i) throws SQLException {
    return noNull(rs.getByte(i), i);
  }

  public Byte getByteWrapper(int i) throws SQLException {
    return orNull(rs.getByte(i));
  }

  public short getShortNoNull(int i) throws SQLException {
    return noNull(rs.getShort(i), i);
  }

  public Short getShortWrapper(int i) throws SQLException {
    return orNull(rs.getShort(i));
  }

  public int getIntNoNull(int i) throws SQLException {
    return noNull(rs.getInt(i), i);
  }

  public Integer getIntWrapper(int i) throws SQLException {
    return orNull(rs.getInt(i));
  }

  public long getLongNoNull(int i) throws SQLException {
    return noNull(rs.getLong(i), i);
  }

  public Long getLongWrapper(int i) throws SQLException {
    return orNull(rs.getLong(i));
  }

  public float getFloatNoNull(int i) throws SQLException {
    return noNull(rs.getFloat(i), i);
  }

  public Float getFloatWrapper(int i) throws SQLException {
    return orNull(rs.getFloat(i));
  }

  public double getDoubleNoNull(int i) throws SQLException {
    return noNull(rs.getDouble(i), i);
  }

  public Double getDoubleWrapper(int i) throws SQLException {
    return orNull(rs.getDouble(i));
  }

  public AsciiStream getAsciiStreamWrapper(int i) throws SQLException {
    java.io.InputStream in = rs.getAsciiStream(i);
    return in == null ? null : new AsciiStream(in);
  }

  public BinaryStream getBinaryStreamWrapper(int i) throws SQLException {
    java.io.InputStream in = rs.getBinaryStream(i);
    return in == null ? null : new BinaryStream(in);
  }

  public UnicodeStream getUnicodeStreamWrapper(int i) throws SQLException {
    java.io.InputStream in = rs.getUnicodeStream(i);
    return in == null ? null : new UnicodeStream(in);
  }

  public Blob getBlob(int i) throws SQLException {
    return rs.getBlob(i);
  }

  public Clob getClob(int i) throws SQLException {
    return rs.getClob(i);
  }

  public Ref getRef(int i) throws SQLException {
    return rs.getRef(i);
  }

  public byte[] getBytes(int i) throws SQLException {
    return rs.getBytes(i);
  }

  public String getString(int i) throws SQLException {
    return rs.getString(i);
  }

  public Date getDate(int i) throws SQLException {
    return rs.getDate(i);
  }

  public Time getTime(int i) throws SQLException {
    return rs.getTime(i);
  }

  public Timestamp getTimestamp(int i) throws SQLException {
    return rs.getTimestamp(i);
  }

  public BigDecimal getBigDecimal(int i) throws SQLException {
    return rs.getBigDecimal(i);
  }
}
