// Stand-in for the driver's value types: a collection value, carried as the java.sql.Array of a PostgreSQL array.
package oracle.sql;

public class ARRAY extends Datum {
  public ARRAY(Object value) {
    super(value);
  }
}
