// Stand-in for the driver's value types: a RAW value, carried as the byte[] of a bytea column.
package oracle.sql;

public class RAW extends Datum {
  public RAW(Object value) {
    super(value);
  }
}
