/*
 * Opens iterators with a ScrollableResultSetDescriptor and checks navigation on the returned
 * OraRTResultSet. A scroll-insensitive result moves back and forth and reports its type and fetch
 * direction, and a call entry can be scrollable too. A returnable descriptor must leave the
 * connection's create-as-ref-cursor flag as it was before, even when the prepare fails. A
 * forward-only result refuses to move backward and stays on its current row.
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

import oracle.jdbc.driver.OracleConnection;
import org.junit.Test;
import sqlj.runtime.profile.EntryInfo;
import sqlj.runtime.profile.ScrollableResultSetDescriptor;

/** Issue 7: scrollable iterators. */
public class ScrollTest
{
  /**
   * One int result column, which every query in this file returns.
   */
  private static final OraTypeInfo[] N = { TestDb.type("int", Types.INTEGER, 0) };

  /**
   * Statement type 1 is used for queries and 4 for call syntax. The descriptor fixes read-only
   * concurrency and passes the scroll type and the returnable flag.
   */
  private static OraRTResultSet open(Connection conn, String sql, int statementType, int type,
    boolean returnable) throws SQLException
  {
    EntryInfo e = new EntryInfo(sql, 0, statementType, 0, null, null,
      new ScrollableResultSetDescriptor(type, ResultSet.CONCUR_READ_ONLY, returnable));
    return (OraRTResultSet) TestDb.profile(conn, new OraEntryInfo(e, null, N)).getStatement(0)
      .executeRTQuery();
  }

  @Test
  public void scrollInsensitiveIteratorNavigates() throws Exception
  {
    try (Connection conn = TestDb.connect()) {
      OraRTResultSet rs = open(conn, "SELECT generate_series(1, 4)", 1,
        ResultSet.TYPE_SCROLL_INSENSITIVE, false);
      // The scroll type given to the descriptor is what getSensitivity reports.
      assertEquals(ResultSet.TYPE_SCROLL_INSENSITIVE, rs.getSensitivity());
      assertTrue(rs.isBeforeFirst());
      // Four rows, 1 to 4: last gives 4, absolute(3) gives 3, relative(-1) gives 2, and previous
      // gives 1.
      assertTrue(rs.last());
      assertTrue(rs.isLast());
      assertEquals(4, rs.getIntNoNull(1));
      assertTrue(rs.first());
      assertTrue(rs.isFirst());
      assertTrue(rs.absolute(3));
      assertEquals(3, rs.getIntNoNull(1));
      assertTrue(rs.relative(-1));
      assertEquals(2, rs.getIntNoNull(1));
      assertTrue(rs.previous());
      assertEquals(1, rs.getIntNoNull(1));
      rs.afterLast();
      assertTrue(rs.isAfterLast());
      rs.beforeFirst();
      assertTrue(rs.next());
      assertEquals(1, rs.getIntNoNull(1));
      // A fetch direction set on the result set reads back unchanged.
      rs.setFetchDirection(ResultSet.FETCH_REVERSE);
      assertEquals(ResultSet.FETCH_REVERSE, rs.getFetchDirection());
    }
  }

  @Test
  public void returnableDescriptorRestoresRefCursorFlag() throws Exception
  {
    try (Connection conn = TestDb.connect()) {
      OracleConnection oc = (OracleConnection) conn;
      OraRTResultSet rs = open(conn, "SELECT 7", 1, ResultSet.TYPE_SCROLL_INSENSITIVE, true);
      // The flag was false before open and is false afterwards, so the returnable path resets it
      // to its earlier value.
      assertFalse(oc.getCreateStatementAsRefCursor());
      assertTrue(rs.last());
      assertEquals(7, rs.getIntNoNull(1));
      oc.setCreateStatementAsRefCursor(true);
      open(conn, "SELECT 7", 1, ResultSet.TYPE_SCROLL_INSENSITIVE, true);
      // Set to true first, the flag is still true afterwards, so it goes back to its earlier value
      // rather than to false.
      assertTrue(oc.getCreateStatementAsRefCursor());
      // a prepare that fails restores the flag too, for queries and for calls
      oc.setCreateStatementAsRefCursor(false);
      // An unterminated string literal and an unfinished call both fail to prepare, one as a query
      // and one as a call.
      for (String sql : new String[] { "SELECT 'x", "{call x(" }) {
        try {
          open(conn, sql, sql.startsWith("{") ? 4 : 1, ResultSet.TYPE_SCROLL_INSENSITIVE, true);
          fail("prepared " + sql);
        } catch (SQLException e) {
          assertFalse(oc.getCreateStatementAsRefCursor());
        }
      }
    }
  }

  @Test
  public void scrollableCallEntry() throws Exception
  {
    try (Connection conn = TestDb.connect()) {
      // A set-returning function called through call syntax is still scrollable: last gives 8 and
      // absolute(1) gives 5.
      OraRTResultSet rs = open(conn, "{call generate_series(5, 8)}", 4,
        ResultSet.TYPE_SCROLL_INSENSITIVE, false);
      assertTrue(rs.last());
      assertEquals(8, rs.getIntNoNull(1));
      assertTrue(rs.absolute(1));
      assertEquals(5, rs.getIntNoNull(1));
    }
  }

  @Test
  public void forwardOnlyRefusesToGoBack() throws Exception
  {
    try (Connection conn = TestDb.connect()) {
      OraRTResultSet rs = open(conn, "SELECT generate_series(1, 4)", 1,
        ResultSet.TYPE_FORWARD_ONLY, false);
      // The sensitivity reported for a forward-only result must equal the literal 1006.
      assertEquals(1006, rs.getSensitivity());
      assertTrue(rs.next());
      assertTrue(rs.next());
      try {
        rs.previous();
        fail("went back on a forward-only result");
      } catch (SQLException e) {
        // The failed previous() must leave the cursor on row 2.
        assertEquals(2, rs.getIntNoNull(1));
      }
    }
  }
}
