// Stand-in for the driver's value types: a NUMBER value, carried as the BigDecimal that PostgreSQL gives for numeric.
package oracle.sql;

public class NUMBER extends Datum {
  public NUMBER(Object value) {
    super(value);
  }
}
