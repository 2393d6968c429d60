// Stand-in for the embedded-SQL runtime host: a pass-through layer of a connected profile.
package sqlj.runtime.profile.ref;

public class UntypedSelectProfile extends CachedStatementProfile {
  public UntypedSelectProfile(CachedStatementProfile profile) {
    super(profile);
  }
}
