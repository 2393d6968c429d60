/*
 * Runs queries through the runtime's result set for positional and named iterators. Rows come from
 * temporary table q, whose third row is all NULL apart from id. The tests cover typed getters and
 * NULL handling, name-based column mapping that ignores case, a hidden rowid column that is
 * dropped and shifts every getter, column defines that leave values unchanged, and the row
 * prefetch set for a single-row select.
 */
package oracle.sqlj.runtime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.junit.Test;
import sqlj.runtime.profile.EntryInfo;
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.profile.RTStatement;
import sqlj.runtime.profile.TypeInfo;

/** Issue 6: query through positional and named iterators. */
public class QueryTest
{
  /**
   * '\\x01' in Java is the PostgreSQL hex bytea literal \x01, a single byte 1, which getBytes
   * checks below.
   */
  private static final String ROWS = "CREATE TEMP TABLE q AS SELECT * FROM (VALUES "
    + "(1, 'one', 1.5, date '2020-01-01', timestamp '2020-01-01 10:00', '\\x01'::bytea), "
    + "(2, 'two', 2.5, date '2020-02-02', timestamp '2020-02-02 11:00', '\\x02'::bytea), "
    + "(3, NULL, NULL, NULL, NULL, NULL)) AS t(id, name, amount, day, at, data)";

  private static OraTypeInfo[] columns(String... names)
  {
    // Each column is Object typed with slot 0, so only its name matters to the entry.
    OraTypeInfo[] cols = new OraTypeInfo[names.length];
    for (int i = 0; i < names.length; i++)
      cols[i] = TestDb.column("java.lang.Object", Types.OTHER, names[i], 0);
    return cols;
  }

  private static RTResultSet query(Connection conn, int role, int rsType, String sql,
    OraTypeInfo[] cols, int[] defines, String[] defineNames) throws SQLException
  {
    // The host TypeInfo list is copied from the customizer's column types, so both describe the
    // same columns in the same order.
    TypeInfo[] host = new TypeInfo[cols.length];
    for (int i = 0; i < cols.length; i++)
      host[i] = cols[i].getTypeInfo();
    EntryInfo e = new EntryInfo(sql, role, 1, rsType, host, null, null);
    // role, rsType, defines and defineNames pass straight into the entry, and the two trailing
    // flags are always false here.
    return TestDb.profile(conn, new OraEntryInfo(e, null, null, cols, defines, defineNames,
      false, false)).getStatement(0).executeRTQuery();
  }

  @Test
  public void positionalIteratorReadsEveryRow() throws Exception
  {
    try (Connection conn = TestDb.connect()) {
      TestDb.sql(conn, ROWS);
      RTResultSet rs = query(conn, 0, 0, "SELECT id, name, amount, day, at, data FROM q ORDER BY id",
        columns("ID", "NAME", "AMOUNT", "DAY", "AT", "DATA"), null, null);
      assertTrue(rs instanceof OraRTResultSet);
      assertEquals(6, rs.getColumnCount());
      assertTrue(rs.next());
      assertEquals(Integer.valueOf(1), rs.getIntWrapper(1));
      // The same int column also reads as a long.
      assertEquals(1L, rs.getLongNoNull(1));
      assertEquals("one", rs.getString(2));
      assertEquals(new BigDecimal("1.5"), rs.getBigDecimal(3));
      // A delta of 0 demands an exact 1.5, which is representable in binary.
      assertEquals(1.5, rs.getDoubleNoNull(3), 0);
      assertEquals(Date.valueOf("2020-01-01"), rs.getDate(4));
      assertEquals(Timestamp.valueOf("2020-01-01 10:00:00"), rs.getTimestamp(5));
      assertArrayEquals(new byte[] { 1 }, rs.getBytes(6));
      assertEquals(new BigDecimal("1.5"), rs.getObject(3, BigDecimal.class));
      assertTrue(rs.next());
      assertEquals("two", rs.getString(2));
      assertTrue(rs.next());
      // Row 3 is NULL beyond id: wrappers and getObject return null, but a NoNull getter must
      // throw.
      assertNull(rs.getString(2));
      assertNull(rs.getDoubleWrapper(3));
      assertNull(rs.getObject(3, BigDecimal.class));
      try {
        rs.getDoubleNoNull(3);
        fail("NULL read into a primitive");
      } catch (SQLException e) {
        // expected
      }
      // q has exactly three rows, so a fourth next() is false.
      assertFalse(rs.next());
    }
  }

  @Test
  public void namedIteratorMapsColumnsByNameInAnyCase() throws Exception
  {
    try (Connection conn = TestDb.connect()) {
      TestDb.sql(conn, ROWS);
      // Name is given in mixed case and declared first, while the query returns id first, so
      // mapping must go by name regardless of case. ID is redeclared as BigDecimal with slot 15.
      OraTypeInfo[] cols = columns("Name", "ID");
      cols[1] = TestDb.column("java.math.BigDecimal", Types.NUMERIC, "ID", 15);
      RTResultSet rs = query(conn, 0, 32, "SELECT id, name FROM q WHERE id = 2", cols, null, null);
      assertTrue(rs.next());
      // column 1 is ID, which the entry declares second: its closure is NUMBER's
      assertEquals(new BigDecimal(2), ((oracle.sql.NUMBER) rs.getObject(1, Object.class)).getValue());
      assertEquals("two", rs.getObject(2, Object.class));
      try {
        // An iterator column absent from the query is rejected when the query runs, with the
        // missing name in the message.
        query(conn, 0, 32, "SELECT id FROM q", columns("MISSING"), null, null);
        fail("unknown column accepted");
      } catch (SQLException e) {
        assertTrue(e.getMessage().contains("MISSING"));
      }
    }
  }

  @Test
  public void hiddenRowidColumnIsLeftOut() throws Exception
  {
    try (Connection conn = TestDb.connect()) {
      TestDb.sql(conn, ROWS);
      // Type 64 with a column aliased sjT_rowid hides that column, so a three-column query reports
      // two columns.
      RTResultSet rs = query(conn, 0, 64, "SELECT id, name, ctid::text AS sjT_rowid FROM q "
        + "WHERE id = 1", columns("ID", "NAME"), null, null);
      assertEquals(2, rs.getColumnCount());
      assertTrue(rs.next());
      assertEquals("one", rs.getString(2));
      assertEquals("one", rs.getObject(2, Object.class));
      // a rowid before a visible column: every getter reads the column after it
      rs = query(conn, 0, 64, "SELECT id, ctid::text AS sjT_rowid, amount FROM q WHERE id = 1",
        columns("ID", "AMOUNT"), null, null);
      assertTrue(rs.next());
      // Column 2 here is amount, read through the String, BigDecimal, Object and character-stream
      // getters, and each must skip the rowid.
      assertEquals("1.5", rs.getString(2));
      assertEquals(new BigDecimal("1.5"), rs.getBigDecimal(2));
      assertEquals(new BigDecimal("1.5"), rs.getObject(2, Object.class));
      assertEquals("1.5", new BufferedReader(((OraRTResultSet) rs).getCharacterStreamWrapper(2)
        .getReader()).readLine());
      // an NString column after the rowid is shifted once, not twice
      OraTypeInfo[] cols = columns("ID", "NAME");
      // NAME uses slot 35 with an NString host type, and the query places it right after the
      // rowid.
      cols[1] = TestDb.column("oracle.sql.NString", Types.CHAR, "NAME", 35);
      rs = query(conn, 0, 64, "SELECT id, ctid::text AS sjT_rowid, name, amount FROM q WHERE id = 1",
        cols, null, null);
      assertTrue(rs.next());
      // Compared through toString, since the value comes back through the slot-35 closure.
      assertEquals("one", rs.getObject(2, Object.class).toString());
    }
  }

  @Test
  public void columnDefinesLeaveValuesAlone() throws Exception
  {
    try (Connection conn = TestDb.connect()) {
      TestDb.sql(conn, ROWS, "CREATE TYPE pair AS (a int, b text)");
      RTResultSet rs = query(conn, 0, 0, "SELECT id, name, ROW(1, 'x')::pair FROM q WHERE id = 1",
        columns("ID", "NAME", "P"), new int[] { Types.INTEGER, 0, Types.VARCHAR, 10,
          Types.STRUCT, 0 }, new String[] { "PAIR" });
      assertTrue(rs.next());
      assertEquals(1, rs.getIntNoNull(1));
      assertEquals("one", rs.getString(2));
      // The composite is still read as PostgreSQL's text form "(1,x)", unchanged by its STRUCT
      // define.
      assertEquals("(1,x)", rs.getString(3));
      // CREATE TYPE is not temporary, so the type is dropped before the connection closes.
      TestDb.sql(conn, "DROP TYPE pair");
    }
  }

  @Test
  public void singleRowSelectSetsRowPrefetch() throws Exception
  {
    try (Connection conn = TestDb.connect()) {
      TestDb.sql(conn, ROWS);
      // Role 8 marks a single-row select, and the statement arrives with fetch size 2 before any
      // execution.
      EntryInfo e = new EntryInfo("SELECT name FROM q WHERE id = 2", 8, 1, 0, null, null, null);
      RTStatement s = TestDb.profile(conn, new OraEntryInfo(e, null, columns("NAME")))
        .getStatement(0);
      assertEquals(2, s.getFetchSize());
      RTResultSet rs = s.executeRTQuery();
      assertTrue(rs.next());
      assertEquals("two", rs.getString(1));
    }
  }
}
