// Stand-in for the driver (see OracleDriver): a result set, with the getters of the
// driver's value types, cursors and user classes.
package oracle.jdbc.driver;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sql.CustomDatum;
import oracle.sql.CustomDatumFactory;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.ARRAY;
import oracle.sql.BFILE;
import oracle.sql.BLOB;
import oracle.sql.CHAR;
import oracle.sql.CLOB;
import oracle.sql.DATE;
import oracle.sql.NUMBER;
import oracle.sql.OPAQUE;
import oracle.sql.RAW;
import oracle.sql.REF;
import oracle.sql.ROWID;
import oracle.sql.STRUCT;
import oracle.sql.TIMESTAMP;
import oracle.sql.TIMESTAMPLTZ;
import oracle.sql.TIMESTAMPTZ;

/**
 * The three default methods read the column through the plain JDBC getObject, and the two factory
 * ones pass the result through OracleDriver.datum along with the column type from the result set's
 * metadata; every typed getter is left abstract.
 */
public interface OracleResultSet extends ResultSet {
  /** A refcursor column as a result set (needs autocommit off). */
  default ResultSet getCursor(int i) throws SQLException {
    return (ResultSet) getObject(i);
  }

  default CustomDatum getCustomDatum(int i, CustomDatumFactory factory) throws SQLException {
    return factory.create(OracleDriver.datum(getObject(i)), getMetaData().getColumnType(i));
  }

  default ORAData getORAData(int i, ORADataFactory factory) throws SQLException {
    return factory.create(OracleDriver.datum(getObject(i)), getMetaData().getColumnType(i));
  }

  NUMBER getNUMBER(int i) throws SQLException;

  CHAR getCHAR(int i) throws SQLException;

  DATE getDATE(int i) throws SQLException;

  RAW getRAW(int i) throws SQLException;

  ROWID getROWID(int i) throws SQLException;

  TIMESTAMP getTIMESTAMP(int i) throws SQLException;

  TIMESTAMPTZ getTIMESTAMPTZ(int i) throws SQLException;

  TIMESTAMPLTZ getTIMESTAMPLTZ(int i) throws SQLException;

  BLOB getBLOB(int i) throws SQLException;

  CLOB getCLOB(int i) throws SQLException;

  BFILE getBFILE(int i) throws SQLException;

  REF getREF(int i) throws SQLException;

  STRUCT getSTRUCT(int i) throws SQLException;

  ARRAY getARRAY(int i) throws SQLException;

  OPAQUE getOPAQUE(int i) throws SQLException;
}
