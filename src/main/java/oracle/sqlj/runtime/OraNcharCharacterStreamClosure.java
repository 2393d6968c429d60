/*
 * Reads character stream columns as a Reader wrapped in the caller's desired stream class, and
 * binds NcharCharacterStream wrappers as inputs. Statement OUT values are read by inherited code,
 * set up here with the getter name getCharacterStream and Types.LONGVARCHAR.
 */
package oracle.sqlj.runtime;

import java.io.Reader;
import java.sql.SQLException;
import java.sql.Types;

import sqlj.runtime.profile.ref.IterConvertProfile;

////////////////////////////////////////////////////////////////////////////////
// class OraNcharCharacterStreamClosure
////////////////////////////////////////////////////////////////////////////////

public class OraNcharCharacterStreamClosure
extends OraCharacterStreamClosure
{

  OraNcharCharacterStreamClosure()
  {
    super("getCharacterStream", Types.LONGVARCHAR);
  }


  // OUTPUT implementation: READS
  public Object getObject(OraRTResultSet sqlj_rs, int column, 
    Class desired_type, OraTypeInfo typeInfo) throws SQLException
  {
    Reader rdr = sqlj_rs.getOracleResultSet().getCharacterStream(column);
    // A SQL NULL yields null without constructing a wrapper.
    if (rdr == null) return null;
    return IterConvertProfile.IterConvertStatement.construct(desired_type, 
      OraCharacterStreamClosure.STREAM_CONSTRUCTOR_PARAMS,
      new Object[] { rdr });
  }

  // INPUT implementation: WRITES
    
  public void setObject(OraRTStatement sqlj_stmt, int index, Object obj, 
    OraTypeInfo typeInfo) throws SQLException
  {
    // A null passes through the cast unchanged, and any type other than NcharCharacterStream
    // throws ClassCastException.
    NcharCharacterStream csw = 
      (NcharCharacterStream) obj;
    sqlj_stmt.setCharacterStreamWrapper(index, csw);
  }

}
