package oracle.sqlj.runtime;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import sqlj.runtime.StreamWrapper;
import sqlj.runtime.profile.ref.IterConvertProfile;

/**
 * Reads and binds ascii, unicode and binary streams. A stream read is wrapped in the requested
 * stream class through its constructor that takes an InputStream.
 */
class OraStreamClosure extends OraDynamicClosure
{
  static final Class[] STREAM_CONSTRUCTOR_PARAMS = { InputStream.class };

  protected Method m_stmtGetter;  // callable statement getter, e.g. getAsciiStream(int)
  private Method   m_rsGetter;    // result set getter of the same name
  private Method   m_psSetter;    // matching setter, e.g. setAsciiStream(int,InputStream,int)
  private int      m_sqlType;     // SQL type of OUT parameters and nulls

  OraStreamClosure(String getterName, int sqlType)
  {
    m_stmtGetter = getMethod(CALLABLE_STMT_CLASS, getterName, GET_PARAMS);
    m_rsGetter = getMethod(RESULT_SET_CLASS, getterName, GET_PARAMS);
    m_psSetter = getMethod(PREPARED_STMT_CLASS, "set" + getterName.substring(3),
      new Class[] { INT_CLASS, InputStream.class, INT_CLASS });
    m_sqlType = sqlType;
  }

  private static Object wrap(Object stream, Class result) throws SQLException
  {
    // SQL NULL gives null, not a wrapper around nothing.
    if (stream == null)
      return null;
    return IterConvertProfile.IterConvertStatement.construct(result,
      STREAM_CONSTRUCTOR_PARAMS, new Object[] { stream });
  }

  public Object getObject(OraRTResultSet rs, int pos, Class result, OraTypeInfo info)
    throws SQLException
  {
    return wrap(invoke(m_rsGetter, rs.getOracleResultSet(), new Object[] { toInteger(pos) }),
      result);
  }

  public Object getObject(OraRTStatement stmt, int pos, Class result, OraTypeInfo info)
    throws SQLException
  {
    return wrap(invoke(m_stmtGetter, stmt.getOracleCallableStatement(),
      new Object[] { toInteger(pos) }), result);
  }

  public void registerParameter(OraRTStatement stmt, int pos, OraTypeInfo info)
    throws SQLException
  {
    stmt.getRTCallableStatement().registerOutParameter(pos, m_sqlType);
  }

  public void setObject(OraRTStatement stmt, int pos, Object val, OraTypeInfo info)
    throws SQLException
  {
    PreparedStatement ps = stmt.getOraclePreparedStatement();
    if (val == null)
      ps.setNull(pos, m_sqlType);
    else
    {
      StreamWrapper stream = (StreamWrapper) val;
      invoke(m_psSetter, ps, new Object[] { toInteger(pos), stream.getInputStream(),
        toInteger(stream.getLength()) });
    }
  }
}
