// Stand-in for the driver's value types of its 7.x and 8.0 versions: a CLOB value.
package oracle.jdbc.driver;

import oracle.sql.Datum;

public class OracleClob extends Datum {
  public OracleClob(Object value) {
    super(value);
  }
}
