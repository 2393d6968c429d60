package oracle.sqlj.runtime.error;

import java.sql.SQLException;

/**
 * Errors raised by the customization. Each method always throws.
 */
public class OraCustomizationErrors
{
  public static void raise_INVALID_COLUMN_NAME(String column) throws SQLException
  {
    throw new SQLException("invalid column name: " + column);
  }

  public static void raise_ONLY_FETCH_FORWARD_SUPPORTED() throws SQLException
  {
    throw new SQLException("only FETCH_FORWARD is supported by this driver");
  }
}
