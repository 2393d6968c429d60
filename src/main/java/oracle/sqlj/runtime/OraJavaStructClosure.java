/*
 * Moves values of SQL type code 2008 between JDBC and SQLJ. Reads return the driver's getObject
 * result unchanged, OUT parameters are registered with code 2008 and the SQL object type name from
 * typeInfo, and inputs are bound with setObject under the same code.
 */
package oracle.sqlj.runtime;

import java.sql.PreparedStatement;
import java.sql.SQLException;

////////////////////////////////////////////////////////////////////////////////
// class OraJavaStructClosure
////////////////////////////////////////////////////////////////////////////////

/**
  This class is used for handling Java struct values (SQL type code 2008).
  */

class OraJavaStructClosure extends OraDynamicClosure
{
    
  public Object getObject(OraRTResultSet sqlj_rs, int column, 
    Class desired_type, OraTypeInfo typeInfo) throws SQLException
  {
    return sqlj_rs.getOracleResultSet().getObject(column);
  }
    
  public Object getObject(OraRTStatement sqlj_stmt, int index,
    Class desired_type, OraTypeInfo typeInfo) throws SQLException
  {
    return sqlj_stmt.getOracleCallableStatement().getObject(index);
  }

  public void registerParameter(OraRTStatement sqlj_stmt, int index,
    OraTypeInfo typeInfo) throws SQLException
  {
    OraRTStatement.registerOutParameter(
      sqlj_stmt.getOracleCallableStatement(), index,
      2008,
      typeInfo.getSQLObjectTypeName());
  }

  public void setObject(OraRTStatement sqlj_stmt, int index, Object obj, 
    OraTypeInfo typeInfo) throws SQLException
  {
    PreparedStatement ops = sqlj_stmt.getOraclePreparedStatement();
    // A null is bound as a typed NULL that carries the SQL object type name from typeInfo, while
    // the non-null bind passes only the type code.
    if (obj == null)
    {
      OraRTStatement.setNull(ops, index,
        2008, typeInfo.getSQLObjectTypeName());
    }
    else
    {
      ops.setObject(index, obj, 2008);
    }
  }
  
}
