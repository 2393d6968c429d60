/*
 * Adapts one Java class to Oracle JDBC by finding, through reflection, three methods: a result-set
 * getter, a callable-statement getter and a prepared-statement setter. It then invokes them for
 * each read and bind, and registers OUT parameters with a fixed SQL type. The public constructors
 * chain down to one private constructor that looks up all three Method objects once, so later
 * calls only invoke cached Methods. Constructors that take a base name build the method names by
 * prefixing "get" and "set". Those taking strings first turn a class name and an SQL type name
 * into a Class and a type code.
 */
package oracle.sqlj.runtime;

import java.lang.reflect.Method;
import java.sql.SQLException;

class OraBasicClosure extends OraDynamicClosure {

     private Method     mRSGetter;    // OracleResultSet getter method
     private Method     mCSGetter;    // OracleCallableStatement getter method
     private Method     mPSSetter;    // OraclePreparedStatement setter method
     /**
      * Passed to registerOutParameter for every OUT parameter this closure registers, whatever the
      * Java class.
      */
     private int        mSQLType;     // SQL type of OUT parameter
                                                
    // "Basic" closure constructors
                                                
    public OraBasicClosure (Class outClass) {
        // Resolves to the private (Class, String) constructor, so the base name also serves as the
        // SQL type name.
        this (outClass, baseName(outClass));
    }
                                                
    public OraBasicClosure (Class outClass, int sqlType) {
        this (outClass, sqlType, baseName(outClass), false);
    }
                                                
    public OraBasicClosure (Class outClass, int sqlType, String base) {
        // For example, base "Rowid" gives getRowid on both statement kinds and setRowid for
        // binding.
        this (outClass, sqlType, "get"+base, "get"+base, "set"+base);
    }
                                                
    public OraBasicClosure (Class outClass, int sqlType,
                                   String getRSMeth, String getCSMeth, String setPSMeth) {
        this (outClass, sqlType, getRSMeth, getCSMeth, setPSMeth, false);
    }
                                                
    private OraBasicClosure (Class outClass, int sqlType,
                       String getRSMeth, String getCSMeth, String setPSMeth,
                       boolean optional) {
        mRSGetter = getMethod (RESULT_SET_CLASS,
             getRSMeth, GET_PARAMS);
        mCSGetter = getMethod (CALLABLE_STMT_CLASS,
             getCSMeth, GET_PARAMS);
        // When optional, any Throwable from the setter lookup is swallowed and mPSSetter stays
        // null, which affects only binding. The getter lookups above are never optional, so a
        // failure there leaves the constructor.
        if (optional) {
            try {
                // The setter is looked up with parameters (int, outClass), so its second parameter
                // type must match the Java class this closure handles.
                mPSSetter = getMethod (PREPARED_STMT_CLASS,
               setPSMeth, new Class[] {INT_CLASS, outClass});
            }
            catch (Throwable e) {} // ignore, optional
        } else {
           mPSSetter = getMethod (PREPARED_STMT_CLASS,
               setPSMeth, new Class[] {INT_CLASS, outClass});
        }
        mSQLType = sqlType;
    }
                                                
    public OraBasicClosure (Class outClass, int sqlType, String base,
                                        boolean optional) {
         this (outClass, sqlType, "get"+base, "get"+base,
             "set"+base, optional);
    }
                                                
    private OraBasicClosure (Class outClass, String typeName) {
         // The type name is used twice: once to get the SQL type code and once as the base for the
         // method names.
         this (outClass, getSQLType(typeName), typeName, false);
    }
                                                
    // Oracle-specific closure constructors
                                                
    public OraBasicClosure (String outClassName) {
        this (classForName(outClassName));
    }
                                                
    public OraBasicClosure (String outClassName, String sqlTypeName, String base) {
        this (classForName(outClassName), getSQLType(sqlTypeName), base, false);
    }
                                                
    public OraBasicClosure (String outClassName, String sqlTypeName, String base,
                            boolean optional) {
        // Example from the factory: ("java.sql.ResultSet", "CURSOR", "Cursor", true) looks up
        // getCursor on both statement kinds and an optional setCursor(int, ResultSet).
        this (classForName(outClassName), getSQLType(sqlTypeName),
              base, optional);
    }
                                                
    // Methods for individual operations
                                                
    public Object getObject (OraRTResultSet rtResultSet, int pos, Class result,
                                    OraTypeInfo info) throws SQLException {
        // The position is boxed so it can pass through Method.invoke as the getter's int argument.
        return invoke(mRSGetter, rtResultSet.getOracleResultSet(), new Object []{toInteger(pos)});
    }
                                                
    public Object getObject (OraRTStatement rtCallableStatement, int pos, Class result,
                                    OraTypeInfo info) throws SQLException {
        return invoke(mCSGetter, rtCallableStatement.getOracleCallableStatement(), 
                      new Object []{toInteger(pos)});
    }
                                                
    public void registerParameter (OraRTStatement rtCallableStatement, int pos,
                                    OraTypeInfo info) throws SQLException { 
        // Registration goes through the runtime callable-statement wrapper, while reads and binds
        // use the Oracle statement objects.
        rtCallableStatement.getRTCallableStatement().registerOutParameter(pos, mSQLType);
    }
                                                
    
    public void setObject (OraRTStatement stmt, int pos, Object val,
                                    OraTypeInfo info) throws SQLException {
        // Arguments go in (position, value) order to match the (int, outClass) setter signature
        // fixed at construction.
        invoke(mPSSetter, stmt.getOraclePreparedStatement(),
               new Object[]{toInteger(pos), val});
    }
}
