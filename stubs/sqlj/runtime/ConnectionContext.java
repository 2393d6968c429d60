// Stand-in for the embedded-SQL runtime host: the connection a profile runs on.
package sqlj.runtime;

import java.sql.Connection;

public interface ConnectionContext {
  Connection getConnection();
}
