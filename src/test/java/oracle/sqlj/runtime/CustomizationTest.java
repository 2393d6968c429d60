/*
 * Checks when an OraCustomization accepts a connection. A TestDb connection is accepted, a
 * connection from PostgreSQL's own JDBC driver is refused, and a loader that cannot load any class
 * also causes refusal. The last test pins down toString's exact format.
 */
package oracle.sqlj.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.Test;

/** Issue 3: OraCustomization accepts the driver's connections and refuses others. */
public class CustomizationTest
{
  private static OraCustomization customization(sqlj.runtime.profile.Loader loader)
  {
    // Arguments are version 1, native SQL enabled and cache size 7, which describesItself reads
    // back through toString.
    return new OraCustomization(TestDb.data(loader), 1, true, 7);
  }

  @Test
  public void acceptsDriverConnection() throws Exception
  {
    try (Connection conn = TestDb.connect()) {
      assertTrue(customization(Class::forName).acceptsConnection(conn));
    }
  }

  @Test
  public void refusesPlainPostgreSQLConnection() throws Exception
  {
    // Swaps the URL scheme so the same database is reached through the PostgreSQL driver instead
    // of the driver these tests use.
    String url = System.getenv("STUB_DB_URL").replace("jdbc:driverstub:", "jdbc:postgresql:");
    try (Connection conn = DriverManager.getConnection(url, "postgres", "")) {
      assertFalse(customization(Class::forName).acceptsConnection(conn));
    }
  }

  @Test
  public void refusesWhenLoaderLacksDriverClasses() throws Exception
  {
    try (Connection conn = TestDb.connect()) {
      // This loader throws ClassNotFoundException for every name, so no driver class can be
      // resolved through it.
      assertFalse(customization(name -> {
        throw new ClassNotFoundException(name);
      }).acceptsConnection(conn));
    }
  }

  @Test
  public void describesItself()
  {
    assertEquals("OracleCustomization { version=1; cache size 7; native SQL enabled }",
      customization(Class::forName).toString());
  }
}
