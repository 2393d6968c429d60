// Stand-in for the driver's value types: a TIMESTAMP WITH TIME ZONE value, carried as the Timestamp of a timestamptz column.
package oracle.sql;

public class TIMESTAMPTZ extends Datum {
  public TIMESTAMPTZ(Object value) {
    super(value);
  }
}
