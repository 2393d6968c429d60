// Stand-in for the driver's value types: an object value, carried as the PGobject of a PostgreSQL composite value.
package oracle.sql;

public class STRUCT extends Datum {
  public STRUCT(Object value) {
    super(value);
  }
}
