// Stand-in for the driver: a small replacement that hands every SQL call on to a PostgreSQL
// server through PostgreSQL's JDBC driver. URLs take the form jdbc:driverstub://HOST:PORT/DB and
// open jdbc:postgresql://HOST:PORT/DB (user postgres unless given); the address comes from the
// caller's setting. Connections, statements and result sets are proxies of the interfaces in
// this package: standard calls go to the PostgreSQL objects, the driver's own calls are the
// interfaces' default methods, and the few that need state or the PostgreSQL object are here.
package oracle.jdbc.driver;

import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Logger;
import javax.sql.rowset.serial.SQLInputImpl;
import javax.sql.rowset.serial.SQLOutputImpl;

import oracle.sql.Datum;
import org.postgresql.util.PGobject;

public class OracleDriver implements Driver {
  static final String PREFIX = "jdbc:driverstub:";

  static {
    try {
      DriverManager.registerDriver(new OracleDriver());
    } catch (SQLException e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  public Connection connect(String url, Properties info) throws SQLException {
    if (!acceptsURL(url)) {
      return null;
    }
    Properties props = new Properties();
    props.putAll(info);
    props.putIfAbsent("user", "postgres");
    return (Connection) wrap(DriverManager.getConnection(
        "jdbc:postgresql:" + url.substring(PREFIX.length()), props), null);
  }

  public boolean acceptsURL(String url) {
    return url != null && url.startsWith(PREFIX);
  }

  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
    return new DriverPropertyInfo[0];
  }

  public int getMajorVersion() {
    return 9;
  }

  public int getMinorVersion() {
    return 2;
  }

  public boolean jdbcCompliant() {
    return false;
  }

  public Logger getParentLogger() {
    return Logger.getLogger(OracleDriver.class.getName());
  }

  /** The proxy of the interface that fits a PostgreSQL object; other values stay as they are. */
  static Object wrap(Object target, OracleConnection conn) {
    Class face = target instanceof Connection ? OracleConnection.class
        : target instanceof CallableStatement ? OracleCallableStatement.class
        : target instanceof PreparedStatement ? OraclePreparedStatement.class
        : target instanceof Statement ? OracleStatement.class
        : target instanceof ResultSet ? OracleResultSet.class : null;
    if (face == null || Proxy.isProxyClass(target.getClass())) {
      return target;
    }
    Handler handler = new Handler(target, conn);
    Object proxy = Proxy.newProxyInstance(OracleDriver.class.getClassLoader(),
        new Class[] {face}, handler);
    if (conn == null) {
      handler.conn = (OracleConnection) proxy;
    }
    return proxy;
  }

  static void checkIndex(int i) throws SQLException {
    if (i < 1) {
      throw new SQLException("invalid column or parameter index " + i);
    }
  }

  static Datum datum(Object value) {
    return value == null ? null : new Datum(value);
  }

  static Object value(Datum d) {
    return d == null ? null : d.getValue();
  }

  /** The PostgreSQL array element type for a JDBC type code. */
  static String arrayType(int sqlType) {
    switch (sqlType) {
      case Types.NUMERIC: case Types.DECIMAL: case Types.INTEGER: case Types.BIGINT:
      case Types.SMALLINT: case Types.DOUBLE: case Types.FLOAT: case Types.REAL:
        return "numeric";
      default:
        return "varchar";
    }
  }

  /** An index-table element as an element of the given class. */
  static Object convert(Object e, Class c) {
    if (e == null || c.isInstance(e)) {
      return e;
    }
    if (c == String.class) {
      return e.toString();
    }
    Number n = (Number) e;
    if (c == int.class || c == Integer.class) {
      return n.intValue();
    }
    if (c == long.class || c == Long.class) {
      return n.longValue();
    }
    if (c == double.class || c == Double.class) {
      return n.doubleValue();
    }
    return new BigDecimal(n.toString());
  }

  /** The type PostgreSQL's driver takes for the driver's own type codes. */
  static int pgType(int sqlType) {
    switch (sqlType) {
      case -10: return Types.REF_CURSOR;                  // CURSOR
      case Types.ROWID: case Types.REF: case Types.CLOB: return Types.VARCHAR;
      case Types.BLOB: case -13: return Types.BINARY;      // BLOB, BFILE
      case Types.TIMESTAMP_WITH_TIMEZONE: case -102: return Types.TIMESTAMP; // TIMESTAMPTZ, LTZ
      case 2007: return Types.OTHER;                       // OPAQUE
      case 2008: return Types.STRUCT;                      // Java struct, kept as a composite
      default: return sqlType;
    }
  }

  /** A PostgreSQL composite value as an instance of the SQLData class the map gives its type. */
  static Object readSQLData(Object value, Map map) throws SQLException {
    if (!(value instanceof PGobject)) {
      return value;
    }
    PGobject pg = (PGobject) value;
    for (Object key : map.keySet()) {
      if (pg.getValue() != null && key.toString().equalsIgnoreCase(pg.getType())) {
        try {
          SQLData data = (SQLData) ((Class) map.get(key)).getDeclaredConstructor().newInstance();
          data.readSQL(new SQLInputImpl(parseRecord(pg.getValue()), map), key.toString());
          return data;
        } catch (ReflectiveOperationException e) {
          throw new SQLException("cannot build " + map.get(key) + ": " + e, e);
        }
      }
    }
    return value;
  }

  /** The attributes of a record literal such as (1,"a b",), as Strings (null when empty). */
  static Object[] parseRecord(String text) {
    List attrs = new ArrayList();
    StringBuilder cur = new StringBuilder();
    boolean quoted = false;
    boolean seen = false;
    for (int k = 1; k < text.length(); k++) {
      char c = text.charAt(k);
      if (c == '"' && quoted && k + 1 < text.length() && text.charAt(k + 1) == '"') {
        cur.append(c);
        k++;
      } else if (c == '"') {
        quoted = !quoted;
        seen = true;
      } else if (c == '\\' && quoted) {
        cur.append(text.charAt(++k));
      } else if ((c == ',' || c == ')') && !quoted) {
        attrs.add(cur.length() == 0 && !seen ? null : cur.toString());
        cur.setLength(0);
        seen = false;
      } else {
        cur.append(c);
      }
    }
    return attrs.toArray();
  }

  /** An SQLData value as a PostgreSQL composite value of its SQL type. */
  static PGobject writeSQLData(SQLData data) throws SQLException {
    Vector attrs = new Vector();
    data.writeSQL(new SQLOutputImpl(attrs, new HashMap()));
    StringBuilder text = new StringBuilder("(");
    for (int k = 0; k < attrs.size(); k++) {
      Object a = attrs.get(k);
      text.append(k > 0 ? "," : "").append(a == null ? ""
          : '"' + a.toString().replace("\\", "\\\\").replace("\"", "\\\"") + '"');
    }
    PGobject pg = new PGobject();
    pg.setType(data.getSQLTypeName());
    pg.setValue(text.append(')').toString());
    return pg;
  }

  static final class Handler implements InvocationHandler {
    private final Object target;
    private OracleConnection conn;
    private final Map clientData = new HashMap();
    private boolean refCursor;

    Handler(Object target, OracleConnection conn) {
      this.target = target;
      this.conn = conn;
    }

    private Object getObject(int i) throws SQLException {
      return target instanceof ResultSet ? ((ResultSet) target).getObject(i)
          : ((CallableStatement) target).getObject(i);
    }

    public Object invoke(Object proxy, Method m, Object[] a) throws Throwable {
      if (m.isDefault()) {
        return InvocationHandler.invokeDefault(proxy, m, a);
      }
      String name = m.getName();
      int n = a == null ? 0 : a.length;
      switch (name) {
        case "equals": return proxy == a[0];
        case "getClientData": return clientData.get(a[0]);
        case "setClientData": return clientData.put(a[0], a[1]);
        case "removeClientData": return clientData.remove(a[0]);
        case "getCreateStatementAsRefCursor": return refCursor;
        case "setCreateStatementAsRefCursor": refCursor = (Boolean) a[0]; return null;
        case "getConnection": return conn;
        case "registerOutParameter":
          ((CallableStatement) target).registerOutParameter((Integer) a[0], pgType((Integer) a[1]));
          return null;
        case "setNull":
          ((PreparedStatement) target).setNull((Integer) a[0], pgType((Integer) a[1]));
          return null;
        case "getObject": // a user type named by the given map, or else by the connection's
          Map map = n == 2 && a[1] instanceof Map ? (Map) a[1]
              : n == 1 && a[0] instanceof Integer ? conn.getTypeMap() : null;
          if (map != null && !map.isEmpty()) {
            return wrap(readSQLData(getObject((Integer) a[0]), map), conn);
          }
          break;
        case "setUnicodeStream": // length counts bytes of UTF-8, where PostgreSQL's counts chars
          ((PreparedStatement) target).setString((Integer) a[0], new String(
              ((InputStream) a[1]).readNBytes((Integer) a[2]), StandardCharsets.UTF_8));
          return null;
        case "setObject":
          if (n == 3 && a[1] instanceof SQLData) {
            ((PreparedStatement) target).setObject((Integer) a[0], writeSQLData((SQLData) a[1]));
            return null;
          }
          break;
        default:
          break;
      }
      Class[] params = m.getParameterTypes();
      if (n == 1 && name.startsWith("get") && Datum.class.isAssignableFrom(m.getReturnType())) {
        Object v = getObject((Integer) a[0]);
        return v == null ? null : m.getReturnType().getConstructor(Object.class).newInstance(v);
      }
      if (n == 2 && name.startsWith("set") && Datum.class.isAssignableFrom(params[1])) {
        ((PreparedStatement) target).setObject((Integer) a[0], value((Datum) a[1]));
        return null;
      }
      try {
        return wrap(m.invoke(target, a), conn);
      } catch (InvocationTargetException e) {
        throw e.getCause();
      }
    }
  }
}
