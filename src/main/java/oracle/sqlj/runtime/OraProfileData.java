package oracle.sqlj.runtime;

import java.io.Serializable;

import sqlj.runtime.profile.ProfileData;

/**
 * The customization's data on a profile: its entries, by the index the host uses.
 */
public class OraProfileData implements Serializable
{
  private ProfileData    m_profileData;
  private OraEntryInfo[] m_entries;

  public OraProfileData(ProfileData profileData, OraEntryInfo[] entries)
  {
    m_profileData = profileData;
    m_entries = entries;
  }

  public ProfileData getProfileData()
  {
    return m_profileData;
  }

  public OraEntryInfo getEntryInfo(int index)
  {
    return m_entries[index];
  }

  static final long serialVersionUID = 1L;
}
