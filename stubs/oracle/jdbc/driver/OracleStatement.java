// Stand-in for the driver (see OracleDriver): a statement. Column defines are checked and
// then left to PostgreSQL, which reads every column as its own type.
package oracle.jdbc.driver;

import java.sql.SQLException;
import java.sql.Statement;

public interface OracleStatement extends Statement {
  default void defineColumnType(int column, int type) throws SQLException {
    OracleDriver.checkIndex(column);
  }

  default void defineColumnType(int column, int type, int size) throws SQLException {
    OracleDriver.checkIndex(column);
  }

  default void defineColumnType(int column, int type, String typeName) throws SQLException {
    OracleDriver.checkIndex(column);
  }
}
