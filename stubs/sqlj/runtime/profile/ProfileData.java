// Stand-in for the embedded-SQL runtime host: the entries of a profile.
package sqlj.runtime.profile;

public class ProfileData {
  private final Profile profile;
  private final EntryInfo[] entries;

  public ProfileData(Profile profile, EntryInfo[] entries) {
    this.profile = profile;
    this.entries = entries;
  }

  public Profile getProfile() {
    return profile;
  }

  public EntryInfo getEntryInfo(int index) {
    return entries[index];
  }
}
