/*
 * Sends Java arrays to SQL array functions and reads arrays back through closure slot 44, which
 * ConnectedProfileTest shows holds the index-table closure. Function dbl doubles each numeric
 * element and up upper-cases each varchar, with both keeping input order. The class passed to
 * getObject decides how the returned table is converted: BigDecimal[], NUMBER[], Datum[], int[],
 * String[] or CHAR[]. A null input table and an index table read from a result column are both
 * refused.
 */
package oracle.sqlj.runtime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import oracle.sql.CHAR;
import oracle.sql.Datum;
import oracle.sql.NUMBER;
import org.junit.Test;
import sqlj.runtime.profile.EntryInfo;
import sqlj.runtime.profile.TypeInfo;
import sqlj.runtime.profile.ref.RTCallableStatement;

/** Issue 14: index-table (array) parameters. */
public class IndexTableTest
{
  private static OraTypeInfo table(int size, int elementType)
  {
    // The element SQL type goes into both the host TypeInfo and the OraTypeInfo, with slot 44 and
    // the given size.
    return new OraTypeInfo(new TypeInfo("java.lang.Object", elementType, null), 44, size,
      elementType, null, null);
  }

  /** Calls f with the array and returns the statement, its OUT table not read yet. */
  private static RTCallableStatement call(Connection conn, String f, int elementType, Object in)
    throws Exception
  {
    // CREATE OR REPLACE lets a test call this helper more than once on one connection without a
    // duplicate-function error.
    TestDb.sql(conn, "CREATE OR REPLACE FUNCTION pg_temp.dbl(a numeric[]) RETURNS numeric[] AS "
      + "'SELECT array_agg(x * 2 ORDER BY i) FROM unnest(a) WITH ORDINALITY t(x, i)' LANGUAGE sql",
      "CREATE OR REPLACE FUNCTION pg_temp.up(a varchar[]) RETURNS varchar[] AS "
      + "'SELECT array_agg(upper(x) ORDER BY i) FROM unnest(a) WITH ORDINALITY t(x, i)' LANGUAGE sql");
    EntryInfo e = new EntryInfo("{? = call pg_temp." + f + "(?)}", 0, 4, 0, null, null, null);
    RTCallableStatement s = (RTCallableStatement) TestDb.profile(conn, new OraEntryInfo(e,
      new OraTypeInfo[] { table(-10, elementType), table(10, elementType) }, null))
      .getStatement(0);
    s.registerOutParameter(1, Types.ARRAY);
    s.setObject(2, in);
    s.execute();
    return s;
  }

  @Test
  public void arraysGoInAndComeBackDoubled() throws Exception
  {
    try (Connection conn = TestDb.connect()) {
      // {1, 2, 3} sent as a numeric table comes back as 2, 4 and 6.
      RTCallableStatement s = call(conn, "dbl", Types.NUMERIC, new int[] { 1, 2, 3 });
      assertArrayEquals(new BigDecimal[] { new BigDecimal(2), new BigDecimal(4), new BigDecimal(6) },
        (BigDecimal[]) s.getObject(1, BigDecimal[].class));
      s = call(conn, "up", Types.VARCHAR, new String[] { "a", "b" });
      assertArrayEquals(new String[] { "A", "B" }, (String[]) s.getObject(1, String[].class));
    }
  }

  @Test
  public void elementClassChoosesHowTheTableIsRead() throws Exception
  {
    try (Connection conn = TestDb.connect()) {
      RTCallableStatement s = call(conn, "dbl", Types.NUMERIC, new int[] { 4, 5 });
      // {4, 5} doubles to {8, 10}, so element 1 is 10 however it is read, whether as NUMBER, Datum
      // or int.
      NUMBER[] numbers = (NUMBER[]) s.getObject(1, NUMBER[].class);
      assertEquals(new BigDecimal(10), numbers[1].getValue());
      Datum[] datums = (Datum[]) s.getObject(1, Datum[].class);
      assertTrue(datums[0] instanceof NUMBER);
      assertArrayEquals(new int[] { 8, 10 }, (int[]) s.getObject(1, int[].class));
      s = call(conn, "up", Types.VARCHAR, new String[] { "x" });
      assertEquals("X", ((CHAR[]) s.getObject(1, CHAR[].class))[0].getValue());
    }
  }

  @Test
  public void nullTableAndResultSetColumnAreRefused() throws Exception
  {
    try (Connection conn = TestDb.connect()) {
      try {
        // A null array must be refused with a message mentioning null, whether the failure comes
        // while binding or while executing.
        call(conn, "dbl", Types.NUMERIC, null);
        fail("a null index table was bound");
      } catch (SQLException e) {
        assertTrue(e.getMessage().contains("null"));
      }
      try {
        // Reading an index-table type from a query column must fail with a message naming
        // getPlsqlIndexTable(int).
        TestDb.throughColumn(conn, "it", "numeric[]", table(0, Types.NUMERIC), new int[] { 1 },
          int[].class);
        fail("an index table was read from a column");
      } catch (SQLException e) {
        assertTrue(e.getMessage().contains("getPlsqlIndexTable(int)"));
      }
    }
  }
}
