// Stand-in for the driver's value types: an object reference, carried as the text value of the column that holds the reference.
package oracle.sql;

public class REF extends Datum {
  public REF(Object value) {
    super(value);
  }
}
