// Stand-in for the embedded-SQL runtime host: builds iterators and stream values by reflection.
package sqlj.runtime.profile.ref;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;

import sqlj.runtime.profile.Profile;
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.profile.TypeInfo;

public class IterConvertProfile {
  public static class IterConvertStatement {
    /** Calls the public constructor of cls that takes params. */
    public static Object construct(Class cls, Class[] params, Object[] args) throws SQLException {
      try {
        return cls.getConstructor(params).newInstance(args);
      } catch (InvocationTargetException e) {
        if (e.getCause() instanceof SQLException) {
          throw (SQLException) e.getCause();
        }
        throw new SQLException("cannot construct " + cls.getName() + ": " + e.getCause(), e.getCause());
      } catch (ReflectiveOperationException e) {
        throw new SQLException("cannot construct " + cls.getName() + ": " + e, e);
      }
    }

    /** An instance of the iterator class that type names, reading rs. */
    public static Object createIterator(Profile profile, TypeInfo type, RTResultSet rs)
        throws SQLException {
      return construct(profile.getJavaType(type), new Class[] {RTResultSet.class}, new Object[] {rs});
    }
  }
}
