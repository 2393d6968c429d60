package oracle.sqlj.runtime;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * The closure of the types that need no driver extension: values go through plain JDBC
 * getObject, setObject and setNull, and OUT parameters are registered by their SQL type.
 */
public class OraTypeClosureImpl implements OraTypeClosure
{
  /** Fills every slot that no closure table sets, and slot 0 for illegal types. */
  static final OraTypeClosureImpl DEFAULT_CLOSURE = new OraTypeClosureImpl();

  public Object getObject(OraRTResultSet rs, int pos, Class result, OraTypeInfo info)
    throws SQLException
  {
    return rs.getOracleResultSet().getObject(pos);
  }

  public Object getObject(OraRTStatement stmt, int pos, Class result, OraTypeInfo info)
    throws SQLException
  {
    return stmt.getOracleCallableStatement().getObject(pos);
  }

  public void registerParameter(OraRTStatement stmt, int pos, OraTypeInfo info)
    throws SQLException
  {
    // Object types are registered together with their type name.
    String typeName = info.getSQLObjectTypeName();
    if (typeName == null)
      stmt.getRTCallableStatement().registerOutParameter(pos, info.getSQLType());
    else
      OraRTStatement.registerOutParameter(stmt.getOracleCallableStatement(), pos,
        info.getSQLType(), typeName);
  }

  public void setObject(OraRTStatement stmt, int pos, Object val, OraTypeInfo info)
    throws SQLException
  {
    PreparedStatement ps = stmt.getOraclePreparedStatement();
    if (val == null)
      ps.setNull(pos, info.getSQLType());
    else
      ps.setObject(pos, val);
  }
}
