// Stand-in for the embedded-SQL runtime host: a vendor customization installed in a profile.
package sqlj.runtime.profile;

import java.sql.Connection;
import java.sql.SQLException;

import sqlj.runtime.ConnectionContext;

public interface Customization {
  boolean acceptsConnection(Connection conn);

  ConnectedProfile getProfile(ConnectionContext ctx, Profile profile) throws SQLException;
}
