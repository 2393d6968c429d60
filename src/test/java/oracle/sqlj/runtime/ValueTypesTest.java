/*
 * Checks that the driver's value types and the sqlj stream wrappers go through a temporary column
 * and, for all but STRUCT, through the OUT value of an identity function, coming back as the class
 * the case asks for with the same content. The cases table drives both the round-trip test and the
 * null test, and text() turns whatever is read into a comparable string. Two further tests show
 * that the class asked for decides the wrapper class returned, and that character streams bind
 * with their length.
 */
package oracle.sqlj.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Date;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Arrays;

import oracle.sql.*;
import org.junit.Test;
import org.postgresql.util.PGobject;
import sqlj.runtime.AsciiStream;
import sqlj.runtime.BinaryStream;
import sqlj.runtime.CharacterStream;
import sqlj.runtime.UnicodeStream;
import sqlj.runtime.profile.EntryInfo;
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.profile.RTStatement;
import sqlj.runtime.profile.ref.RTCallableStatement;

/** Issue 11: the driver's value types and streams through the closures. */
public class ValueTypesTest
{
  /**
   * The half second must survive every timestamp case, whose expected text is TS.toString(),
   * 2021-03-04 05:06:07.5.
   */
  private static final Timestamp TS = Timestamp.valueOf("2021-03-04 05:06:07.5");

  /**
   * The bytes are UTF-8, so stream lengths count bytes, not characters.
   */
  private static InputStream bytes(String s)
  {
    return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
  }

  private static PGobject pg(String type, String value) throws Exception
  {
    PGobject o = new PGobject();
    o.setType(type);
    o.setValue(value);
    return o;
  }

  /** Slot, column type, value, the value read back as text, and the class it is read as. */
  private static Object[][] cases(Connection conn) throws Exception
  {
    // Each row holds slot, column type, value, expected text and class, in that order. Byte
    // lengths cut the streams: ünicode is 8 bytes (ü takes 2), so the trailing +... is never read,
    // and ñnu is 4. The ARRAY text is [1, 2] because text() turns arrays into a List, and this is
    // why cases needs the connection.
    return new Object[][] {
      { 15, "numeric", new NUMBER(new BigDecimal("12.5")), "12.5", NUMBER.class },
      { 17, "bpchar", new CHAR("abc"), "abc", CHAR.class },
      { 16, "date", new DATE(Date.valueOf("2021-03-04")), "2021-03-04", DATE.class },
      { 18, "bytea", new RAW("raw".getBytes()), "raw", RAW.class },
      { 14, "text", new ROWID("(0,1)"), "(0,1)", ROWID.class },
      { 41, "timestamp", new TIMESTAMP(TS), TS.toString(), TIMESTAMP.class },
      { 42, "timestamptz", new TIMESTAMPTZ(TS), TS.toString(), TIMESTAMPTZ.class },
      { 43, "timestamptz", new TIMESTAMPLTZ(TS), TS.toString(), TIMESTAMPLTZ.class },
      { 11, "bytea", new BLOB("blob".getBytes()), "blob", BLOB.class },
      { 12, "text", new CLOB("clob"), "clob", CLOB.class },
      { 25, "bytea", new BLOB("jblob".getBytes()), "jblob", java.sql.Blob.class },
      { 26, "text", new CLOB("jclob"), "jclob", java.sql.Clob.class },
      { 31, "bpchar", new NCHAR(new CHAR("ñc")), "ñc", NCHAR.class },
      { 32, "text", new NCLOB(new CLOB("ñl")), "ñl", NCLOB.class },
      { 35, "bpchar", new NString("ñs"), "ñs", NString.class },
      { 19, "text", new REF("ref-1"), "ref-1", REF.class },
      { 20, "vt_pair", new STRUCT(pg("vt_pair", "(1,x)")), "(1,x)", STRUCT.class },
      { 21, "int4[]", new ARRAY(conn.createArrayOf("int4", new Integer[] { 1, 2 })), "[1, 2]",
        ARRAY.class },
      { 37, "json", new OPAQUE(pg("json", "{\"a\":1}")), "{\"a\":1}", OPAQUE.class },
      { 2, "text", new AsciiStream(bytes("ascii"), 5), "ascii", AsciiStream.class },
      { 3, "text", new UnicodeStream(bytes("ünicode+..."), 8), "ünicode", UnicodeStream.class },
      { 4, "bytea", new BinaryStream(bytes("bin"), 3), "bin", BinaryStream.class },
      { 33, "text", new NcharAsciiStream(bytes("na"), 2), "na", NcharAsciiStream.class },
      { 34, "text", new NcharUnicodeStream(bytes("ñnu+..."), 4), "ñnu", NcharUnicodeStream.class },
    };
  }

  /** A value read back, as text. */
  static String text(Object v) throws Exception
  {
    // The steps run in order, so what one step yields can still be handled by the later ones; for
    // example, an InputStream becomes bytes and then UTF-8 text.
    if (v instanceof Datum)
      v = ((Datum) v).getValue();
    if (v instanceof java.sql.Array)
      v = Arrays.asList((Object[]) ((java.sql.Array) v).getArray());
    if (v instanceof InputStream)
      v = ((InputStream) v).readAllBytes();
    if (v instanceof byte[])
      v = new String((byte[]) v, StandardCharsets.UTF_8);
    if (v instanceof Reader) {
      StringBuilder s = new StringBuilder();
      // Reads one character at a time until read() gives -1.
      for (int c; (c = ((Reader) v).read()) >= 0; )
        s.append((char) c);
      v = s;
    }
    // Anything not handled above is compared through its toString.
    return String.valueOf(v);
  }

  /**
   * The case's slot and class go into the type info, with Types.OTHER as the SQL type for every
   * case.
   */
  private static OraTypeInfo slot(Object[] c)
  {
    return TestDb.type(((Class) c[4]).getName(), Types.OTHER, (Integer) c[0]);
  }

  static Object throughColumn(Connection conn, int k, Object[] c, Object value) throws Exception
  {
    // The table name v plus the case index keeps each case's column type in its own table.
    return TestDb.throughColumn(conn, "v" + k, (String) c[1], slot(c), value, (Class) c[4]);
  }

  private static void createTypes(Connection conn) throws Exception
  {
    // vt_pair is the column type of the STRUCT case. ident takes and returns anyelement, so it
    // hands back its argument for the OUT round trip. CREATE FUNCTION has no OR REPLACE, so this
    // may run only once per connection.
    TestDb.sql(conn, "DROP TYPE IF EXISTS vt_pair CASCADE", "CREATE TYPE vt_pair AS (a int, b text)",
      "CREATE FUNCTION pg_temp.ident(x anyelement) RETURNS anyelement AS 'SELECT x' LANGUAGE sql");
  }

  @Test
  public void valuesRoundTripThroughColumnsAndOutParameters() throws Exception
  {
    try (Connection conn = TestDb.connect()) {
      createTypes(conn);
      Object[][] cases = cases(conn);
      // A second copy of the values, because the streams in cases are used up by the column write
      // and cannot be bound again for the call.
      Object[][] again = cases(conn);
      for (int k = 0; k < cases.length; k++) {
        Object[] c = cases[k];
        Object read = throughColumn(conn, k, c, c[2]);
        assertTrue(c[0] + ": " + read, ((Class) c[4]).isInstance(read));
        assertEquals("slot " + c[0], c[3], text(read));
        if (c[2] instanceof STRUCT)
          continue;  // PostgreSQL's call spreads a composite result over several columns

        // The CAST gives the polymorphic parameter the case's column type, so the result is typed;
        // PostgreSQL cannot resolve anyelement from a parameter of unknown type.
        EntryInfo e = new EntryInfo("{? = call pg_temp.ident(CAST(? AS " + c[1] + "))}",
          0, 4, 0, null, null, null);
        RTCallableStatement s = (RTCallableStatement) TestDb.profile(conn,
          new OraEntryInfo(e, new OraTypeInfo[] { slot(c), slot(c) }, null)).getStatement(0);
        // Registered as Types.OTHER for every case; the class passed to getObject decides what is
        // built.
        s.registerOutParameter(1, Types.OTHER);
        s.setObject(2, again[k][2]);
        s.execute();
        Object out = s.getObject(1, (Class) c[4]);
        assertTrue(c[0] + ": " + out, ((Class) c[4]).isInstance(out));
        assertEquals("OUT slot " + c[0], c[3], text(out));
      }
    }
  }

  @Test
  public void nullsBindAsSqlNullAndReadAsNull() throws Exception
  {
    try (Connection conn = TestDb.connect()) {
      createTypes(conn);
      Object[][] cases = cases(conn);
      // Each case writes null into its own table and must read back null, streams and Datum
      // classes included.
      for (int k = 0; k < cases.length; k++)
        assertNull("slot " + cases[k][0], throughColumn(conn, k, cases[k], null));
    }
  }

  @Test
  public void slotChoosesTheClassRead() throws Exception
  {
    try (Connection conn = TestDb.connect()) {
      // The same numeric column read with slot 0 and BigDecimal, then with slot 15 and NUMBER: the
      // type info alone changes the class read, while the value stays 7.5.
      Object[] number = { 0, "numeric", null, null, BigDecimal.class };
      assertEquals(new BigDecimal("7.5"), throughColumn(conn, 0, number, new BigDecimal("7.5")));
      number[0] = 15;
      number[4] = NUMBER.class;
      assertEquals(new BigDecimal("7.5"),
        ((NUMBER) throughColumn(conn, 0, number, new NUMBER(new BigDecimal("7.5")))).getValue());
      Object[] ascii = { 2, "text", null, null, NcharAsciiStream.class };
      // Written as a 7-byte AsciiStream but asked for as NcharAsciiStream, so the read value must
      // be that class with the same text.
      Object read = throughColumn(conn, 1, ascii, new AsciiStream(bytes("wrapped"), 7));
      assertEquals(NcharAsciiStream.class, read.getClass());
      assertEquals("wrapped", text(read));
    }
  }

  @Test
  public void characterStreamsBindWithLengthAndReadAsRequested() throws Exception
  {
    try (Connection conn = TestDb.connect()) {
      createTypes(conn);
      Object[] nchar = { 40, "text", null, null, NcharCharacterStream.class };
      // Here the length counts characters: 3 takes ñcs and leaves the !, though ñ is two bytes in
      // UTF-8.
      Object read = throughColumn(conn, 0, nchar, new NcharCharacterStream(new StringReader("ñcs!"), 3));
      assertEquals(NcharCharacterStream.class, read.getClass());
      assertEquals("ñcs", text(read));

      EntryInfo e = new EntryInfo("{? = call pg_temp.ident(CAST(? AS text))}", 0, 4, 0, null,
        null, null);
      // Slot 39 with LONGVARCHAR serves both the OUT return and the argument, which is bound
      // through setCharacterStreamWrapper with its length of 5.
      OraTypeInfo cs = TestDb.type(CharacterStream.class.getName(), Types.LONGVARCHAR, 39);
      RTCallableStatement s = (RTCallableStatement) TestDb.profile(conn,
        new OraEntryInfo(e, new OraTypeInfo[] { cs, cs }, null)).getStatement(0);
      s.registerOutParameter(1, Types.LONGVARCHAR);
      s.setCharacterStreamWrapper(2, new CharacterStream(new StringReader("chars"), 5));
      s.execute();
      Object out = s.getObject(1, CharacterStream.class);
      assertEquals(CharacterStream.class, out.getClass());
      assertEquals("chars", text(out));
    }
  }
}
