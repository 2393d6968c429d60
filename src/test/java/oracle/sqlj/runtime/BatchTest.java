/*
 * Tests batching of one batchable INSERT entry. Each row is offered to a BatchContext: the first
 * row gets its statement's own context, and later rows join that context until it is executed,
 * cleared or full. The table count shows that queued rows reach the database only on executeBatch.
 */
package oracle.sqlj.runtime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.junit.Test;
import sqlj.runtime.profile.BatchContext;
import sqlj.runtime.profile.ConnectedProfile;
import sqlj.runtime.profile.RTStatement;

/** Issue 9: batch execution. */
public class BatchTest
{
  /**
   * Each call creates table t and a profile whose single entry is marked batchable (the true flag)
   * and has one int parameter.
   */
  private static ConnectedProfile profile(Connection conn) throws Exception
  {
    TestDb.sql(conn, "CREATE TEMP TABLE t (id int)");
    return TestDb.profile(conn, new OraEntryInfo(TestDb.entry("INSERT INTO t VALUES (?)"),
      null, new OraTypeInfo[] { TestDb.type("int", Types.INTEGER, 0) }, null, null, null,
      true, false));
  }

  /** The host's part for one row: returns whether the row joined the batch it was given. */
  private static boolean addRow(ConnectedProfile cp, BatchContext[] bc, int id) throws SQLException
  {
    // With no batch yet, or when the profile gives no statement for the batch, a statement without
    // a batch is used.
    RTStatement s = bc[0] == null ? null : cp.getStatement(0, bc[0]);
    if (s == null)
      s = cp.getStatement(0, null);
    s.setObject(1, id);
    assertTrue(s.isBatchable());
    // A compatible statement means the row was queued in the given batch. Otherwise the
    // statement's own context becomes the batch for the rows that follow. For example, rows 1, 2
    // and 3 return false, true and true.
    if (s.isBatchCompatible())
      return true;
    bc[0] = s.getBatchContext();
    return false;
  }

  private static int count(Connection conn) throws SQLException
  {
    ResultSet rs = conn.createStatement().executeQuery("SELECT count(*) FROM t");
    rs.next();
    return rs.getInt(1);
  }

  @Test
  public void rowsJoinOneBatch() throws Exception
  {
    try (Connection conn = TestDb.connect()) {
      ConnectedProfile cp = profile(conn);
      BatchContext[] bc = { null };
      assertFalse(addRow(cp, bc, 1));
      assertTrue(addRow(cp, bc, 2));
      assertTrue(addRow(cp, bc, 3));
      assertEquals(0, count(conn));
      // One update count per queued row. The second call has nothing queued and gives null.
      assertArrayEquals(new int[] { 1, 1, 1 }, bc[0].executeBatch());
      assertEquals(3, count(conn));
      assertNull(bc[0].executeBatch());
    }
  }

  @Test
  public void clearBatchDiscardsQueuedRows() throws Exception
  {
    try (Connection conn = TestDb.connect()) {
      ConnectedProfile cp = profile(conn);
      BatchContext[] bc = { null };
      addRow(cp, bc, 1);
      addRow(cp, bc, 2);
      bc[0].clearBatch();
      assertNull(bc[0].executeBatch());
      // Clearing an already empty batch is expected to succeed.
      bc[0].clearBatch();
      assertEquals(0, count(conn));
    }
  }

  /** How many rows join a batch whose limit is set after its first row. */
  private static int rowsJoined(ConnectedProfile cp, int limit) throws SQLException
  {
    BatchContext[] bc = { null };
    addRow(cp, bc, 0);
    BatchContext first = bc[0];
    first.setBatchLimit(limit);
    int rows = 1;
    // Stops at 30 rows, at the first row that does not join, or when the batch context changes.
    while (rows < 30 && addRow(cp, bc, rows) && bc[0] == first)
      rows++;
    first.executeBatch();
    return rows;
  }

  @Test
  public void batchLimitRules() throws Exception
  {
    try (Connection conn = TestDb.connect()) {
      ConnectedProfile cp = profile(conn);
      // The expected counts are: limit 0 lets every row join up to the loop's cap of 30, -1 stops
      // at 20, 3 stops at 3, and -5 is rejected with a message naming the value.
      assertEquals(30, rowsJoined(cp, 0));
      assertEquals(20, rowsJoined(cp, -1));
      assertEquals(3, rowsJoined(cp, 3));
      try {
        rowsJoined(cp, -5);
        fail("limit -5 accepted");
      } catch (SQLException e) {
        assertTrue(e.getMessage().contains("-5"));
      }
    }
  }
}
