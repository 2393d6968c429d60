// Stand-in for the embedded-SQL runtime host: one SQL statement of a profile.
package sqlj.runtime.profile;

public class EntryInfo {
  private final String sql;
  private final int role;
  private final int statementType;
  private final int resultSetType;
  private final TypeInfo[] resultSetInfo;
  private final Object[] metaBinds;
  private final ScrollableResultSetDescriptor scrollable;

  /**
   * @param statementType 4 for a call
   * @param resultSetType 32 for a named iterator, 64 for one with a hidden sjT_rowid column
   * @param metaBinds null, or per parameter either a String put into the SQL text in place of
   *     its "?" or the Integer JDBC position of the parameter
   */
  public EntryInfo(String sql, int role, int statementType, int resultSetType,
                   TypeInfo[] resultSetInfo, Object[] metaBinds,
                   ScrollableResultSetDescriptor scrollable) {
    this.sql = sql;
    this.role = role;
    this.statementType = statementType;
    this.resultSetType = resultSetType;
    this.resultSetInfo = resultSetInfo == null ? new TypeInfo[0] : resultSetInfo;
    this.metaBinds = metaBinds;
    this.scrollable = scrollable;
  }

  public String getSQLString() {
    return sql;
  }

  public int getRole() {
    return role;
  }

  public int getStatementType() {
    return statementType;
  }

  public int getResultSetType() {
    return resultSetType;
  }

  public int getResultSetCount() {
    return resultSetInfo.length;
  }

  /** 1-based. */
  public TypeInfo getResultSetInfo(int i) {
    return resultSetInfo[i - 1];
  }

  public Object[] getMetaBinds() {
    return metaBinds;
  }

  public ScrollableResultSetDescriptor getScrollableResultSetDescriptor() {
    return scrollable;
  }
}
