// Stand-in for the embedded-SQL runtime host: a connected profile whose statements come from
// getCachedStatement. Built around another one, it hands every call on to it.
package sqlj.runtime.profile.ref;

import java.sql.SQLException;

import sqlj.runtime.profile.BatchContext;
import sqlj.runtime.profile.ConnectedProfile;
import sqlj.runtime.profile.RTStatement;

public class CachedStatementProfile implements ConnectedProfile {
  private final CachedStatementProfile wrapped;

  public CachedStatementProfile(CachedStatementProfile wrapped) {
    this.wrapped = wrapped;
  }

  public CachedStatement getCachedStatement(int index) throws SQLException {
    return wrapped.getCachedStatement(index);
  }

  public CachedStatement getCachedStatement(int index, BatchContext bc) throws SQLException {
    return wrapped.getCachedStatement(index, bc);
  }

  public RTStatement getStatement(int index) throws SQLException {
    return getCachedStatement(index);
  }

  public RTStatement getStatement(int index, BatchContext bc) throws SQLException {
    return getCachedStatement(index, bc);
  }
}
