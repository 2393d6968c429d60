package oracle.sqlj.runtime;

import java.lang.reflect.Constructor;
import java.sql.SQLException;
import java.sql.Types;

import sqlj.runtime.error.ProfileRefErrors;

/**
  NString Closure.
  <p>

  This class represents closure for oracle.sql.NString values, which are
  read and written as Strings.  The NString class is reached through
  reflection.
  */
////////////////////////////////////////////////////////////////////////////////
// class OraNStringClosure
////////////////////////////////////////////////////////////////////////////////


class OraNStringClosure
  extends    OraDynamicClosure
{

  private Constructor m_constr;

  public OraNStringClosure()
  {
    try 
    {
      // Needs a public NString(String) constructor. If the class or constructor is missing, every
      // getObject of a non-null value raises an error.
      m_constr = Class.forName("oracle.sql.NString").getConstructor(
        new Class[] 
        { String.class }
      );
    } 
    catch (Exception e) { m_constr = null; }
  }

  public Object getObject(OraRTResultSet sqlj_rs, int column, 
    Class desired_type, OraTypeInfo typeInfo) throws SQLException
  {
    String sval = sqlj_rs.getOracleResultSet().getString(column);
    if (sval == null) return null;
    // A missing constructor or a failed construction raises an error.
    try { return m_constr.newInstance(new Object[] {sval}); }
    catch (Exception e)
    { ProfileRefErrors.raise_EXCEPTION_IN_METHOD("oracle.sql.NString(java.lang.String)", e); return null; }
  }

  public Object getObject(OraRTStatement sqlj_stmt, int index, 
    Class desired_type, OraTypeInfo typeInfo) throws SQLException
  {
    String sval = sqlj_stmt.getString(index);
    if (sval == null) return null;
    try { return m_constr.newInstance(new Object[] {sval}); }
    catch (Exception e)
    { ProfileRefErrors.raise_EXCEPTION_IN_METHOD("oracle.sql.NString(java.lang.String)", e); return null; }
  }
    
  public void registerParameter(OraRTStatement sqlj_stmt, int index,
    OraTypeInfo typeInfo) throws SQLException
  {
    // The value is fetched back with getString and wrapped, so it is registered as plain CHAR.
    sqlj_stmt.getRTCallableStatement().registerOutParameter(
      index, Types.CHAR);
  }

  public void setObject(OraRTStatement sqlj_stmt, int index, Object obj, 
    OraTypeInfo typeInfo) throws SQLException
  {
    // Its toString() text is what gets bound; null binds as SQL NULL.
    sqlj_stmt.setString(index, obj == null ? null : obj.toString());
  }

}
