/*
 * Checks how an OraCustomization hands out connected profiles and how it picks a type-closure
 * table. A connected profile must run the customizer's SQL rather than the entry's host SQL.
 * Repeated requests on one connection return the same object, which the connection's client data
 * also returns under the profile key, while a second connection gets a different one. The closure
 * table is chosen from the driver's major and minor version read through DatabaseMetaData. Slots
 * the table cannot serve resolve to slot 0, except Serializable, which gets its own shared
 * closure.
 */
package oracle.sqlj.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Types;

import oracle.jdbc.driver.OracleConnection;
import org.junit.Test;
import sqlj.runtime.profile.ConnectedProfile;
import sqlj.runtime.profile.Profile;
import sqlj.runtime.profile.RTResultSet;

/** Issue 4: the connected profile, its per-connection cache, and the closure table. */
public class ConnectedProfileTest
{
  /** Host SQL differs from the customizer's: the customizer's must run. */
  private static final OraEntryInfo SELECT = new OraEntryInfo(TestDb.entry("SELECT 1"),
    "SELECT 42", null, new OraTypeInfo[] { TestDb.type("int", Types.INTEGER, 0) },
    null, null, false, false);

  @Test
  public void connectedProfileRunsCustomizedSqlAndIsCachedPerConnection() throws Exception
  {
    try (Connection conn = TestDb.connect(); Connection other = TestDb.connect()) {
      OraProfileData data = TestDb.data(Class::forName, SELECT);
      Profile profile = data.getProfileData().getProfile();
      // Arguments are version 1, native SQL off and cache size 5, in the order CustomizationTest's
      // toString check shows.
      OraCustomization c = new OraCustomization(data, 1, false, 5);
      ConnectedProfile cp = c.getProfile(() -> conn, profile);

      // The host SQL is SELECT 1 and the customized SQL is SELECT 42, so reading 42 proves the
      // customized text was executed.
      RTResultSet rs = cp.getStatement(0).executeRTQuery();
      assertTrue(rs.next());
      assertEquals(42, rs.getIntNoNull(1));

      // A second request with the same connection and profile must give back the very object
      // created above, not a new one.
      assertSame(cp, c.getProfile(() -> conn, profile));
      assertSame(cp, ((OracleConnection) conn).getClientData(profile));
      assertNotSame(cp, c.getProfile(() -> other, profile));

      // getProfile also takes the OraProfileData itself instead of the Profile, and the result
      // runs the same customized SQL.
      RTResultSet direct = c.getProfile(() -> conn, data).getStatement(0).executeRTQuery();
      assertTrue(direct.next());
      assertEquals(42, direct.getIntNoNull(1));
    }
  }

  /**
   * Every metadata method on the proxy answers minor, except getDriverMajorVersion, which answers
   * major. So only the version pair can steer the factory, for example closuresOf(8, 1) reports
   * major 8 and minor 1.
   */
  private static OraTypeClosure[] closuresOf(int major, int minor)
    throws Exception
  {
    DatabaseMetaData md = (DatabaseMetaData) Proxy.newProxyInstance(
      ConnectedProfileTest.class.getClassLoader(), new Class[] { DatabaseMetaData.class },
      (p, m, a) -> m.getName().equals("getDriverMajorVersion") ? major : minor);
    return OraClosureFactory.FACTORY.getTypeClosures(md);
  }

  @Test
  public void closureTableFollowsDriverVersion() throws Exception
  {
    OraTypeClosure d = OraTypeClosureImpl.DEFAULT_CLOSURE;
    OraTypeClosure[] v9 = closuresOf(9, 0), v82 = closuresOf(8, 2), v81 = closuresOf(8, 1),
      v80 = closuresOf(8, 0), v7 = closuresOf(7, 3), v6 = closuresOf(6, 0);
    // Versions 9.0 and 8.2 receive the identical array object, so one table serves both.
    assertSame(v9, v82);
    assertTrue(v82[36] instanceof OraORADataClosure);
    assertTrue(v82[44] instanceof OraPLSQLIndexTableClosure);
    // Driver 8.1 has the default closure in slot 36, where 8.2 has an ORAData closure.
    assertSame(d, v81[36]);
    assertTrue(v81[15] instanceof OraBasicClosure);
    // In the 8.1 table, slots 11 and 25 hold one and the same closure object.
    assertSame(v81[11], v81[25]);
    assertTrue(v81[30] instanceof OraSQLDataClosure);
    // Each older version moves more slots to the default: 8.0 loses slot 15 but keeps 8, and 7.3
    // loses 8 but keeps 5 and an iterator closure in 6.
    assertSame(d, v80[15]);
    assertTrue(v80[8] instanceof OraBasicClosure);
    assertTrue(v7[5] instanceof OraBasicClosure);
    assertSame(d, v7[8]);
    assertTrue(v7[6] instanceof OraIterClosure);
    // Below major version 7, the default closure fills every slot of the table.
    for (OraTypeClosure c : v6)
      assertSame(d, c);
  }

  @Test
  public void typeClosureFallsBackForIllegalTypesAndSharesSerializable() throws Exception
  {
    try (Connection conn = TestDb.connect()) {
      OraTypeClosure[] table = OraClosureFactory.FACTORY.getTypeClosures(conn.getMetaData());
      // The profile is built over the table reported for the live connection, so the lookups below
      // index that same array.
      OraProfile p = new OraProfile(() -> conn, TestDb.data(Class::forName), table, false);
      assertSame(table[15], p.getTypeClosure(TestDb.type("oracle.sql.NUMBER", Types.NUMERIC, 15)));
      // Slots 47 and -1 are treated as illegal here, and both resolve to table[0].
      assertSame(table[0], p.getTypeClosure(TestDb.type("java.lang.Object", Types.OTHER, 47)));
      assertSame(table[0], p.getTypeClosure(TestDb.type("java.lang.Object", Types.OTHER, -1)));
      // Slot -99 with a Serializable host type yields an OraSerializableClosure, and a second
      // lookup must return that same instance.
      OraTypeClosure ser = p.getTypeClosure(TestDb.type("java.io.Serializable", Types.OTHER, -99));
      assertTrue(ser instanceof OraSerializableClosure);
      assertSame(ser, p.getTypeClosure(TestDb.type("java.io.Serializable", Types.OTHER, -99)));
    }
  }
}
