/*
 * Tests entries run with bound values: inserts, updates and deletes of several types, fixed-char
 * binding, a sized parameter executed twice, propagation of a database error and JDBC escape
 * processing. The tests check results through plain JDBC queries on temporary tables.
 */
package oracle.sqlj.runtime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.junit.Test;
import sqlj.runtime.profile.ConnectedProfile;
import sqlj.runtime.profile.RTStatement;

/** Issue 5: run an entry with bound values (insert, update, delete). */
public class BindTest
{
  private static final OraTypeInfo STR = TestDb.type("java.lang.String", Types.VARCHAR, 0);
  private static final OraTypeInfo NUM = TestDb.type("java.math.BigDecimal", Types.NUMERIC, 0);
  private static final OraTypeInfo DATE = TestDb.type("java.sql.Date", Types.DATE, 0);
  private static final OraTypeInfo BYTES = TestDb.type("byte[]", Types.VARBINARY, 0);

  /**
   * Builds an entry with no SQL override, no result columns, no defines and no batching, with only
   * the fixed-char flag chosen.
   */
  private static OraEntryInfo entry(String sql, boolean fixedChar, OraTypeInfo... params)
  {
    return new OraEntryInfo(TestDb.entry(sql), null, params, null, null, null, false, fixedChar);
  }

  @Test
  public void insertAndUpdateWithBoundValues() throws Exception
  {
    try (Connection conn = TestDb.connect()) {
      TestDb.sql(conn, "CREATE TEMP TABLE b (id numeric PRIMARY KEY, name varchar(10), "
        + "born date, data bytea, note varchar(10))");
      ConnectedProfile cp = TestDb.profile(conn,
        entry("INSERT INTO b VALUES (?, ?, ?, ?, ?)", false, NUM, STR, DATE, BYTES, STR),
        entry("UPDATE b SET name = ? WHERE id >= ?", false, STR, NUM),
        entry("DELETE FROM b WHERE id = ?", false, NUM));
      // Inserts ids 1 to 3. The fifth parameter is bound as null, so note stays SQL NULL.
      for (int i = 1; i <= 3; i++) {
        RTStatement ins = cp.getStatement(0);
        ins.setObject(1, new BigDecimal(i));
        ins.setString(2, "n" + i);
        ins.setObject(3, Date.valueOf("2020-01-0" + i));
        ins.setBytes(4, new byte[] { (byte) i, 7 });
        ins.setObject(5, null);
        assertEquals(1, ins.executeUpdate());
        // The statement is completed before the next getStatement call for the following row.
        ins.executeComplete();
      }
      RTStatement upd = cp.getStatement(1);
      upd.setString(1, "big");
      upd.setObject(2, new BigDecimal(2));
      // The condition id >= 2 matches rows 2 and 3, so 2 rows are updated.
      assertEquals(2, upd.executeUpdate());
      RTStatement del = cp.getStatement(2);
      del.setObject(1, new BigDecimal(3));
      // Deleting id 3 leaves rows 1 and 2. Row 2 now has the name "big", and there is no third
      // row.
      assertEquals(1, del.executeUpdate());

      ResultSet rs = conn.createStatement().executeQuery("SELECT * FROM b ORDER BY id");
      assertTrue(rs.next());
      assertEquals("n1", rs.getString(2));
      assertEquals(Date.valueOf("2020-01-01"), rs.getDate(3));
      assertArrayEquals(new byte[] { 1, 7 }, rs.getBytes(4));
      assertNull(rs.getString(5));
      assertTrue(rs.next());
      assertEquals("big", rs.getString(2));
      assertEquals(false, rs.next());
    }
  }

  @Test
  public void fixedCharBindComparesWithCharColumn() throws Exception
  {
    try (Connection conn = TestDb.connect()) {
      TestDb.sql(conn, "CREATE TEMP TABLE f (c char(6))", "INSERT INTO f VALUES ('ab')");
      // The second predicate holds only when the bound value is typed as character. 'ab' equals
      // the char(6) column because char comparison ignores trailing blanks, so the count is 1 only
      // with fixed-char binding.
      String sql = "SELECT count(*) FROM f WHERE c = ? AND pg_typeof(?)::text = 'character'";
      ConnectedProfile cp = TestDb.profile(conn, new OraEntryInfo(TestDb.entry(sql), null,
        new OraTypeInfo[] { STR, STR }, new OraTypeInfo[] { NUM }, null, null, false, true));
      RTStatement s = cp.getStatement(0);
      s.setString(1, "ab");
      s.setString(2, "ab");
      sqlj.runtime.profile.RTResultSet rs = s.executeRTQuery();
      assertTrue(rs.next());
      assertEquals(1, rs.getIntNoNull(1));
    }
  }

  @Test
  public void sizedParametersRunAgainWithNewValues() throws Exception
  {
    try (Connection conn = TestDb.connect()) {
      TestDb.sql(conn, "CREATE TEMP TABLE s (v varchar(10))");
      // A parameter with size 10. Running it twice with different values must store both rows.
      OraTypeInfo sized = new OraTypeInfo(STR.getTypeInfo(), 0, 10, Types.VARCHAR, null, null);
      RTStatement s = TestDb.profile(conn, entry("INSERT INTO s VALUES (?)", false, sized))
        .getStatement(0);
      s.setString(1, "one");
      assertEquals(1, s.executeUpdate());
      s.setString(1, "two");
      assertEquals(1, s.executeUpdate());
      ResultSet rs = conn.createStatement().executeQuery("SELECT string_agg(v, ',') FROM s");
      rs.next();
      assertEquals("one,two", rs.getString(1));
    }
  }

  @Test
  public void databaseErrorReachesCaller() throws Exception
  {
    try (Connection conn = TestDb.connect()) {
      TestDb.sql(conn, "CREATE TEMP TABLE u (id int PRIMARY KEY)", "INSERT INTO u VALUES (1)");
      RTStatement s = TestDb.profile(conn, entry("INSERT INTO u VALUES (?)", false, NUM))
        .getStatement(0);
      // Binding 1 collides with the row inserted above. SQLSTATE 23505 is the unique-violation
      // code, and it must reach the caller unchanged.
      s.setObject(1, 1);
      try {
        s.executeUpdate();
        fail("duplicate key accepted");
      } catch (SQLException e) {
        assertEquals("23505", e.getSQLState());
      }
    }
  }

  @Test
  public void escapesAreProcessedUnlessNativeSql() throws Exception
  {
    try (Connection conn = TestDb.connect()) {
      // The three-argument constructor takes parameters and then result columns, so this entry has
      // no parameters and one string result column. The expected "X" shows that {fn ucase('x')}
      // was translated to upper-case.
      RTStatement s = TestDb.profile(conn, new OraEntryInfo(TestDb.entry(
        "SELECT {fn ucase('x')}"), null, new OraTypeInfo[] { STR })).getStatement(0);
      sqlj.runtime.profile.RTResultSet rs = s.executeRTQuery();
      assertTrue(rs.next());
      assertEquals("X", rs.getString(1));
    }
  }
}
