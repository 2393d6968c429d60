/*
 * Reads and binds Oracle custom-datum values, which are built from database data through a factory
 * that the target class supplies from a static method. The callable-statement getter and the
 * prepared-statement setter are found by reflection once, when the class initializes, and are
 * shared by all instances. Result-set reads call the Oracle result set directly. OUT registration
 * and null binding pass the SQL object type name whenever the type info has one.
 */
package oracle.sqlj.runtime;

import java.lang.reflect.Method;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import oracle.sql.CustomDatumFactory;

import sqlj.runtime.error.ProfileRefErrors;

class OraCustomDatumClosure extends OraDynamicClosure {

    /**
     * Resolved at class initialization; the null check in getObject handles the case where this
     * lookup yields null.
     */
    private static Method     getCustomDatum =
        getMethod (CALLABLE_STMT_CLASS,
             "getCustomDatum",
             getParams( new String[] {"int", "oracle.sql.CustomDatumFactory"}));

    private static Method     setCustomDatum =
        getMethod (PREPARED_STMT_CLASS,
             "setCustomDatum",
             getParams( new String[] {"int", "oracle.sql.CustomDatum"}));

    /**
     * Asks the target class for its factory through a static no-argument getFactory. When that
     * lookup raises NoSuchMethodError, it falls back to getCustomDatumFactory.
     */
    private CustomDatumFactory getFactory (Class result) throws SQLException {
       try { 
          return  (CustomDatumFactory)invokeStaticRecurse(result, "getFactory", NO_PARAMS, NO_ARGS);
       } catch (NoSuchMethodError e) {
          return  (CustomDatumFactory)invokeStaticRecurse(result, "getCustomDatumFactory", NO_PARAMS, NO_ARGS);
       }
    }
                                                              
    public Object getObject (OraRTResultSet rtResultSet, int pos, Class result,
                                    OraTypeInfo info) throws SQLException {
        return rtResultSet.getOracleResultSet().getCustomDatum(
            pos,  getFactory(result));
    }
                                                              
    public Object getObject (OraRTStatement rtCallableStatement, int pos, Class result,
                             OraTypeInfo info) throws SQLException {

        CallableStatement stmt = rtCallableStatement.getOracleCallableStatement();
        if (getCustomDatum == null) {
            String methodName = CALLABLE_STMT_CLASS.getName()+".getCustomDatum(int,oracle.sql.CustomDatumFactory)";
            // Reports the missing method with its full signature, e.g. "<statement
            // class>.getCustomDatum(int,oracle.sql.CustomDatumFactory)", before any reflective
            // call is tried.
            ProfileRefErrors.raise_EXCEPTION_IN_METHOD(methodName, new NoSuchMethodException(methodName));
        }
        // The factory is fetched again on each call, from the result class the caller asked for.
        return invoke(getCustomDatum, stmt,
           new Object []{toInteger(pos), getFactory(result)});
    }
    
    public void registerParameter (OraRTStatement rtCallableStatement, int pos,
                                    OraTypeInfo info) throws SQLException { 
        // Object types carry an SQL type name and are registered with it;
        // all others are registered by SQL type only.

        String sqlType = info.getSQLObjectTypeName();

        // A null type name means a plain SQL type, registered by its code alone.
        if (sqlType == null) {
            rtCallableStatement.getRTCallableStatement().registerOutParameter(pos, info.getSQLType()); 
        } else {
            OraRTStatement.registerOutParameter (rtCallableStatement.getOracleCallableStatement(), 
            pos, info.getSQLType(), sqlType);
        }
    }
                                                              
    public void setObject (OraRTStatement rtPreparedStatement, int pos, Object val,
                                    OraTypeInfo info) throws SQLException {
        PreparedStatement stmt = rtPreparedStatement.getOraclePreparedStatement();
        // Only non-null values go through setCustomDatum; a null is bound with setNull, so no
        // datum object is needed.
        if (val != null) {
            if (setCustomDatum == null) {
                String methodName = PREPARED_STMT_CLASS.getName()+".setCustomDatum(int,oracle.sql.CustomDatum)";
                ProfileRefErrors.raise_EXCEPTION_IN_METHOD(methodName, new NoSuchMethodException(methodName));
            }
            invoke(setCustomDatum, stmt,
              new Object[]{toInteger(pos), val});
        } else {
            String typeName = info.getSQLObjectTypeName();
            if (typeName != null) {
                // Object types need their type name in setNull; other types use only the SQL type
                // code.
                OraRTStatement.setNull (stmt, pos, info.getSQLType(), typeName);
            } else {
                stmt.setNull (pos, info.getSQLType());
            }
        }
    }
}
