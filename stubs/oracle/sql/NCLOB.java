// Stand-in for the driver's value types: a national-character CLOB value.
package oracle.sql;

public class NCLOB extends CLOB {
  public NCLOB(CLOB value) {
    super(value.getValue());
  }
}
