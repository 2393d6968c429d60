// Stand-in for the driver (see OracleDriver): a callable statement. OUT values are read
// with getObject, which PostgreSQL's driver does not check against the registered type.
package oracle.jdbc.driver;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import oracle.sql.CustomDatum;
import oracle.sql.CustomDatumFactory;
import oracle.sql.Datum;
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

public interface OracleCallableStatement extends CallableStatement, OraclePreparedStatement {
  /** Registers with the type alone: PostgreSQL knows no size of an OUT value. */
  void registerOutParameter(int i, int sqlType, int scale, int maxLength) throws SQLException;

  default ResultSet getCursor(int i) throws SQLException {
    return (ResultSet) getObject(i);
  }

  default CustomDatum getCustomDatum(int i, CustomDatumFactory factory) throws SQLException {
    // The factory is always given Types.OTHER in this stub; Oracle's driver passes the SQL type
    // code of the value.
    return factory.create(OracleDriver.datum(getObject(i)), Types.OTHER);
  }

  default ORAData getORAData(int i, ORADataFactory factory) throws SQLException {
    return factory.create(OracleDriver.datum(getObject(i)), Types.OTHER);
  }

  default InputStream getAsciiStream(int i) throws SQLException {
    Object v = getObject(i);
    return v == null ? null : new ByteArrayInputStream(v.toString().getBytes(StandardCharsets.US_ASCII));
  }

  default InputStream getUnicodeStream(int i) throws SQLException {
    Object v = getObject(i);
    return v == null ? null : new ByteArrayInputStream(v.toString().getBytes(StandardCharsets.UTF_8));
  }

  default InputStream getBinaryStream(int i) throws SQLException {
    Object v = getObject(i);
    return v == null ? null : new ByteArrayInputStream((byte[]) v);
  }

  default Reader getCharacterStream(int i) throws SQLException {
    Object v = getObject(i);
    return v == null ? null : new StringReader(v.toString());
  }

  /** An index table comes back as a PostgreSQL array. */
  default void registerIndexTableOutParameter(int i, int maxLen, int elemSqlType, int elemMaxLen)
      throws SQLException {
    // maxLen, elemSqlType and elemMaxLen are ignored in this stub; Oracle's driver uses them to
    // size the index table and to type its elements.
    registerOutParameter(i, Types.ARRAY);
  }

  /** The elements as the driver reads them: BigDecimal for numbers, String for text. */
  default Object getPlsqlIndexTable(int i) throws SQLException {
    java.sql.Array array = (java.sql.Array) getObject(i);
    return array == null ? null : array.getArray();
  }

  default Object getPlsqlIndexTable(int i, Class elementClass) throws SQLException {
    Object[] elements = (Object[]) getPlsqlIndexTable(i);
    if (elements == null) {
      return null;
    }
    Object table = Array.newInstance(elementClass, elements.length);
    for (int k = 0; k < elements.length; k++) {
      Array.set(table, k, OracleDriver.convert(elements[k], elementClass));
    }
    return table;
  }

  /** NUMBER for number elements, CHAR for the others. */
  default Datum[] getOraclePlsqlIndexTable(int i) throws SQLException {
    Object[] elements = (Object[]) getPlsqlIndexTable(i);
    if (elements == null) {
      return null;
    }
    Datum[] table = new Datum[elements.length];
    for (int k = 0; k < elements.length; k++) {
      Object e = elements[k];
      table[k] = e == null ? null : e instanceof Number ? new NUMBER(e) : new CHAR(e.toString());
    }
    return table;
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
