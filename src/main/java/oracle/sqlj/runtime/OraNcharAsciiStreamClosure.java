package oracle.sqlj.runtime;

import java.io.InputStream;
import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Types;

import sqlj.runtime.profile.ref.IterConvertProfile;

/**
  Nchar Ascii Stream Closure
  <p>
  Reads values as ASCII streams wrapped in the desired stream type,
  and writes NcharAsciiStream values as ASCII streams.
  */
////////////////////////////////////////////////////////////////////////////////
// class OraNcharAsciiStreamClosure
////////////////////////////////////////////////////////////////////////////////

class OraNcharAsciiStreamClosure 
extends OraStreamClosure
{

  OraNcharAsciiStreamClosure()
  {
    super("getAsciiStream", Types.LONGVARCHAR);
  }
  
  
  public Object getObject(OraRTResultSet sqlj_rs, int column, 
    Class desired_type, OraTypeInfo typeInfo) throws SQLException
  {
    InputStream istr = sqlj_rs.getOracleResultSet().getAsciiStream(column);
    // A SQL NULL gives a null result, with no stream wrapper built.
    if (istr == null) return null;

    return IterConvertProfile.IterConvertStatement.construct(desired_type, 
      OraStreamClosure.STREAM_CONSTRUCTOR_PARAMS, new Object[] { istr });
  }

  public Object getObject(OraRTStatement sqlj_stmt, int index, 
    Class desired_type, OraTypeInfo typeInfo) throws SQLException
  {
    CallableStatement ocs = sqlj_stmt.getOracleCallableStatement();
    Object[] args = new Object[1];
    // The statement's stream getter is called reflectively with the index boxed as an Integer.
    args[0] = toInteger(index);
    Object istr = invoke(m_stmtGetter, ocs, args);
    if (istr == null) return null;

    // The same array is reused as the one-element argument for the wrapper constructor.
    args[0] = istr;

    return IterConvertProfile.IterConvertStatement.construct(desired_type, 
      OraStreamClosure.STREAM_CONSTRUCTOR_PARAMS, args);
  }

  public void setObject(OraRTStatement sqlj_stmt, int index, Object obj, 
    OraTypeInfo typeInfo) throws SQLException
  {
    // obj must be an NcharAsciiStream or null. Any other type fails the cast, and its own length
    // is used for the bind.
    if (obj == null) { super.setObject(sqlj_stmt, index, obj, typeInfo); return; }
    NcharAsciiStream sqlj_stream = (NcharAsciiStream) obj;
    sqlj_stmt.getOraclePreparedStatement().setAsciiStream(index,
      sqlj_stream.getInputStream(), sqlj_stream.getLength());
  }

}
