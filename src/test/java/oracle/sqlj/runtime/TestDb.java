package oracle.sqlj.runtime;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import sqlj.runtime.profile.ConnectedProfile;
import sqlj.runtime.profile.EntryInfo;
import sqlj.runtime.profile.Loader;
import sqlj.runtime.profile.Profile;
import sqlj.runtime.profile.ProfileData;
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.profile.RTStatement;
import sqlj.runtime.profile.TypeInfo;

/**
 * Test helper: driver connections to the database of STUB_DB_URL, and profiles built as a
 * translator and a customizer would build them.
 */
class TestDb
{
  static Connection connect() throws Exception
  {
    Class.forName("oracle.jdbc.driver.OracleDriver");
    return DriverManager.getConnection(System.getenv("STUB_DB_URL"));
  }

  static void sql(Connection conn, String... statements) throws SQLException
  {
    try (Statement s = conn.createStatement()) {
      for (String sql : statements)
        s.execute(sql);
    }
  }

  /** An entry of a plain statement with no result columns. */
  static EntryInfo entry(String sql)
  {
    return new EntryInfo(sql, 0, 1, 0, null, null, null);
  }

  static OraTypeInfo type(String javaType, int sqlType, int slot)
  {
    return new OraTypeInfo(new TypeInfo(javaType, sqlType, null), slot);
  }

  static OraTypeInfo column(String javaType, int sqlType, String name, int slot)
  {
    return new OraTypeInfo(new TypeInfo(javaType, sqlType, name), slot);
  }

  /** The customizer's data of the entries, in a profile loading classes through loader. */
  static OraProfileData data(Loader loader, OraEntryInfo... entries)
  {
    EntryInfo[] host = new EntryInfo[entries.length];
    for (int i = 0; i < entries.length; i++)
      host[i] = entries[i].getEntryInfo();
    return new OraProfileData(new ProfileData(new Profile(loader), host), entries);
  }

  /** The connected profile of the entries on the connection, as the host gets it. */
  static ConnectedProfile profile(Connection conn, OraEntryInfo... entries) throws SQLException
  {
    OraProfileData data = data(Class::forName, entries);
    return new OraCustomization(data, 1, false, 5)
      .getProfile(() -> conn, data.getProfileData().getProfile());
  }

  /** Writes the value into a new column of the given type and reads it back, both through t. */
  static Object throughColumn(Connection conn, String table, String columnType, OraTypeInfo t,
    Object value, Class readAs) throws Exception
  {
    sql(conn, "DROP TABLE IF EXISTS " + table, "CREATE TEMP TABLE " + table + " (c " + columnType + ")");
    ConnectedProfile cp = profile(conn,
      new OraEntryInfo(entry("INSERT INTO " + table + " VALUES (?)"), new OraTypeInfo[] { t }, null),
      new OraEntryInfo(entry("SELECT c FROM " + table), null, new OraTypeInfo[] { t }));
    RTStatement ins = cp.getStatement(0);
    ins.setObject(1, value);
    ins.executeUpdate();
    RTResultSet rs = cp.getStatement(1).executeRTQuery();
    rs.next();
    return rs.getObject(1, readAs);
  }
}
