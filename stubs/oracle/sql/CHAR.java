// Stand-in for the driver's value types: a CHAR value, carried as a String.
package oracle.sql;

public class CHAR extends Datum {
  public CHAR(Object value) {
    super(value);
  }
}
