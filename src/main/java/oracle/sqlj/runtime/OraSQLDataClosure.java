/*
 * Maps SQLData values between the SQLJ runtime and JDBC. Both getObject methods build a one-entry
 * type map from the column's SQL object type name to the requested Java class and pass it to
 * OraRTStatement helpers. Registration and null binds pass the type name only when typeInfo has
 * one.
 */
package oracle.sqlj.runtime;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Hashtable;

import oracle.jdbc.driver.OracleResultSet;

/**
 * A closure used for SQLData values.
 */

class OraSQLDataClosure extends OraDynamicClosure {
  
  public Object getObject (OraRTResultSet stmt, int col, Class type,
                           OraTypeInfo typeInfo)
    throws SQLException {
    OracleResultSet oRSet = stmt.getOracleResultSet();
    
    Hashtable map = new Hashtable();
    String tName = typeInfo.getSQLObjectTypeName();
    
    // Hashtable rejects null keys, so reads need a non-null object type name, unlike
    // registerParameter and setObject, which handle null.
    map.put(tName, type);
    
    return OraRTStatement.rsGetObjectMap(oRSet, col, map);
  }
  
  public Object getObject (OraRTStatement stmt, int col, Class type,
                           OraTypeInfo typeInfo)
    throws SQLException {
    CallableStatement oCStmt = stmt.getOracleCallableStatement();
    
    Hashtable map = new Hashtable();
    String tName = typeInfo.getSQLObjectTypeName();
    
    map.put(tName, type);
    
    return OraRTStatement.stGetObjectMap(oCStmt, col, map);
  }
  
  public void registerParameter (OraRTStatement stmt, int parNb,
                                 OraTypeInfo typeInfo)
    throws SQLException {
    String tName = typeInfo.getSQLObjectTypeName();
    
    // Without a type name, registration falls back to the plain SQL type code on the runtime
    // callable statement.
    if (tName == null)
      stmt.getRTCallableStatement().
        registerOutParameter(parNb, typeInfo.getSQLType());
    else
      OraRTStatement.registerOutParameter
        (stmt.getOracleCallableStatement(),
         parNb, typeInfo.getSQLType(), tName);
  }
  
  public void setObject (OraRTStatement stmt, int parNb, Object val,
                         OraTypeInfo typeInfo)
    throws SQLException {
    PreparedStatement oPStmt = stmt.getOraclePreparedStatement();
    
    // Only null binds need the object type name; non-null values go through setObject with the SQL
    // type alone.
    if (val == null)
    {
      String tName = typeInfo.getSQLObjectTypeName();
      
      if (tName == null)
        oPStmt.
          setNull(parNb, typeInfo.getSQLType());
      else
        OraRTStatement.setNull
          (oPStmt, parNb, typeInfo.getSQLType(), tName);
    }
    else
      oPStmt.setObject(parNb,val,typeInfo.getSQLType());
  }
}
