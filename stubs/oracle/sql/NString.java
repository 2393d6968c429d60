// Stand-in for the driver's value types: a national-character String.
package oracle.sql;

public class NString {
  private final String value;

  public NString(String value) {
    this.value = value;
  }

  public String toString() {
    return value;
  }
}
