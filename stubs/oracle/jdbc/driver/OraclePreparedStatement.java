// Stand-in for the driver (see OracleDriver): a prepared statement, with the binds of the
// driver's value types, user classes and index tables.
package oracle.jdbc.driver;

import java.lang.reflect.Array;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

import oracle.sql.CustomDatum;
import oracle.sql.ORAData;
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

public interface OraclePreparedStatement extends PreparedStatement, OracleStatement {
  /** Checked and then left to PostgreSQL, which sizes every parameter itself. */
  default void defineParameterType(int i, int type, int size) throws SQLException {
    OracleDriver.checkIndex(i);
  }

  default void setRowPrefetch(int rows) throws SQLException {
    setFetchSize(rows);
  }

  /** 1 is the database character set, 2 the national one; PostgreSQL has one for both. */
  default void setFormOfUse(int i, short form) throws SQLException {
    OracleDriver.checkIndex(i);
    if (form != 1 && form != 2) {
      throw new SQLException("invalid form of use " + form);
    }
  }

  /** Binds a String as CHAR, so that it compares with blank-padded CHAR columns. */
  default void setFixedCHAR(int i, String x) throws SQLException {
    setObject(i, x, Types.CHAR);
  }

  default void setCustomDatum(int i, CustomDatum x) throws SQLException {
    setObject(i, OracleDriver.value(x == null ? null : x.toDatum(getConnection())));
  }

  default void setORAData(int i, ORAData x) throws SQLException {
    setObject(i, OracleDriver.value(x == null ? null : x.toDatum(getConnection())));
  }

  /** Binds the first curLen elements of a Java array as a PostgreSQL array. */
  default void setPlsqlIndexTable(int i, Object array, int maxLen, int curLen, int elemSqlType,
      int elemMaxLen) throws SQLException {
    Object[] elements = new Object[curLen];
    for (int k = 0; k < curLen; k++) {
      elements[k] = Array.get(array, k);
    }
    setArray(i, getConnection().createArrayOf(OracleDriver.arrayType(elemSqlType), elements));
  }

  void setNUMBER(int i, NUMBER x) throws SQLException;

  void setCHAR(int i, CHAR x) throws SQLException;

  void setDATE(int i, DATE x) throws SQLException;

  void setRAW(int i, RAW x) throws SQLException;

  void setROWID(int i, ROWID x) throws SQLException;

  void setTIMESTAMP(int i, TIMESTAMP x) throws SQLException;

  void setTIMESTAMPTZ(int i, TIMESTAMPTZ x) throws SQLException;

  void setTIMESTAMPLTZ(int i, TIMESTAMPLTZ x) throws SQLException;

  void setBLOB(int i, BLOB x) throws SQLException;

  void setCLOB(int i, CLOB x) throws SQLException;

  void setBFILE(int i, BFILE x) throws SQLException;

  void setREF(int i, REF x) throws SQLException;

  void setSTRUCT(int i, STRUCT x) throws SQLException;

  void setARRAY(int i, ARRAY x) throws SQLException;

  void setOPAQUE(int i, OPAQUE x) throws SQLException;
}
