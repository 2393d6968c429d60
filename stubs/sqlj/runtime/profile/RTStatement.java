// Stand-in for the embedded-SQL runtime host: the statement of a profile entry as the
// translated program uses it.
package sqlj.runtime.profile;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import sqlj.runtime.AsciiStream;
import sqlj.runtime.BinaryStream;
import sqlj.runtime.CharacterStream;
import sqlj.runtime.UnicodeStream;

public interface RTStatement {
  void setString(int i, String x) throws SQLException;

  void setBytes(int i, byte[] x) throws SQLException;

  void setObject(int i, Object x) throws SQLException;

  void setAsciiStreamWrapper(int i, AsciiStream x) throws SQLException;

  void setBinaryStreamWrapper(int i, BinaryStream x) throws SQLException;

  void setUnicodeStreamWrapper(int i, UnicodeStream x) throws SQLException;

  void setCharacterStreamWrapper(int i, CharacterStream x) throws SQLException;

  void setFetchSize(int rows) throws SQLException;

  void setFetchDirection(int direction) throws SQLException;

  int getFetchSize() throws SQLException;

  boolean execute() throws SQLException;

  int executeUpdate() throws SQLException;

  RTResultSet executeRTQuery() throws SQLException;

  /** Called by the host when it is done with the statement. */
  void executeComplete() throws SQLException;

  BatchContext getBatchContext();

  boolean isBatchable();

  boolean isBatchCompatible() throws SQLException;

  /** Prepares the JDBC statement of a dynamic entry, with its meta binds in the SQL text. */
  RTStatement prepareDynamicStatement() throws SQLException;

  PreparedStatement getJDBCPreparedStatement() throws SQLException;

  CallableStatement getJDBCCallableStatement() throws SQLException;
}
