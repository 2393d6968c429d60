package oracle.sqlj.runtime;

import java.math.BigDecimal;
import java.sql.SQLException;

import sqlj.runtime.profile.ref.CachedStatement;
import sqlj.runtime.profile.ref.RTCallableStatement;
import sqlj.runtime.profile.ref.RTStatementWrapper;

/**
 * The statement the profile hands out: an OraRTStatement joined to the host's statement of the
 * same entry, so that every call of the host reaches the JDBC statement through it.
 */
class OraCachedStatement extends RTStatementWrapper
  implements CachedStatement, RTCallableStatement
{
  OraCachedStatement(OraRTStatement ost, CachedStatement base) throws SQLException
  {
    super(ost);
    ost.setWrappedStatement(base);
  }

  OraCachedStatement(OraRTStatement ost, CachedStatement base, OraProfile profile, int index)
    throws SQLException
  {
    this(ost, base);
  }

  public void registerOutParameter(int i, int sqlType) throws SQLException
  {
    ((OraRTStatement) stmt).registerOutParameter(i, sqlType);
  }

  public Object getObject(int i, Class type) throws SQLException
  {
    return ((OraRTStatement) stmt).getObject(i, type);
  }

  public BigDecimal getBigDecimal(int i) throws SQLException
  {
    return ((OraRTStatement) stmt).getBigDecimal(i);
  }
}
