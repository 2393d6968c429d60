package oracle.sqlj.runtime;

import java.sql.SQLException;

/**
 * Reads and binds the values of one type. The position is the physical column of a result set
 * or the JDBC position of a statement parameter.
 */
public interface OraTypeClosure
{
  public Object getObject(OraRTResultSet rs, int pos, Class result, OraTypeInfo info)
    throws SQLException;

  public Object getObject(OraRTStatement stmt, int pos, Class result, OraTypeInfo info)
    throws SQLException;

  public void registerParameter(OraRTStatement stmt, int pos, OraTypeInfo info)
    throws SQLException;

  public void setObject(OraRTStatement stmt, int pos, Object val, OraTypeInfo info)
    throws SQLException;
}
