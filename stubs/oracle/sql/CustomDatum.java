// Stand-in for the driver's value types: a user class bound through a Datum.
package oracle.sql;

import java.sql.SQLException;

public interface CustomDatum {
  Datum toDatum(java.sql.Connection conn) throws SQLException;
}
