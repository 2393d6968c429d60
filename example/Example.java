// Example: does the host's part for the customization, as a translated program and its runtime
// would. It builds a profile of three entries, the OraProfileData a customizer would make,
// connects through the driver stand-in (STUB_DB_URL, set by stubs/withdb), inserts rows with
// bound values and reads them back through an iterator over OraRTResultSet.
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Types;

import oracle.sqlj.runtime.OraCustomization;
import oracle.sqlj.runtime.OraEntryInfo;
import oracle.sqlj.runtime.OraProfileData;
import oracle.sqlj.runtime.OraTypeInfo;
import sqlj.runtime.profile.ConnectedProfile;
import sqlj.runtime.profile.EntryInfo;
import sqlj.runtime.profile.Profile;
import sqlj.runtime.profile.ProfileData;
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.profile.RTStatement;
import sqlj.runtime.profile.TypeInfo;
import sqlj.runtime.ref.ResultSetIterImpl;

public class Example {
  /** The iterator class a translator makes for: iterator Rows (int id, String name). */
  public static class Rows extends ResultSetIterImpl {
    public Rows(RTResultSet rs) {
      super(rs);
    }

    public int id() throws SQLException {
      return getResultSet().getIntNoNull(1);
    }

    public String name() throws SQLException {
      return getResultSet().getString(2);
    }
  }

  public static void main(String[] args) throws Exception {
    Class.forName("oracle.jdbc.driver.OracleDriver");
    Connection conn = DriverManager.getConnection(System.getenv("STUB_DB_URL"));

    // The translator's part: entries (SQL, role, statement type, result set type, columns).
    TypeInfo id = new TypeInfo("int", Types.INTEGER, "ID");
    TypeInfo name = new TypeInfo("java.lang.String", Types.VARCHAR, "NAME");
    EntryInfo[] entries = {
      new EntryInfo("CREATE TEMPORARY TABLE example_rows (id INT PRIMARY KEY, name VARCHAR(20))",
          0, 1, 0, null, null, null),
      new EntryInfo("INSERT INTO example_rows VALUES (?, ?)", 0, 1, 0, null, null, null),
      new EntryInfo("SELECT id, name FROM example_rows ORDER BY id", 0, 1, 0,
          new TypeInfo[] {id, name}, null, null)};
    Profile profile = new Profile(Class::forName);
    ProfileData data = new ProfileData(profile, entries);

    // The customizer's part: the closure slot of each parameter and column (0: plain JDBC).
    OraTypeInfo[] columns = {new OraTypeInfo(id, 0), new OraTypeInfo(name, 0)};
    OraProfileData oraData = new OraProfileData(data, new OraEntryInfo[] {
      new OraEntryInfo(entries[0], null, null),
      new OraEntryInfo(entries[1], columns, null),
      new OraEntryInfo(entries[2], null, columns)});
    OraCustomization customization = new OraCustomization(oraData, 1, false, 5);

    // The runtime's part: install the customization on the connection and run the entries.
    System.out.println(customization + " accepts the connection: "
        + customization.acceptsConnection(conn));
    ConnectedProfile connected = customization.getProfile(() -> conn, profile);
    connected.getStatement(0).executeUpdate();
    String[] names = {"alpha", "beta", null};
    for (int i = 0; i < names.length; i++) {
      RTStatement insert = connected.getStatement(1);
      insert.setObject(1, i + 1);
      insert.setString(2, names[i]);
      System.out.println("inserted " + insert.executeUpdate() + " row: " + (i + 1) + ", " + names[i]);
      insert.executeComplete();
    }
    RTStatement query = connected.getStatement(2);
    RTResultSet rs = query.executeRTQuery();
    System.out.println("reading through " + rs.getClass().getName());
    Rows rows = new Rows(rs);
    while (rows.next()) {
      System.out.println("read row: " + rows.id() + ", " + rows.name());
    }
    rows.close();
    query.executeComplete();
    conn.close();
  }
}
