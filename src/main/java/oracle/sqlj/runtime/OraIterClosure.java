/*
 * Turns cursor values into SQLJ iterator objects, whether they are read from a result set column
 * or from a callable statement's OUT parameter. Both getObject overloads fetch the nested JDBC
 * ResultSet and pass it to createIterator. createIterator wraps it as an RTResultSet with the
 * profile's type map and iterator info, then has IterConvertProfile build the iterator type that
 * typeInfo describes. OUT parameters are registered as cursors, and binding a cursor as input
 * always throws SQLException.
 */
package oracle.sqlj.runtime;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import sqlj.runtime.profile.Profile;
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.profile.ref.IterConvertProfile;
import sqlj.runtime.profile.ref.RTResultSetJDBC;

/**
 * The closure for fetching cursors as SQLJ iterators.
 */

public class OraIterClosure extends OraDynamicClosure
{

  /**
   * The cursor is wrapped first because the iterator is built over the RTResultSet, not over the
   * raw JDBC result set.
   */
  Object createIterator(OraProfile profileO, OraTypeInfo typeInfo, ResultSet ors)
    throws SQLException
  {
    Profile profileJ = profileO.getProfileData().getProfile();

    // wrap the JDBC result set as an RTResultSet before building the iterator
    RTResultSet rtrs = profileO.newResultSet(
      new RTResultSetJDBC(ors, profileO.getTypeMap(), null),
      typeInfo.getIteratorInfo());

    return IterConvertProfile.IterConvertStatement.createIterator(
      profileJ, typeInfo.getTypeInfo(), rtrs);
  }
    
  
  public Object getObject(OraRTResultSet sqlj_rs, int column, 
    Class desired_type, OraTypeInfo typeInfo) throws SQLException
  {
    // The column holds a cursor, so the driver hands back a nested ResultSet rather than a scalar
    // value.
    ResultSet cursor = sqlj_rs.getOracleResultSet().getCursor(column);

    return createIterator(
      sqlj_rs.getOraProfile(), typeInfo, cursor);
  }
    
  public Object getObject(OraRTStatement sqlj_stmt, int index, 
   Class desired_type, OraTypeInfo typeInfo) throws SQLException
  {
    CallableStatement cstmt = sqlj_stmt.getOracleCallableStatement();
    ResultSet cursor = OraRTStatement.getCursor(cstmt, index);

    return createIterator(
      sqlj_stmt.getOraProfile(), typeInfo, cursor);
  }

  public void registerParameter(OraRTStatement sqlj_stmt, int index,
   OraTypeInfo typeInfo) throws SQLException
  {
    // -10 is the Oracle cursor type code
    sqlj_stmt.getRTCallableStatement()
      .registerOutParameter(index, -10);
  }

  /**
    Binding a cursor as input is not supported.
    */

  public void setObject(OraRTStatement sqlj_stmt, int index, Object obj, 
    OraTypeInfo typeInfo) throws SQLException
  {
    String err=
      "OraclePreparedStatement.setCursor(int,java.sql.ResultSet): "
      +"unimplemented";
    throw new SQLException(err);
  }

}
