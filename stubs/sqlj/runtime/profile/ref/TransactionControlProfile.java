// Stand-in for the embedded-SQL runtime host: a pass-through layer of a connected profile.
package sqlj.runtime.profile.ref;

public class TransactionControlProfile extends CachedStatementProfile {
  public TransactionControlProfile(CachedStatementProfile profile) {
    super(profile);
  }
}
