// Stand-in for the embedded-SQL runtime host: the rows an iterator reads. Wrapper getters give
// null for SQL NULL; NoNull getters raise an error for it.
package sqlj.runtime.profile;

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

/**
 * Every method here is abstract, so each read and its null handling come from the implementing
 * class.
 */
public interface RTResultSet {
  boolean next() throws SQLException;

  void close() throws SQLException;

  int getColumnCount() throws SQLException;

  int findColumn(String name) throws SQLException;

  ResultSet getJDBCResultSet() throws SQLException;

  Object getObject(int i, Class type) throws SQLException;

  boolean getBooleanNoNull(int i) throws SQLException;

  Boolean getBooleanWrapper(int i) throws SQLException;

  byte getByteNoNull(int i) throws SQLException;

  Byte getByteWrapper(int i) throws SQLException;

  short getShortNoNull(int i) throws SQLException;

  Short getShortWrapper(int i) throws SQLException;

  int getIntNoNull(int i) throws SQLException;

  Integer getIntWrapper(int i) throws SQLException;

  long getLongNoNull(int i) throws SQLException;

  Long getLongWrapper(int i) throws SQLException;

  float getFloatNoNull(int i) throws SQLException;

  Float getFloatWrapper(int i) throws SQLException;

  double getDoubleNoNull(int i) throws SQLException;

  Double getDoubleWrapper(int i) throws SQLException;

  AsciiStream getAsciiStreamWrapper(int i) throws SQLException;

  BinaryStream getBinaryStreamWrapper(int i) throws SQLException;

  UnicodeStream getUnicodeStreamWrapper(int i) throws SQLException;

  Blob getBlob(int i) throws SQLException;

  Clob getClob(int i) throws SQLException;

  Ref getRef(int i) throws SQLException;

  byte[] getBytes(int i) throws SQLException;

  String getString(int i) throws SQLException;

  Date getDate(int i) throws SQLException;

  Time getTime(int i) throws SQLException;

  Timestamp getTimestamp(int i) throws SQLException;

  BigDecimal getBigDecimal(int i) throws SQLException;
}
