/*
 * Reads Unicode stream values as an InputStream wrapped in the caller's desired stream class, and
 * binds NcharUnicodeStream wrappers as inputs. Result set columns are read directly, while
 * callable statement OUT parameters go through the reflective getter m_stmtGetter. The constructor
 * passes the getter name getUnicodeStream and Types.LONGVARCHAR to OraStreamClosure.
 */
package oracle.sqlj.runtime;

import java.io.InputStream;
import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Types;

import sqlj.runtime.profile.ref.IterConvertProfile;

////////////////////////////////////////////////////////////////////////////////
// class OraNcharUnicodeStreamClosure
////////////////////////////////////////////////////////////////////////////////

/**
  This class represents closure for Oracle Nchar Unicode streams.
  */

public class OraNcharUnicodeStreamClosure 
  extends OraStreamClosure
{

  OraNcharUnicodeStreamClosure()
  {
    super("getUnicodeStream", Types.LONGVARCHAR);
  }


  // OUTPUT implementation: READS
  public Object getObject(OraRTResultSet sqlj_rs, int column, 
    Class desired_type, OraTypeInfo typeInfo) throws SQLException
  {
    InputStream istr = sqlj_rs.getOracleResultSet().getUnicodeStream(column);
    if (istr == null) return null;

    // desired_type needs a constructor matching STREAM_CONSTRUCTOR_PARAMS, and that constructor
    // receives the raw stream.
    return IterConvertProfile.IterConvertStatement.construct(desired_type, 
      OraStreamClosure.STREAM_CONSTRUCTOR_PARAMS, new Object[] { istr });
  }

  public Object getObject(OraRTStatement sqlj_stmt, int index, 
    Class desired_type, OraTypeInfo typeInfo) throws SQLException
  {
    CallableStatement ocs = sqlj_stmt.getOracleCallableStatement();
    Object[] args = new Object[1];
    args[0] = toInteger(index);
    // The index is boxed to an Integer because the getter is called through reflection.
    Object istr = invoke(m_stmtGetter, ocs, args);
    if (istr == null) return null;
    // The one-element array is reused to pass the stream to the wrapper constructor.
    args[0] = istr;
    return IterConvertProfile.IterConvertStatement.construct(desired_type, 
      OraStreamClosure.STREAM_CONSTRUCTOR_PARAMS, args);
  }


  // INPUT implementation: WRITES
  public void setObject(OraRTStatement sqlj_stmt, int index, Object obj, 
    OraTypeInfo typeInfo) throws SQLException
  {
    // obj must be an NcharUnicodeStream or null. The stream and its length come from the wrapper.
    if (obj == null) { super.setObject(sqlj_stmt, index, obj, typeInfo); return; }
    NcharUnicodeStream sqlj_stream = (NcharUnicodeStream) obj;
    // A null was handed to the superclass above, so the wrapper is non-null here.
    sqlj_stmt.getOraclePreparedStatement().setUnicodeStream(index, 
      sqlj_stream.getInputStream(), sqlj_stream.getLength());
  }

}
