package oracle.sqlj.runtime;

import java.sql.ResultSet;
import java.sql.SQLException;

import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.profile.ref.CachedStatement;
import sqlj.runtime.profile.ref.RTResultSetJDBC;
import sqlj.runtime.profile.ref.RTStatementWrapper;

/**
 * The statement of a CAST entry (role 18): its one IN parameter is a JDBC ResultSet, which the
 * query returns as the entry's result set. No JDBC statement is prepared.
 */
class OraIterConvertStatement extends RTStatementWrapper implements CachedStatement
{
  private OraProfile   m_profile;
  private OraEntryInfo m_entry;
  private ResultSet    m_rs;

  OraIterConvertStatement(OraProfile profile, OraEntryInfo entry)
  {
    super(null);
    m_profile = profile;
    m_entry = entry;
  }

  public void setObject(int i, Object x)
  {
    m_rs = (ResultSet) x;
  }

  public RTResultSet executeRTQuery() throws SQLException
  {
    return m_profile.newResultSet(
      new RTResultSetJDBC(m_rs, m_profile.getTypeMap(), null), m_entry);
  }

  public void executeComplete()
  {
    m_rs = null;
  }
}
