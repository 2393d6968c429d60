// Stand-in for the embedded-SQL runtime host: keeps one connected profile per connection and
// profile in the connection's client data, so that later requests reuse it.
package sqlj.runtime.profile.ref;

import java.sql.Connection;
import java.sql.SQLException;

import sqlj.runtime.ConnectionContext;
import sqlj.runtime.profile.ConnectedProfile;
import sqlj.runtime.profile.Profile;

public abstract class StatementCacheCustomization {
  private final int cacheSize;  // statements to keep; this stand-in keeps profiles, not statements

  public StatementCacheCustomization(int cacheSize) {
    this.cacheSize = cacheSize;
  }

  public ConnectedProfile getProfile(ConnectionContext ctx, Profile profile) throws SQLException {
    ClientDataSupport cds = getClientDataSupport(ctx.getConnection());
    if (cds == null) {
      return createCachedStatementProfile(null, ctx, profile);
    }
    CachedStatementProfile cached = (CachedStatementProfile) cds.getClientData(profile);
    if (cached == null) {
      cached = createCachedStatementProfile(cds, ctx, profile);
      cds.setClientData(profile, cached);
    }
    return cached;
  }

  protected abstract CachedStatementProfile createCachedStatementProfile(ClientDataSupport cds,
      ConnectionContext ctx, Profile profile) throws SQLException;


  /** The connection's client data, or null when it keeps none. */
  protected ClientDataSupport getClientDataSupport(Connection conn) {
    return conn instanceof ClientDataSupport ? (ClientDataSupport) conn : null;
  }
}
