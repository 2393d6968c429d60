// Stand-in for the driver's value types: the base of all of them. It holds the value that
// PostgreSQL's JDBC driver reads or binds for the column or parameter.
package oracle.sql;

public class Datum {
  private final Object value;

  public Datum(Object value) {
    this.value = value;
  }

  /** The JDBC value this datum carries. */
  public Object getValue() {
    return value;
  }

  public String toString() {
    return String.valueOf(value);
  }
}
