// Stand-in for the driver's value types: a TIMESTAMP WITH LOCAL TIME ZONE value, carried as a java.sql.Timestamp.
package oracle.sql;

public class TIMESTAMPLTZ extends Datum {
  public TIMESTAMPLTZ(Object value) {
    super(value);
  }
}
