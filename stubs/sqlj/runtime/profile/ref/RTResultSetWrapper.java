// Stand-in for the embedded-SQL runtime host: a result set that hands every call to another.
package sqlj.runtime.profile.ref;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

import sqlj.runtime.AsciiStream;
import sqlj.runtime.BinaryStream;
import sqlj.runtime.UnicodeStream;
import sqlj.runtime.profile.RTResultSet;

public class RTResultSetWrapper implements RTResultSet {
  protected RTResultSet rs;

  public RTResultSetWrapper(RTResultSet rs) {
    this.rs = rs;
  }

  public boolean next() throws SQLException {
    return rs.next();
  }

  public void close() throws SQLException {
    rs.close();
  }

  public int getColumnCount() throws SQLException {
    return rs.getColumnCount();
  }

  public int findColumn(String name) throws SQLException {
    return rs.findColumn(name);
  }

  public ResultSet getJDBCResultSet() throws SQLException {
    return rs.getJDBCResultSet();
  }

  public Object getObject(int i, Class type) throws SQLException {
    return rs.getObject(i, type);
  }

  public boolean getBooleanNoNull(int i) throws SQLException {
    return rs.getBooleanNoNull(i);
  }

  public Boolean getBooleanWrapper(int i) throws SQLException {
    return rs.getBooleanWrapper(i);
  }

  public byte getByteNoNull(int i) throws SQLException {
    return rs.getByteNoNull(i);
  }

  public Byte getByteWrapper(int i) throws SQLException {
    return rs.getByteWrapper(i);
  }

  public short getShortNoNull(int i) throws SQLException {
    return rs.getShortNoNull(i);
  }

  public Short getShortWrapper(int i) throws SQLException {
    return rs.getShortWrapper(i);
  }

  public int getIntNoNull(int i) throws SQLException {
    return rs.getIntNoNull(i);
  }

  public Integer getIntWrapper(int i) throws SQLException {
    return rs.getIntWrapper(i);
  }

  public long getLongNoNull(int i) throws SQLException {
    return rs.getLongNoNull(i);
  }

  public Long getLongWrapper(int i) throws SQLException {
    return rs.getLongWrapper(i);
  }

  public float getFloatNoNull(int i) throws SQLException {
    return rs.getFloatNoNull(i);
  }

  public Float getFloatWrapper(int i) throws SQLException {
    return rs.getFloatWrapper(i);
  }

  public double getDoubleNoNull(int i) throws SQLException {
    return rs.getDoubleNoNull(i);
  }

  public Double getDoubleWrapper(int i) throws SQLException {
    return rs.getDoubleWrapper(i);
  }

  public AsciiStream getAsciiStreamWrapper(int i) throws SQLException {
    return rs.getAsciiStreamWrapper(i);
  }

  public BinaryStream getBinaryStreamWrapper(int i) throws SQLException {
    return rs.getBinaryStreamWrapper(i);
  }

  public UnicodeStream getUnicodeStreamWrapper(int i) throws SQLException {
    return rs.getUnicodeStreamWrapper(i);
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
