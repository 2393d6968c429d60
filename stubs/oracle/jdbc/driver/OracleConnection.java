// Stand-in for the driver (see OracleDriver): a connection, with the runtime's client data and
// the create-statement-as-ref-cursor flag.
package oracle.jdbc.driver;

import java.sql.Connection;

public interface OracleConnection extends Connection {
  Object getClientData(Object key);

  Object setClientData(Object key, Object data);

  Object removeClientData(Object key);

  void setCreateStatementAsRefCursor(boolean on);

  boolean getCreateStatementAsRefCursor();
}
