// Stand-in for the embedded-SQL runtime host: the type of a parameter or column.
package sqlj.runtime.profile;

public class TypeInfo {
  private final String javaTypeName;
  private final int sqlType;
  private final String name;

  public TypeInfo(String javaTypeName, int sqlType, String name) {
    this.javaTypeName = javaTypeName;
    this.sqlType = sqlType;
    this.name = name;
  }

  public String getJavaTypeName() {
    return javaTypeName;
  }

  public int getSQLType() {
    return sqlType;
  }

  /** The column name of a named iterator, or null. */
  public String getName() {
    return name;
  }
}
