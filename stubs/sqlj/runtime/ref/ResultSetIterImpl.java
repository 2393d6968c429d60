// Stand-in for the embedded-SQL runtime host: the base of the iterator classes a translator makes.
package sqlj.runtime.ref;

import java.sql.SQLException;

import sqlj.runtime.profile.RTResultSet;

public class ResultSetIterImpl {
  private final RTResultSet rs;

  public ResultSetIterImpl(RTResultSet rs) {
    this.rs = rs;
  }

  public boolean next() throws SQLException {
    return rs.next();
  }

  public void close() throws SQLException {
    rs.close();
  }

  public RTResultSet getResultSet() {
    return rs;
  }

  /** The hidden sjT_rowid column of the current row. */
  public Object getImplicitRowid() throws SQLException {
    return rs.getJDBCResultSet().getObject("sjT_rowid");
  }
}
