/*
 * Binds and fetches PL/SQL index-by tables as Java arrays through Oracle statement methods reached
 * by reflection. The static Method fields are resolved once per class. Each call that uses one
 * checks it for null and raises an error naming the missing method. Reads from a result set are
 * not supported. OUT parameters and inputs both carry the table size from typeInfo and an element
 * code packed from the SQL object type name. Statement reads pick a driver getter by the component
 * type of the requested array.
 */
package oracle.sqlj.runtime;

import java.lang.reflect.Method;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import oracle.sql.Datum;

import sqlj.runtime.error.ProfileRefErrors;

class OraPLSQLIndexTableClosure
extends OraDynamicClosure
{

  private static Method RegisterIndexTableOutParameter = 
    getMethod(CALLABLE_STMT_CLASS,
  "registerIndexTableOutParameter", new Class[] { Integer.TYPE, Integer.TYPE,
  Integer.TYPE, Integer.TYPE });
  
  private static Method SetPlsqlIndexTable = 
    getMethod(PREPARED_STMT_CLASS, "setPlsqlIndexTable", new Class[] {
    Integer.TYPE, 
    Object.class,
    Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE });
  
  private static Method GetPlsqlIndexTable = 
    getMethod(CALLABLE_STMT_CLASS, "getPlsqlIndexTable", new Class[] {
    Integer.TYPE });
  
  private static Method GetPlsqlIndexTableWithClass =
    getMethod(CALLABLE_STMT_CLASS, "getPlsqlIndexTable", new Class[] {
    Integer.TYPE, 
    Class.class
  });
  
  private static Method GetOraclePlsqlIndexTable =
    getMethod(CALLABLE_STMT_CLASS, "getOraclePlsqlIndexTable", 
      new Class[] { Integer.TYPE } );

  public Object getObject(OraRTResultSet sqlj_rs, int column, 
    Class desired_type, OraTypeInfo typeInfo) throws SQLException
  {
    // Reading an index table from a result set column always raises this error; the null return is
    // reached only if the raise returns.
    String debug_info = RESULT_SET_CLASS.getName()+".getPlsqlIndexTable(int)";
    ProfileRefErrors.raise_EXCEPTION_IN_METHOD(debug_info, 
      new NoSuchMethodException(debug_info));
    return null;
  }
    
  public Object getObject(OraRTStatement sqlj_stmt, int index,
    Class desired_type, OraTypeInfo typeInfo) throws SQLException
  {
    CallableStatement ocs = sqlj_stmt.getOracleCallableStatement();
    // desired_type must be an array class, because its component type selects the fetch path.
    Class elt_class = desired_type.getComponentType();
    String elt_classname = elt_class.getName();
    
    // String and BigDecimal arrays use the one-argument getter, and its result is returned as is.
    if (elt_classname.equals("java.lang.String") ||
        elt_classname.equals("java.math.BigDecimal"))
    {
      if (GetPlsqlIndexTable == null)
      {
        String debug_info 
          = CALLABLE_STMT_CLASS.getName()
          + ".getPlsqlIndexTable(int)";
        ProfileRefErrors.raise_EXCEPTION_IN_METHOD(debug_info, 
          new NoSuchMethodException(debug_info));
      }
      return invoke(GetPlsqlIndexTable, ocs, new Object[] 
                { toInteger(index) });
    }
    else if (elt_classname.startsWith("oracle.sql."))
    {

      // Get the oracle.sql.Datum[] directly from the statement,
      // then build the array of NUMBER or CHAR, if possible.
      // otherwise just give a Datum[] back to the user.
      if (GetOraclePlsqlIndexTable == null)
      {
        String debug_info 
          = CALLABLE_STMT_CLASS.getName()
          + ".getOraclePlsqlIndexTable(int)";
        ProfileRefErrors.raise_EXCEPTION_IN_METHOD(debug_info, 
          new NoSuchMethodException(debug_info));
      }
      oracle.sql.Datum[] idxtab 
        = (Datum[]) invoke(GetOraclePlsqlIndexTable, ocs,
           new Object[] { toInteger(index) });
      if (idxtab == null) return null;
      
      if (elt_classname.equals("oracle.sql.NUMBER"))
      {
        oracle.sql.NUMBER[] nums = new oracle.sql.NUMBER[idxtab.length];
        // The copy narrows Datum[] to the requested element type; an element of another Datum
        // subclass makes System.arraycopy throw ArrayStoreException.
        System.arraycopy(idxtab, 0, nums, 0, nums.length);
        return nums;
      }
      else if (elt_classname.equals("oracle.sql.CHAR"))
      {
        oracle.sql.CHAR[] chars = new oracle.sql.CHAR[idxtab.length];
        System.arraycopy(idxtab, 0, chars, 0, chars.length);
        return chars;
      }
      else
        return idxtab;
    }
    else
    {          
      // Any other element class is passed, as the class itself, to the two-argument getter.
      if (GetPlsqlIndexTableWithClass == null)
      {
        String debug_info 
          = CALLABLE_STMT_CLASS.getName()
          + ".getPlsqlIndexTable(int,Class)";
        ProfileRefErrors.raise_EXCEPTION_IN_METHOD(debug_info, 
          new NoSuchMethodException(debug_info));
      }
      return invoke(GetPlsqlIndexTableWithClass, ocs, new Object[] 
                  { toInteger(index), elt_class });
    }
  }
    

  public void registerParameter(OraRTStatement sqlj_stmt, int index,
    OraTypeInfo typeInfo) throws SQLException
  {
    String objName = typeInfo.getSQLObjectTypeName();
    // Packs the object type name into an int, each character shifting the previous value by 65536;
    // for "AB" that is 65*65536+66 = 4259906. Because int arithmetic wraps, only the last two
    // characters decide the value for longer names. A null name leaves 0.
    int elt_typecode = 0;
    if (objName != null)
    {
      elt_typecode = objName.charAt(0);
      for (int i=1; i<objName.length(); ++i)
      {
        elt_typecode = (elt_typecode * 65536) + objName.charAt(i);
      }
    }
 
    if (RegisterIndexTableOutParameter == null)
    {
      String debug_info 
        = CALLABLE_STMT_CLASS.getName()
        + ".registerIndexTableOutParameter(int,int,int,int)";
      ProfileRefErrors.raise_EXCEPTION_IN_METHOD(debug_info, 
        new NoSuchMethodException(debug_info));
    }
    
    // The type size is passed negated, so a size of 10 goes as -10; it is followed by the SQL type
    // and the packed element code.
    invoke(RegisterIndexTableOutParameter, 
      sqlj_stmt.getOracleCallableStatement(), 
      new Object[] { toInteger(index),
        toInteger(-typeInfo.getTypeSize()),
        toInteger(typeInfo.getSQLType()),
        toInteger(elt_typecode) });
  }
    

  public void setObject(OraRTStatement sqlj_stmt, int index, Object obj, 
    OraTypeInfo typeInfo) throws SQLException
  {
    PreparedStatement jps = sqlj_stmt.getOraclePreparedStatement();
    if (obj == null)
    {
      ProfileRefErrors.raise_CANNOT_SET_INDEX_TABLE_NULL();
    }
    else
    {
      // Array.getLength requires obj to be an array; any other object throws
      // IllegalArgumentException.
      int maxsize = java.lang.reflect.Array.getLength(obj);
      // curlen is the larger of the array length and the declared type size. A 3-element array
      // with type size 10 gives curlen 10 and maxsize 3.
      int curlen = maxsize < typeInfo.getTypeSize() 
                 ? typeInfo.getTypeSize() : maxsize;
      
      String objName = typeInfo.getSQLObjectTypeName();
      int objCode = 0;
      if (objName != null)
      {
        // Uses the same packing as registerParameter, so both directions send the same code for
        // one type name.
        objCode = objName.charAt(0);
        for (int i=1; i<objName.length(); ++i)
        {
          objCode = (objCode * 65536) + objName.charAt(i);
        }
      }
      
      if (SetPlsqlIndexTable == null)
      {
        String debug_info 
          = PREPARED_STMT_CLASS.getName()
          + ".setPlsqlIndexTable(int,Object,int,int,int,int)";
        ProfileRefErrors.raise_EXCEPTION_IN_METHOD(debug_info, 
          new NoSuchMethodException(debug_info));
      }
      
      // The arguments go in the order index, array, curlen, maxsize, SQL type, element code,
      // matching the looked-up parameter list.
      invoke(SetPlsqlIndexTable, jps,
        new Object[] { 
          toInteger(index),
          obj,
          toInteger(curlen),
          toInteger(maxsize),
          toInteger(typeInfo.getSQLType()),
          toInteger(objCode) });
    }
  }
  
}
