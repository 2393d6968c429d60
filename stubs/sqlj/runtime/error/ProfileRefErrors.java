// Stand-in for the embedded-SQL runtime host: errors raised by profile implementations.
package sqlj.runtime.error;

import java.sql.SQLException;

public class ProfileRefErrors {
  public static void raise_EXCEPTION_IN_METHOD(String method, Exception cause) throws SQLException {
    throw new SQLException("exception in method " + method + ": " + cause, cause);
  }

  public static void raise_CANNOT_SET_INDEX_TABLE_NULL() throws SQLException {
    throw new SQLException("cannot set an index table parameter to null");
  }
}
