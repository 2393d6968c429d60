package oracle.sqlj.runtime;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.sql.SQLException;
import java.sql.Types;

import sqlj.runtime.error.ProfileRefErrors;

/**
 * Base of the closures that reach driver methods by reflection, with the lookups and the calls
 * they share. Lookups give null for a method the driver lacks, so that the closures and the
 * statement classes can be built against any driver version.
 */
abstract class OraDynamicClosure extends OraTypeClosureImpl
{
  static final Class RESULT_SET_CLASS = classForName("oracle.jdbc.driver.OracleResultSet");
  static final Class CALLABLE_STMT_CLASS = classForName("oracle.jdbc.driver.OracleCallableStatement");
  static final Class PREPARED_STMT_CLASS = classForName("oracle.jdbc.driver.OraclePreparedStatement");
  static final Class STMT_CLASS = classForName("oracle.jdbc.driver.OracleStatement");
  static final Class CONNECTION_CLASS = classForName("oracle.jdbc.driver.OracleConnection");

  static final Class INT_CLASS = int.class;
  static final Class[] GET_PARAMS = { INT_CLASS };
  static final Class[] NO_PARAMS = {};
  static final Object[] NO_ARGS = {};

  static Class classForName(String name)
  {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /** The public method, or null when it is absent or the parameter types are unknown. */
  static Method getMethod(Class cls, String name, Class[] params)
  {
    if (params == null)
      return null;
    try {
      return cls.getMethod(name, params);
    }
    catch (NoSuchMethodException e) {
      return null;
    }
  }

  static Method getMethodInstance(Class cls, String name, Class[] params)
  {
    return getMethod(cls, name, params);
  }

  /** The public method of the class or its supertypes; throws when there is none. */
  static Method getMethodRecurse(Class cls, String name, Class[] params)
    throws NoSuchMethodException
  {
    return cls.getMethod(name, params);
  }

  /** The classes of the named types ("int" and the other primitives included), or null. */
  static Class[] getParams(String[] names)
  {
    Class[] params = new Class[names.length];
    for (int i = 0; i < names.length; i++) {
      switch (names[i]) {
        case "int": params[i] = int.class; break;
        case "long": params[i] = long.class; break;
        case "short": params[i] = short.class; break;
        case "byte": params[i] = byte.class; break;
        case "boolean": params[i] = boolean.class; break;
        case "float": params[i] = float.class; break;
        case "double": params[i] = double.class; break;
        default:
          try {
            params[i] = Class.forName(names[i]);
          }
          catch (ClassNotFoundException e) {
            return null;
          }
      }
    }
    return params;
  }

  /**
   * Calls the method. An SQLException it throws comes through as it is; any other failure
   * becomes an SQLException naming the method.
   */
  static Object invoke(Method m, Object target, Object[] args) throws SQLException
  {
    try {
      return m.invoke(target, args);
    }
    catch (InvocationTargetException e) {
      Throwable cause = e.getCause();
      if (cause instanceof SQLException)
        throw (SQLException) cause;
      ProfileRefErrors.raise_EXCEPTION_IN_METHOD(m.toString(),
        cause instanceof Exception ? (Exception) cause : e);
    }
    catch (IllegalAccessException | IllegalArgumentException e) {
      ProfileRefErrors.raise_EXCEPTION_IN_METHOD(m.toString(), e);
    }
    return null;
  }

  /**
   * Calls a static method of the class or of one of its superclasses.
   *
   * @exception NoSuchMethodError when none of them declares it
   */
  static Object invokeStaticRecurse(Class cls, String name, Class[] params, Object[] args)
    throws SQLException
  {
    for (Class c = cls; c != null; c = c.getSuperclass()) {
      try {
        Method m = c.getDeclaredMethod(name, params);
        if (Modifier.isStatic(m.getModifiers()))
          return invoke(m, null, args);
      }
      catch (NoSuchMethodException e) {
        // look in the superclass
      }
    }
    throw new NoSuchMethodError(cls.getName() + "." + name + "()");
  }

  static Integer toInteger(int i)
  {
    return Integer.valueOf(i);
  }

  static Boolean toBoolean(boolean b)
  {
    return Boolean.valueOf(b);
  }

  /** The simple class name: oracle.sql.NUMBER gives NUMBER. */
  static String baseName(Class cls)
  {
    return cls.getSimpleName();
  }

  /**
   * The type code of a driver type name. JDBC's code where JDBC has the type; the driver's own
   * codes for CURSOR (-10), BFILE (-13), OPAQUE (2007) and TIMESTAMPLTZ (-102).
   */
  static int getSQLType(String typeName)
  {
    switch (typeName) {
      case "CURSOR": return -10;
      case "ROWID": return Types.ROWID;
      case "BLOB": return Types.BLOB;
      case "CLOB": return Types.CLOB;
      case "BFILE": return -13;
      case "REF": return Types.REF;
      case "STRUCT": return Types.STRUCT;
      case "ARRAY": return Types.ARRAY;
      case "NUMBER": return Types.NUMERIC;
      case "DATE": return Types.DATE;
      case "CHAR": return Types.CHAR;
      case "RAW": return Types.VARBINARY;
      case "OPAQUE": return 2007;
      case "TIMESTAMP": return Types.TIMESTAMP;
      case "TIMESTAMPTZ": return Types.TIMESTAMP_WITH_TIMEZONE;
      case "TIMESTAMPLTZ": return -102;
      default: return Types.OTHER;
    }
  }
}
