/*
 * Tests REF CURSOR values. The plpgsql function kids(p) opens a cursor over rows (pad, k) for k
 * from 1 to p, and the tests read it as a result column, as an OUT parameter, and through a CAST
 * entry. If the cursor type carries Kids column info, the iterator gets an OraRTResultSet. With no
 * column info, or for role 19, it gets the driver's own result set. Binding a cursor as input is
 * refused.
 */
package oracle.sqlj.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.junit.Test;
import sqlj.runtime.profile.EntryInfo;
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.profile.RTStatement;
import sqlj.runtime.profile.TypeInfo;
import sqlj.runtime.profile.ref.RTCallableStatement;
import sqlj.runtime.ref.ResultSetIterImpl;

/** Issue 13: cursors as iterators and ResultSets, and CAST of a ResultSet to an iterator. */
public class CursorTest
{
  /** The iterator class a translator makes for: iterator Kids (int k). */
  public static class Kids extends ResultSetIterImpl
  {
    public Kids(RTResultSet rs)
    {
      // ResultSetIterImpl keeps this result set, and read() drives it through next() and
      // getResultSet().
      super(rs);
    }
  }

  /**
   * The leading pad column puts k in position 2, so read() must find k by name and cannot assume
   * column 1.
   */
  private static final String KIDS = "CREATE FUNCTION pg_temp.kids(p int) RETURNS refcursor AS $$ "
    + "DECLARE c refcursor; BEGIN OPEN c FOR SELECT 0 AS pad, k FROM generate_series(1, p) k; "
    + "RETURN c; END $$ LANGUAGE plpgsql";

  /** The columns of a Kids iterator, named, or null for none. */
  private static OraEntryInfo kidsColumns(int role)
  {
    // One int column named K. The role is passed through to the entry (0 for plain use, 18 for
    // CAST and 19 for the unwrapped case in these tests), with result-set type 32.
    TypeInfo k = new TypeInfo("int", Types.INTEGER, "K");
    EntryInfo e = new EntryInfo(null, role, 1, 32, new TypeInfo[] { k }, null, null);
    return new OraEntryInfo(e, null, new OraTypeInfo[] { new OraTypeInfo(k, 0) });
  }

  private static OraTypeInfo cursor(int slot, OraEntryInfo columns)
  {
    // The same type code -10 goes into the host TypeInfo and the SQL type, matching
    // registerOutParameter(1, -10) below. The slot picks the closure (6 gives a Kids iterator and
    // 7 a ResultSet in these tests), and columns is the iterator info or null.
    return new OraTypeInfo(new TypeInfo(Kids.class.getName(), -10, "KIDS"), slot, 0, -10, null,
      columns);
  }

  /** The k values a named iterator reads, as "1,2". */
  private static String read(Kids kids) throws SQLException
  {
    StringBuilder s = new StringBuilder();
    // The lowercase name finds the column declared as K, in both the wrapped and the unwrapped
    // result.
    int k = kids.getResultSet().findColumn("k");
    while (kids.next())
      s.append(s.length() > 0 ? "," : "").append(kids.getResultSet().getIntNoNull(k));
    return s.toString();
  }

  private static Connection connect() throws Exception
  {
    Connection conn = TestDb.connect();
    // Autocommit is off because a PostgreSQL refcursor stays open only until its transaction ends,
    // and the cursors are read after the statement that opened them.
    conn.setAutoCommit(false);
    TestDb.sql(conn, KIDS);
    return conn;
  }

  @Test
  public void cursorColumnsAndOutParametersBecomeIterators() throws Exception
  {
    try (Connection conn = connect()) {
      RTResultSet rows = TestDb.profile(conn, new OraEntryInfo(TestDb.entry(
        "SELECT n, pg_temp.kids(n) FROM generate_series(1, 3) n"), null, new OraTypeInfo[] {
          TestDb.type("int", Types.INTEGER, 0), cursor(6, kidsColumns(0)) })).getStatement(0)
        .executeRTQuery();
      // Row n holds kids(n), so rows 1 to 3 expect "1", "1,2" and "1,2,3" in that order.
      String[] expected = { "1", "1,2", "1,2,3" };
      for (String kids : expected) {
        assertTrue(rows.next());
        Kids it = (Kids) rows.getObject(2, Kids.class);
        assertTrue(it.getResultSet() instanceof OraRTResultSet);
        assertEquals(kids, read(it));
      }

      EntryInfo call = new EntryInfo("{? = call pg_temp.kids(?)}", 0, 4, 0, null, null, null);
      // The same call runs twice: with slot 6 the OUT cursor comes back as a Kids iterator, and
      // with slot 7 as a plain ResultSet.
      for (int slot : new int[] { 6, 7 }) {
        RTCallableStatement s = (RTCallableStatement) TestDb.profile(conn, new OraEntryInfo(call,
          new OraTypeInfo[] { cursor(slot, kidsColumns(0)), TestDb.type("int", Types.INTEGER, 0) },
          null)).getStatement(0);
        s.registerOutParameter(1, -10);
        s.setObject(2, 2);
        s.execute();
        Object out = s.getObject(1, slot == 6 ? Kids.class : ResultSet.class);
        if (slot == 6)
          assertEquals("1,2", read((Kids) out));
        else {
          ResultSet rs = (ResultSet) out;
          // kids(2) yields two rows, with k in column 2 after pad, so the second row reads 2 and a
          // third next() is false.
          assertTrue(rs.next() && rs.next());
          assertEquals(2, rs.getInt(2));
          assertFalse(rs.next());
        }
      }
    }
  }

  @Test
  public void castOfResultSetBecomesNamedIterator() throws Exception
  {
    try (Connection conn = connect()) {
      ResultSet users = conn.createStatement().executeQuery(
        "SELECT 'x' AS other, k FROM generate_series(1, 3) k");
      // A role 18 entry has no SQL; its only parameter is the ResultSet to cast, and the returned
      // RTResultSet serves the Kids iterator.
      OraEntryInfo cast = kidsColumns(18);
      RTStatement s = TestDb.profile(conn, cast).getStatement(0);
      // This result has an extra column before k, so the cast must map the iterator's K by name.
      s.setObject(1, users);
      RTResultSet rs = s.executeRTQuery();
      assertTrue(rs instanceof OraRTResultSet);
      assertEquals("1,2,3", read(new Kids(rs)));
    }
  }

  @Test
  public void unwrappedWithoutIteratorInfoOrForRole19() throws Exception
  {
    try (Connection conn = connect()) {
      // Both cases, no iterator info and role 19, must leave the driver's result set unwrapped
      // while still reading "1,2".
      for (OraEntryInfo columns : new OraEntryInfo[] { null, kidsColumns(19) }) {
        RTResultSet rows = TestDb.profile(conn, new OraEntryInfo(TestDb.entry(
          "SELECT pg_temp.kids(2)"), null, new OraTypeInfo[] { cursor(6, columns) }))
          .getStatement(0).executeRTQuery();
        assertTrue(rows.next());
        Kids it = (Kids) rows.getObject(1, Kids.class);
        assertFalse(it.getResultSet() instanceof OraRTResultSet);
        assertEquals("1,2", read(it));
      }
    }
  }

  @Test
  public void cursorCannotBeBound() throws Exception
  {
    try (Connection conn = connect()) {
      RTStatement s = TestDb.profile(conn, new OraEntryInfo(TestDb.entry("SELECT ?"),
        new OraTypeInfo[] { cursor(6, null) }, null)).getStatement(0);
      try {
        // Setting a ResultSet on a cursor-typed parameter must fail with a message containing
        // "unimplemented".
        s.setObject(1, conn.createStatement().executeQuery("SELECT 1"));
        fail("a cursor was bound");
      } catch (SQLException e) {
        assertTrue(e.getMessage().contains("unimplemented"));
      }
    }
  }
}
