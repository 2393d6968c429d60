// Stand-in for the driver's value types: a NUMBER value, carried as a BigDecimal (other numbers
// that PostgreSQL gives, such as int4's Integer, are turned into one).
package oracle.sql;

import java.math.BigDecimal;

public class NUMBER extends Datum {
  public NUMBER(Object value) {
    super(value instanceof Number && !(value instanceof BigDecimal)
        ? new BigDecimal(value.toString()) : value);
  }
}
