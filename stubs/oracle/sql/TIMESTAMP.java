// Stand-in for the driver's value types: a TIMESTAMP value, carried as a java.sql.Timestamp.
package oracle.sql;

public class TIMESTAMP extends Datum {
  public TIMESTAMP(Object value) {
    super(value);
  }
}
