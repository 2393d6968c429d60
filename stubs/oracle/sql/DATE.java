// Stand-in for the driver's value types: a DATE value, carried as the java.sql.Date or Timestamp of a date or timestamp column.
package oracle.sql;

public class DATE extends Datum {
  public DATE(Object value) {
    super(value);
  }
}
