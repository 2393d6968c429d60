// Stand-in for the driver's value types of its 7.x and 8.0 versions: a ROWID value.
package oracle.jdbc.driver;

import oracle.sql.Datum;

public class OracleRowid extends Datum {
  public OracleRowid(Object value) {
    super(value);
  }
}
