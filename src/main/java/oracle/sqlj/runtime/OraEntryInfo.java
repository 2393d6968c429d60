package oracle.sqlj.runtime;

import java.io.Serializable;
import java.sql.Types;

import sqlj.runtime.profile.EntryInfo;
import sqlj.runtime.profile.TypeInfo;

/**
 * The customization's information on one profile entry: the SQL it runs, the types of its
 * parameters and result columns, its column defines and whether it batches.
 */
public class OraEntryInfo implements Serializable
{
  /** The type of a result column that the entry does not name. */
  private static final OraTypeInfo DEFAULT_TYPE =
    new OraTypeInfo(new TypeInfo("java.lang.Object", Types.OTHER, null), 0);

  private EntryInfo     m_entry;
  private String        m_sql;
  private OraTypeInfo[] m_paramInfo;
  private OraTypeInfo[] m_resultSetInfo;
  private int[]         m_columnDefines;      // (type, size) pairs, or null
  private String[]      m_columnDefineNames;  // names of the named-type columns, or null
  private boolean       m_batchable;
  private boolean       m_fixedChar;

  /** An entry that runs the host entry's SQL, with no defines, not batched. */
  public OraEntryInfo(EntryInfo entry, OraTypeInfo[] paramInfo, OraTypeInfo[] resultSetInfo)
  {
    this(entry, null, paramInfo, resultSetInfo, null, null, false, false);
  }

  /**
   * @param sql the SQL to run, or null for the host entry's
   */
  public OraEntryInfo(EntryInfo entry, String sql, OraTypeInfo[] paramInfo,
                      OraTypeInfo[] resultSetInfo, int[] columnDefines,
                      String[] columnDefineNames, boolean batchable, boolean fixedChar)
  {
    m_entry = entry;
    m_sql = sql;
    m_paramInfo = paramInfo == null ? new OraTypeInfo[0] : paramInfo;
    m_resultSetInfo = resultSetInfo == null ? new OraTypeInfo[0] : resultSetInfo;
    m_columnDefines = columnDefines;
    m_columnDefineNames = columnDefineNames;
    m_batchable = batchable;
    m_fixedChar = fixedChar;
  }

  public EntryInfo getEntryInfo()
  {
    return m_entry;
  }

  public String getSQLString()
  {
    return m_sql != null ? m_sql : m_entry.getSQLString();
  }

  /** 1-based. */
  public OraTypeInfo getParamInfo(int i)
  {
    return m_paramInfo[i - 1];
  }

  /** 1-based; 0 stands for a column the entry does not name. */
  public OraTypeInfo getResultSetInfo(int i)
  {
    return i == 0 ? DEFAULT_TYPE : m_resultSetInfo[i - 1];
  }

  public int[] getColumnDefines()
  {
    return m_columnDefines;
  }

  public String[] getColumnDefineNames()
  {
    return m_columnDefineNames;
  }

  public boolean isBatchable()
  {
    return m_batchable;
  }

  public boolean useFixedChar()
  {
    return m_fixedChar;
  }

  static final long serialVersionUID = 1L;
}
