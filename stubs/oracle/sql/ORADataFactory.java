// Stand-in for the driver's value types: builds a user class from the Datum read, or null for SQL NULL.
package oracle.sql;

import java.sql.SQLException;

public interface ORADataFactory {
  ORAData create(Datum d, int sqlType) throws SQLException;
}
