// Stand-in for the driver's value types: an opaque value, carried as the PGobject of a json (or other) column.
package oracle.sql;

public class OPAQUE extends Datum {
  public OPAQUE(Object value) {
    super(value);
  }
}
