/*
 * Reads and writes values of classes that supply an oracle.sql.ORADataFactory. Reads look up the
 * factory on the desired Java class through getFactory and pass it to the driver's getORAData:
 * directly on result sets, and by reflection on callable statements. Writes bind non-null objects
 * through a reflective setORAData and bind nulls through setNull. Both reflective Methods are
 * looked up once per class and are checked for null before use; when one is null, an error naming
 * the missing method is raised.
 */
package oracle.sqlj.runtime;

import java.lang.reflect.Method;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import oracle.sql.ORADataFactory;

import sqlj.runtime.error.ProfileRefErrors;

////////////////////////////////////////////////////////////////////////////////
// class OraORADataClosure
////////////////////////////////////////////////////////////////////////////////

/**
  This class is used for handling Oracle's ORAData interface.
  */

class OraORADataClosure extends OraDynamicClosure
{

  /**
   * Resolved once when the class is initialized and shared by all instances; getObject checks it
   * for null before invoking it.
   */
  private static Method getORAData = getMethod(
      CALLABLE_STMT_CLASS, "getORAData", getParams(new String[] {"int", 
  "oracle.sql.ORADataFactory"}));
  private static Method setORAData = getMethod(
    PREPARED_STMT_CLASS, "setORAData", getParams(new String[] {"int",
  "oracle.sql.ORAData"}));



  /** Obtains the ORADataFactory of the given class through its static
    getORADataFactory() method, falling back to getFactory() when that
    method is missing.
      */


  private ORADataFactory getFactory(Class javaClass) throws SQLException
  {
    try
    {
      return (ORADataFactory ) invokeStaticRecurse(javaClass, 
        "getORADataFactory", NO_PARAMS, NO_ARGS);
    }
    catch(NoSuchMethodError nsme)
    {
      // Only NoSuchMethodError triggers this fallback, and any other failure from the first lookup
      // propagates unchanged.
      return (ORADataFactory ) invokeStaticRecurse(javaClass, 
        "getFactory", NO_PARAMS, NO_ARGS);
    }
  }

  ////////////////////////////////////////////////////////////////////////////////
  // ----    INSTANCE METHODS OVERRIDDEN ----
  ////////////////////////////////////////////////////////////////////////////////
   
  ////////////////////////////////////////////////////////////////////////////////
  // ReadJDBC closures
  ////////////////////////////////////////////////////////////////////////////////
  
  public Object getObject(OraRTResultSet sqlj_rs, int column, 
    Class desired_type, OraTypeInfo typeInfo) throws SQLException
  {
    // The factory is looked up again from desired_type on every read and is not cached.
    return sqlj_rs.getOracleResultSet().getORAData(column, getFactory(desired_type));
  }
    
  public Object getObject(OraRTStatement sqlj_stmt, int index,
    Class desired_type, OraTypeInfo typeInfo) throws SQLException
  {
    CallableStatement ocs = sqlj_stmt.getOracleCallableStatement();
    if (getORAData == null)
    {
      String debug_info 
        = CALLABLE_STMT_CLASS.getName()
        + ".getORAData(int,oracle.sql.ORADataFactory)";
      ProfileRefErrors.raise_EXCEPTION_IN_METHOD(debug_info, 
        new NoSuchMethodException(debug_info));
    }
    // The index is boxed to an Integer because the call goes through reflection.
    return invoke(getORAData, ocs, new Object[] { toInteger(index),
      getFactory(desired_type) });
  }

  ////////////////////////////////////////////////////////////////////////////////
  // WriteJDBC closures
  ////////////////////////////////////////////////////////////////////////////////
    
  public void registerParameter(OraRTStatement sqlj_stmt, int index,
    OraTypeInfo typeInfo) throws SQLException
  {
    String objName = typeInfo.getSQLObjectTypeName();
    // Without an object type name the parameter is registered by SQL type code alone; with one,
    // the name is passed along with the code.
    if (objName == null)
      sqlj_stmt.getRTCallableStatement().registerOutParameter(index, 
        typeInfo.getSQLType());
    else
    {
      OraRTStatement.registerOutParameter(
        sqlj_stmt.getOracleCallableStatement(), index,
        typeInfo.getSQLType(), objName);
    }
  }

  public void setObject(OraRTStatement sqlj_stmt, int index, Object obj, 
    OraTypeInfo typeInfo) throws SQLException
  {
    PreparedStatement jps = sqlj_stmt.getOraclePreparedStatement();
    // Null and non-null values take different paths because setORAData is given an object. A null
    // is bound as a typed NULL, named when typeInfo supplies an object type name.
    if (obj == null)
    {
      String objName = typeInfo.getSQLObjectTypeName();
      if (objName == null)
      {
        jps.setNull(index, typeInfo.getSQLType());
      }
      else
      {
        OraRTStatement.setNull(jps, index, typeInfo.getSQLType(),
          objName);
      }
    }
    else 
    {
      if (setORAData == null)
      {
        String debug_info 
          = PREPARED_STMT_CLASS.getName()
          + ".setORAData(int,oracle.sql.ORAData)";
        ProfileRefErrors.raise_EXCEPTION_IN_METHOD(debug_info, 
          new NoSuchMethodException(debug_info));
      }
      invoke(setORAData, jps, new Object[] {toInteger(index), obj});
    }
  }
  
}
