/*
 * Runs entries whose SQL contains meta binds, where the entry's bind array can replace a
 * placeholder with text, such as a table or function name, at execution time. Calls made on the
 * statement before execution (fetch settings, binds and OUT registration) must still take effect
 * once the dynamic statement exists, and later calls must override earlier ones. Each profile
 * build creates two temporary tables, d1 and d2, which share row id 1.
 */
package oracle.sqlj.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.junit.Test;
import sqlj.runtime.profile.ConnectedProfile;
import sqlj.runtime.profile.EntryInfo;
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.profile.RTStatement;
import sqlj.runtime.profile.ref.RTCallableStatement;

/** Issue 10: dynamic SQL with meta binds. */
public class DynamicSqlTest
{
  private static final OraTypeInfo STR = TestDb.type("java.lang.String", Types.VARCHAR, 0);
  private static final OraTypeInfo INT = TestDb.type("int", Types.INTEGER, 0);
  private static final OraTypeInfo NUM = TestDb.type("java.math.BigDecimal", Types.NUMERIC, 0);

  /** SELECT from the table that meta bind 1 names the row whose id is parameter 2. */
  private static final Object[] BINDS = { "d1", 1 };
  /**
   * QUERY holds the BINDS array itself, so writing BINDS[0] changes the table the next execution
   * inlines.
   */
  private static final EntryInfo QUERY = new EntryInfo("SELECT name FROM ? WHERE id = ?",
    0, 1, 0, null, BINDS, null);

  private static ConnectedProfile profile(Connection conn, EntryInfo e, OraTypeInfo... params)
    throws Exception
  {
    // d1 has rows 1 'first' and 2 'second', and d2 has only 1 'other'. Temporary tables belong to
    // the connection, so each test starts with fresh ones.
    TestDb.sql(conn, "CREATE TEMP TABLE d1 AS SELECT 1 AS id, 'first' AS name UNION SELECT 2, 'second'",
      "CREATE TEMP TABLE d2 AS SELECT 1 AS id, 'other' AS name");
    // Every entry built here declares one String result column.
    return TestDb.profile(conn, new OraEntryInfo(e, params,
      new OraTypeInfo[] { STR }));
  }

  private static String first(RTResultSet rs) throws SQLException
  {
    assertTrue(rs.next());
    String name = rs.getString(1);
    assertFalse(rs.next());
    return name;
  }

  @Test
  public void tableNameIsInlinedAndFilterBound() throws Exception
  {
    try (Connection conn = TestDb.connect()) {
      ConnectedProfile cp = profile(conn, QUERY, STR, INT);
      for (String table : new String[] { "d1", "d2" }) {
        // With the statement profile unchanged, "d1" yields "first" and "d2" yields "other" for id
        // 1.
        BINDS[0] = table;
        RTStatement s = cp.getStatement(0);
        s.setObject(2, 1);
        assertEquals(table.equals("d1") ? "first" : "other", first(s.executeRTQuery()));
      }
      // BINDS is static and shared through QUERY, so the first test must put back "d1" for other
      // tests that read it.
      BINDS[0] = "d1";
    }
  }

  @Test
  public void callsBeforeExecutionAreReplayedInOrder() throws Exception
  {
    try (Connection conn = TestDb.connect()) {
      RTStatement s = profile(conn, QUERY, STR, INT).getStatement(0);
      s.setFetchSize(3);
      s.setFetchDirection(ResultSet.FETCH_FORWARD);
      s.setObject(2, 1);
      assertEquals("first", first(s.executeRTQuery()));
      // Fetch size was set before the statement was prepared, yet reads back as 3 after execution.
      assertEquals(3, s.getFetchSize());
      // a later call is recorded after the earlier ones, so its value is the one bound
      s.setObject(2, 2);
      assertEquals("second", first(s.executeRTQuery()));
    }
  }

  @Test
  public void dynamicCallRegistersOutParameterThroughReplay() throws Exception
  {
    try (Connection conn = TestDb.connect()) {
      TestDb.sql(conn, "CREATE FUNCTION pg_temp.twice(x numeric) RETURNS numeric "
        + "AS 'SELECT x * 2' LANGUAGE sql");
      // The function name is inlined as text, so only the return position and the numeric argument
      // remain bind parameters. 21 doubled gives 42.
      EntryInfo e = new EntryInfo("{? = call ?(?)}", 0, 4, 0, null,
        new Object[] { 1, "pg_temp.twice", 2 }, null);
      RTCallableStatement s = (RTCallableStatement) profile(conn, e, NUM, STR, NUM)
        .getStatement(0);
      s.registerOutParameter(1, Types.NUMERIC);
      s.setObject(3, new BigDecimal(21));
      s.execute();
      assertEquals(new BigDecimal(42), s.getBigDecimal(1));
    }
  }

  @Test
  public void unsetMetaBindIsSkippedByDefines() throws Exception
  {
    try (Connection conn = TestDb.connect()) {
      // A VARCHAR result type with size 10, so the result column carries a size.
      OraTypeInfo sized = new OraTypeInfo(STR.getTypeInfo(), 0, 10, Types.VARCHAR, null, null);
      EntryInfo e = new EntryInfo("SELECT name FROM d1 WHERE id = ?", 0, 1, 0, null,
        new Object[] { null, 1 }, null);
      RTStatement s = profile(conn, e, sized, INT).getStatement(0);
      try {
        s.setBytes(1, new byte[] { 1 });
        fail("bound before the dynamic statement was prepared");
      } catch (SQLException expected) {
        // the host binds only prepared statements; no define was recorded for the unset bind
      }
      s.setObject(2, 2);
      // Although the first bind entry is null and setBytes has failed, binding id 2 still lets the
      // query run and return "second".
      assertEquals("second", first(s.executeRTQuery()));
    }
  }
}
