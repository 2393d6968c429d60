package oracle.sqlj.runtime;

import java.lang.reflect.Constructor;
import java.sql.SQLException;

import sqlj.runtime.error.ProfileRefErrors;

/**
  NChar Closure.
  <p>

  This class represents closure for Oracle national character types.
  The base value is read as usual and then wrapped in the matching
  oracle.sql.N class.
  */
////////////////////////////////////////////////////////////////////////////////
// class OraNCharClosure
////////////////////////////////////////////////////////////////////////////////

class OraNCharClosure extends OraBasicClosure
{

// constructor for reflectively creating the
// Oracle N object from the base object.

  private Constructor m_constr;

  public OraNCharClosure(String fullTypeName)
  {
    super(fullTypeName);
    // Keeps only the simple name. For example, "oracle.sql.CHAR" gives "CHAR", and the wrapper
    // class looked up is "oracle.sql.NCHAR".
    String className = fullTypeName.substring(
      fullTypeName.lastIndexOf(".")+1);
    try 
    {
      // The wrapper must have a public constructor taking the base type. If any lookup fails,
      // m_constr stays null.
      m_constr = Class.forName("oracle.sql.N"+className).
        getConstructor(
          new Class[] { Class.forName(fullTypeName) });
    } 
    catch (Exception e) {} // in this case, m_constr will remain null
  }

  public Object getObject(OraRTResultSet sqlj_rs, int column, 
    Class desired_type, OraTypeInfo typeInfo) throws SQLException
  {
    Object o = super.getObject(sqlj_rs, column, desired_type, typeInfo);
    // SQL NULL reads as null. With m_constr null, or if the constructor throws, an error naming
    // the wrapper class is raised.
    if (o == null) return null;
    try {return m_constr.newInstance(new Object[] {o}); }
    catch (Exception e)
    {
      ProfileRefErrors.raise_EXCEPTION_IN_METHOD("oracle.sql.N" + baseName(o.getClass()), e);
      return null;
    }
  }

  public Object getObject(OraRTStatement sqlj_stmt, int index,
    Class desired_type, OraTypeInfo typeInfo) throws SQLException
  {
    Object o = super.getObject(sqlj_stmt, index, desired_type, typeInfo);
    if (o == null) return null;
    try {return m_constr.newInstance(new Object[] {o}); }
    catch (Exception e)
    {
      ProfileRefErrors.raise_EXCEPTION_IN_METHOD("oracle.sql.N" + baseName(o.getClass()), e);
      return null;
    }
  }

}
