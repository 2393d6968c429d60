// Stand-in for the embedded-SQL runtime host: the statement of a call entry, with OUT parameters.
package sqlj.runtime.profile.ref;

import java.math.BigDecimal;
import java.sql.SQLException;

import sqlj.runtime.profile.RTStatement;

public interface RTCallableStatement extends RTStatement {
  void registerOutParameter(int i, int sqlType) throws SQLException;

  Object getObject(int i, Class type) throws SQLException;

  BigDecimal getBigDecimal(int i) throws SQLException;

  String getString(int i) throws SQLException;
}
