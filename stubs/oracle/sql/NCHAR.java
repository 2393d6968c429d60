// Stand-in for the driver's value types: a national-character CHAR value.
package oracle.sql;

public class NCHAR extends CHAR {
  public NCHAR(CHAR value) {
    super(value.getValue());
  }
}
