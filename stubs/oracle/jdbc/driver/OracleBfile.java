// Stand-in for the driver's value types of its 7.x and 8.0 versions: a BFILE value.
package oracle.jdbc.driver;

import oracle.sql.Datum;

public class OracleBfile extends Datum {
  public OracleBfile(Object value) {
    super(value);
  }
}
