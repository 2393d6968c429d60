/*
 * Tests user-defined value classes (CustomDatum, ORAData and SQLData classes, and a TreeMap) as
 * they go through a temporary column and through the OUT parameters of calls, using profiles built
 * by TestDb. Each column case writes with an INSERT entry and reads with a SELECT entry that share
 * one OraTypeInfo, so that type info's class and slot decide both the binding and the object built
 * on reading. The tests cover factories found by either method name, the error for a class with
 * neither, nulls of each class, and the connection's type map deciding whether a struct read with
 * type code 2008 comes back as a Point.
 */
package oracle.sqlj.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLData;
import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;
import java.sql.Types;
import java.util.Map;
import java.util.TreeMap;

import oracle.sql.CHAR;
import oracle.sql.CustomDatum;
import oracle.sql.CustomDatumFactory;
import oracle.sql.Datum;
import oracle.sql.NUMBER;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import org.junit.Test;
import sqlj.runtime.profile.EntryInfo;
import sqlj.runtime.profile.TypeInfo;
import sqlj.runtime.profile.ref.RTCallableStatement;

/** Issue 12: user-defined value classes. */
public class UserClassesTest
{
  /** A CustomDatum class whose factory comes from getFactory(). */
  public static class Money implements CustomDatum
  {
    final BigDecimal amount;

    Money(BigDecimal amount)
    {
      this.amount = amount;
    }

    public Datum toDatum(Connection conn)
    {
      return new NUMBER(amount);
    }

    public static CustomDatumFactory getFactory()
    {
      // The factory gives null for a null datum, which nullsOfUserClasses relies on. The datum's
      // value goes through its text into a BigDecimal, so 9.99 comes back with scale 2; that
      // matters because BigDecimal.equals compares scale as well as value.
      return (d, sqlType) -> d == null ? null : new Money(new BigDecimal(d.getValue().toString()));
    }
  }

  /** A CustomDatum class whose factory comes from the fallback, getCustomDatumFactory(). */
  public static class Cents implements CustomDatum
  {
    final BigDecimal amount;

    Cents(BigDecimal amount)
    {
      this.amount = amount;
    }

    public Datum toDatum(Connection conn)
    {
      return new NUMBER(amount);
    }

    /**
     * Cents has no getFactory, so reading it works only if the runtime also looks up this name.
     */
    public static CustomDatumFactory getCustomDatumFactory()
    {
      return (d, sqlType) -> d == null ? null : new Cents(new BigDecimal(d.getValue().toString()));
    }
  }

  /** An ORAData class whose factory comes from the fallback, getFactory(). */
  public static class Label implements ORAData
  {
    final String text;

    Label(String text)
    {
      this.text = text;
    }

    public Datum toDatum(Connection conn)
    {
      return new CHAR(text);
    }

    /**
     * For an ORAData class the factory is an ORADataFactory; here the datum's value is read back
     * as text.
     */
    public static ORADataFactory getFactory()
    {
      return (d, sqlType) -> d == null ? null : new Label(d.getValue().toString());
    }
  }

  /** An SQLData class of the composite type ud_point (its attributes arrive as text). */
  public static class Point implements SQLData
  {
    /**
     * Set by readSQL on reading, or by point() before writing.
     */
    int x, y;

    public String getSQLTypeName()
    {
      return "ud_point";
    }

    public void readSQL(SQLInput in, String type) throws SQLException
    {
      // Attributes are read in declared order (x, then y) as strings and parsed; writeSQL writes
      // them in that same order, so the two must stay in step with the type's attribute order.
      x = Integer.parseInt(in.readString());
      y = Integer.parseInt(in.readString());
    }

    public void writeSQL(SQLOutput out) throws SQLException
    {
      out.writeString(String.valueOf(x));
      out.writeString(String.valueOf(y));
    }
  }

  /**
   * The class name becomes the TypeInfo's Java type, and sqlType goes both to the TypeInfo and to
   * the OraTypeInfo along with the SQL type name.
   */
  private static OraTypeInfo type(Class cls, int slot, int sqlType, String typeName)
  {
    return new OraTypeInfo(new TypeInfo(cls.getName(), sqlType, null), slot, 0, sqlType,
      typeName, null);
  }

  /**
   * Point keeps its no-argument constructor, so test values are filled in field by field here.
   */
  private static Point point(int x, int y)
  {
    Point p = new Point();
    p.x = x;
    p.y = y;
    return p;
  }

  /**
   * Every case uses the table uc; TestDb.throughColumn drops and recreates it, so cases do not see
   * each other's rows.
   */
  private static Object column(Connection conn, String columnType, OraTypeInfo t, Object value,
    Class cls) throws Exception
  {
    return TestDb.throughColumn(conn, "uc", columnType, t, value, cls);
  }

  @Test
  public void userClassesRoundTrip() throws Exception
  {
    try (Connection conn = TestDb.connect()) {
      // CASCADE lets the drop go ahead even when objects from an earlier run still depend on the
      // type.
      TestDb.sql(conn, "DROP TYPE IF EXISTS ud_point CASCADE",
        "CREATE TYPE ud_point AS (x int, y int)");
      Money m = (Money) column(conn, "numeric", type(Money.class, 22, Types.NUMERIC, null),
        new Money(new BigDecimal("9.99")), Money.class);
      assertEquals(new BigDecimal("9.99"), m.amount);
      Label l = (Label) column(conn, "text", type(Label.class, 36, Types.VARCHAR, null),
        new Label("tag"), Label.class);
      assertEquals("tag", l.text);
      Point p = (Point) column(conn, "ud_point", type(Point.class, 30, Types.STRUCT, "UD_POINT"),
        point(3, 4), Point.class);
      assertEquals(3, p.x);
      assertEquals(4, p.y);
      OraTypeInfo js = type(Point.class, 38, 2008, "UD_POINT");
      // The connection's type map is still empty here, so the value read with type code 2008 is
      // not turned into a Point; its text is the composite literal (5,6).
      assertEquals("(5,6)", column(conn, "ud_point", js, point(5, 6), Point.class).toString());
      // With UD_POINT mapped to Point, the same read as before now yields a Point. The map stays
      // on the connection, so the OUT read below also depends on it.
      conn.setTypeMap(Map.of("UD_POINT", Point.class));
      p = (Point) column(conn, "ud_point", js, point(7, 8), Point.class);
      assertEquals(7, p.x);
      assertEquals(8, p.y);
      TreeMap<String, Integer> map = new TreeMap<>();
      map.put("a", 1);
      // A class that is none of the three interfaces, stored in a bytea column and read back as an
      // equal TreeMap.
      assertEquals(map, column(conn, "bytea", type(TreeMap.class, -99, Types.VARBINARY, null),
        map, TreeMap.class));

      // A pg_temp function lasts only for this session, so the next test connection does not find
      // it.
      TestDb.sql(conn, "CREATE FUNCTION pg_temp.label(x text) RETURNS text AS 'SELECT x' LANGUAGE sql");
      OraTypeInfo label = type(Label.class, 36, Types.VARCHAR, null);
      // Both the return value and the argument use the same Label type info; the return is
      // registered as VARCHAR and read back through Label's factory.
      RTCallableStatement s = (RTCallableStatement) TestDb.profile(conn, new OraEntryInfo(
        new EntryInfo("{? = call pg_temp.label(?)}", 0, 4, 0, null, null, null),
        new OraTypeInfo[] { label, label }, null)).getStatement(0);
      s.registerOutParameter(1, Types.VARCHAR);
      s.setObject(2, new Label("out"));
      s.execute();
      assertEquals("out", ((Label) s.getObject(1, Label.class)).text);

      // PostgreSQL spreads a lone composite result over columns, so a second OUT keeps it whole.
      TestDb.sql(conn, "CREATE FUNCTION pg_temp.pt(a ud_point, OUT p ud_point, OUT n int)"
        + " AS 'SELECT a, 1' LANGUAGE sql");
      // Parameter 1 is the IN point, 2 the OUT point and 3 the OUT int that keeps the composite in
      // one column.
      s = (RTCallableStatement) TestDb.profile(conn, new OraEntryInfo(
        new EntryInfo("{call pg_temp.pt(?, ?, ?)}", 0, 4, 0, null, null, null),
        new OraTypeInfo[] { js, js, TestDb.type("int", Types.INTEGER, 0) }, null)).getStatement(0);
      s.registerOutParameter(2, 2008);
      s.registerOutParameter(3, Types.INTEGER);
      s.setObject(1, point(9, 10));
      s.execute();
      // The Point comes back only because the type map set earlier is still on the connection.
      p = (Point) s.getObject(2, Point.class);
      assertEquals(9, p.x);
      assertEquals(10, p.y);
    }
  }

  @Test
  public void factoryFallbackAndMissingFactory() throws Exception
  {
    try (Connection conn = TestDb.connect()) {
      Cents c = (Cents) column(conn, "numeric", type(Cents.class, 22, Types.NUMERIC, null),
        new Cents(new BigDecimal(5)), Cents.class);
      assertEquals(new BigDecimal(5), c.amount);
      try {
        // String has neither getFactory nor getCustomDatumFactory. The NoSuchMethodError is
        // expected to name getCustomDatumFactory, and reaching fail means the value was read
        // without a factory.
        column(conn, "numeric", type(String.class, 22, Types.NUMERIC, null), null, String.class);
        fail("a class without a factory was read");
      } catch (NoSuchMethodError e) {
        assertTrue(e.getMessage().contains("getCustomDatumFactory"));
      }
    }
  }

  @Test
  public void nullsOfUserClasses() throws Exception
  {
    try (Connection conn = TestDb.connect()) {
      // Created again because this test opens its own connection and may run alone.
      TestDb.sql(conn, "DROP TYPE IF EXISTS ud_point CASCADE",
        "CREATE TYPE ud_point AS (x int, y int)");
      // A null is written and read back at each user-class slot, including the bytea one, and must
      // come back as null rather than as an empty object.
      assertNull(column(conn, "numeric", type(Money.class, 22, Types.NUMERIC, null), null,
        Money.class));
      assertNull(column(conn, "text", type(Label.class, 36, Types.VARCHAR, null), null,
        Label.class));
      assertNull(column(conn, "ud_point", type(Point.class, 30, Types.STRUCT, "UD_POINT"), null,
        Point.class));
      assertNull(column(conn, "ud_point", type(Point.class, 38, 2008, "UD_POINT"), null,
        Point.class));
      assertNull(column(conn, "bytea", type(TreeMap.class, -99, Types.VARBINARY, null), null,
        TreeMap.class));
    }
  }
}
