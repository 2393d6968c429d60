/*
 * Runs stored-function calls through the runtime against a database that speaks PostgreSQL SQL.
 * Each test creates a temporary function in pg_temp, builds a callable statement with the local
 * call helper, registers OUT positions, binds inputs, executes, and reads results back. The cases
 * are a plain return value, an INOUT and OUT pair read as Oracle datum classes and as a String
 * across repeated executions, and a server-raised error that must reach the caller as an
 * SQLException with its SQLSTATE.
 */
package oracle.sqlj.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import oracle.sql.CHAR;
import oracle.sql.NUMBER;
import org.junit.Test;
import sqlj.runtime.profile.EntryInfo;
import sqlj.runtime.profile.ref.RTCallableStatement;

/** Issue 8: stored function and procedure calls with OUT and INOUT parameters. */
public class CallTest
{
  /**
   * One BigDecimal NUMERIC description with closure slot 0, used for both the return position and
   * the argument position.
   */
  private static final OraTypeInfo NUM = TestDb.type("java.math.BigDecimal", Types.NUMERIC, 0);

  /**
   * Wraps the SQL in an entry with statement type 4, the type every call entry in these tests
   * uses. It attaches one parameter type per placeholder in placeholder order and returns entry 0
   * of a one-entry profile cast to a callable statement.
   */
  private static RTCallableStatement call(Connection conn, String sql, OraTypeInfo... params)
    throws SQLException
  {
    EntryInfo e = new EntryInfo(sql, 0, 4, 0, null, null, null);
    return (RTCallableStatement) TestDb.profile(conn, new OraEntryInfo(e, params, null))
      .getStatement(0);
  }

  @Test
  public void functionReturnsValueComputedFromInput() throws Exception
  {
    try (Connection conn = TestDb.connect()) {
      TestDb.sql(conn, "CREATE FUNCTION pg_temp.twice(x numeric) RETURNS numeric "
        + "AS 'SELECT x * 2' LANGUAGE sql");
      RTCallableStatement s = call(conn, "{? = call pg_temp.twice(?)}", NUM, NUM);
      s.registerOutParameter(1, Types.NUMERIC);
      s.setObject(2, new BigDecimal("10.25"));
      s.execute();
      // 10.25 times 2 is 20.50, and BigDecimal.equals also compares scale, so this checks that the
      // returned numeric keeps a scale of two.
      assertEquals(new BigDecimal("20.50"), s.getBigDecimal(1));
    }
  }

  @Test
  public void inoutAndOutThroughClosuresWithAndWithoutSize() throws Exception
  {
    try (Connection conn = TestDb.connect()) {
      TestDb.sql(conn, "CREATE FUNCTION pg_temp.bump(INOUT n numeric, OUT t bpchar) AS $$ "
        + "BEGIN n := n + 1; t := 'got ' || n; END $$ LANGUAGE plpgsql");
      // Same host type as NUM, but with closure slot 15 and size 22. The CHAR OUT parameter is
      // built through TestDb.type with slot 17 and carries no explicit size.
      OraTypeInfo number = new OraTypeInfo(NUM.getTypeInfo(), 15, 22, Types.NUMERIC, null, null);
      OraTypeInfo text = TestDb.type("oracle.sql.CHAR", Types.CHAR, 17);
      RTCallableStatement s = call(conn, "{call pg_temp.bump(?, ?)}", number, text);
      // One statement runs twice, with OUT registration and the IN bind repeated each round: n=1
      // sends 10 and expects 11 and "got 11", n=2 sends 20 and expects 21 and "got 21".
      for (int n = 1; n <= 2; n++) {
        s.registerOutParameter(1, Types.NUMERIC);
        s.registerOutParameter(2, Types.CHAR);
        s.setObject(1, new NUMBER(new BigDecimal(n * 10)));
        s.execute();
        assertEquals(new BigDecimal(n * 10 + 1), ((NUMBER) s.getObject(1, NUMBER.class)).getValue());
        assertEquals("got " + (n * 10 + 1), ((CHAR) s.getObject(2, CHAR.class)).getValue());
        // The same OUT value is read once as oracle.sql.CHAR and once as a String, and both must
        // give the same text.
        assertEquals("got " + (n * 10 + 1), s.getString(2));
      }
    }
  }

  @Test
  public void failingCallRaisesDriverError() throws Exception
  {
    try (Connection conn = TestDb.connect()) {
      TestDb.sql(conn, "CREATE FUNCTION pg_temp.boom(x numeric) RETURNS numeric AS $$ "
        + "BEGIN RAISE EXCEPTION 'boom %', x USING ERRCODE = '22012'; END $$ LANGUAGE plpgsql");
      RTCallableStatement s = call(conn, "{? = call pg_temp.boom(?)}", NUM, NUM);
      s.registerOutParameter(1, Types.NUMERIC);
      // An Integer is bound here instead of a BigDecimal, so the numeric argument goes through
      // setObject's own conversion.
      s.setObject(2, 3);
      try {
        // The function raises SQLSTATE 22012, so the test passes only if execute throws and that
        // code reaches the catch unchanged.
        s.execute();
        fail("the call's error was lost");
      } catch (SQLException e) {
        assertEquals("22012", e.getSQLState());
      }
    }
  }
}
