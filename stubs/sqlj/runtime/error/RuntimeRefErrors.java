// Stand-in for the embedded-SQL runtime host: errors raised by the runtime.
package sqlj.runtime.error;

import java.sql.SQLException;

public class RuntimeRefErrors {
  public static void raise_INCOMPATIBLE_BATCH() throws SQLException {
    throw new SQLException("statement is not compatible with the pending batch");
  }

  public static void raise_INVALID_BATCH_LIMIT(int limit) throws SQLException {
    throw new SQLException("invalid batch limit: " + limit);
  }
}
