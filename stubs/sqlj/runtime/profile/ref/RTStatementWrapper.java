// Stand-in for the embedded-SQL runtime host: a statement that hands every call to the statement
// it wraps.
package sqlj.runtime.profile.ref;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import sqlj.runtime.AsciiStream;
import sqlj.runtime.BinaryStream;
import sqlj.runtime.CharacterStream;
import sqlj.runtime.UnicodeStream;
import sqlj.runtime.profile.BatchContext;
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.profile.RTStatement;

public class RTStatementWrapper implements RTStatement {
  protected RTStatement stmt;

  public RTStatementWrapper(RTStatement stmt) {
    this.stmt = stmt;
  }

  public RTStatement getWrappedRTStatement() {
    return stmt;
  }

  /** The value of an OUT parameter as a String; the wrapped statement must be a call. */
  public String getString(int i) throws SQLException {
    return ((RTCallableStatement) stmt).getString(i);
  }

  public void setString(int i, String x) throws SQLException {
    stmt.setString(i, x);
  }

  public void setBytes(int i, byte[] x) throws SQLException {
    stmt.setBytes(i, x);
  }

  public void setObject(int i, Object x) throws SQLException {
    stmt.setObject(i, x);
  }

  public void setAsciiStreamWrapper(int i, AsciiStream x) throws SQLException {
    stmt.setAsciiStreamWrapper(i, x);
  }

  public void setBinaryStreamWrapper(int i, BinaryStream x) throws SQLException {
    stmt.setBinaryStreamWrapper(i, x);
  }

  public void setUnicodeStreamWrapper(int i, UnicodeStream x) throws SQLException {
    stmt.setUnicodeStreamWrapper(i, x);
  }

  public void setCharacterStreamWrapper(int i, CharacterStream x) throws SQLException {
    stmt.setCharacterStreamWrapper(i, x);
  }

  public void setFetchSize(int rows) throws SQLException {
    stmt.setFetchSize(rows);
  }

  public void setFetchDirection(int direction) throws SQLException {
    stmt.setFetchDirection(direction);
  }

  public int getFetchSize() throws SQLException {
    return stmt.getFetchSize();
  }

  public boolean execute() throws SQLException {
    return stmt.execute();
  }

  public int executeUpdate() throws SQLException {
    return stmt.executeUpdate();
  }

  public RTResultSet executeRTQuery() throws SQLException {
    return stmt.executeRTQuery();
  }

  public void executeComplete() throws SQLException {
    stmt.executeComplete();
  }

  public BatchContext getBatchContext() {
    return stmt.getBatchContext();
  }

  public boolean isBatchable() {
    return stmt.isBatchable();
  }

  public boolean isBatchCompatible() throws SQLException {
    return stmt.isBatchCompatible();
  }

  public RTStatement prepareDynamicStatement() throws SQLException {
    return stmt.prepareDynamicStatement();
  }

  public PreparedStatement getJDBCPreparedStatement() throws SQLException {
    return stmt.getJDBCPreparedStatement();
  }

  public CallableStatement getJDBCCallableStatement() throws SQLException {
    return stmt.getJDBCCallableStatement();
  }
}
