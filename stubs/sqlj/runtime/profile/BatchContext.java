// Stand-in for the embedded-SQL runtime host: the rows queued for one batched statement.
package sqlj.runtime.profile;

import java.sql.SQLException;

public interface BatchContext {
  int[] executeBatch() throws SQLException;

  void clearBatch() throws SQLException;

  void setBatchLimit(int limit) throws SQLException;
}
