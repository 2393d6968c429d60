// Stand-in for the driver's value types: a ROWID value, carried as the text of a row address (for example ctid::text).
package oracle.sql;

public class ROWID extends Datum {
  public ROWID(Object value) {
    super(value);
  }
}
