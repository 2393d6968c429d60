// Stand-in for the embedded-SQL runtime host: a profile bound to a connection, which hands out
// the statement of each entry.
package sqlj.runtime.profile;

import java.sql.SQLException;

public interface ConnectedProfile {
  RTStatement getStatement(int index) throws SQLException;

  /** Null when the entry cannot join the given batch; the host then asks without one. */
  RTStatement getStatement(int index, BatchContext bc) throws SQLException;
}
