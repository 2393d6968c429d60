// Stand-in for the driver's value types: an external file value, carried as the byte[] of its content.
package oracle.sql;

public class BFILE extends Datum {
  public BFILE(Object value) {
    super(value);
  }
}
