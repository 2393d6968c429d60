// Stand-in for the driver's value types of its 7.x and 8.0 versions: a BLOB value.
package oracle.jdbc.driver;

import oracle.sql.Datum;

public class OracleBlob extends Datum {
  public OracleBlob(Object value) {
    super(value);
  }
}
