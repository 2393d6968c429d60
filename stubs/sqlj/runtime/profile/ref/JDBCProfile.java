// Stand-in for the embedded-SQL runtime host: a connected profile that runs each entry as a
// JDBC statement of its connection. Statements are not kept: each request prepares anew.
package sqlj.runtime.profile.ref;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Map;

import sqlj.runtime.AsciiStream;
import sqlj.runtime.BinaryStream;
import sqlj.runtime.CharacterStream;
import sqlj.runtime.ConnectionContext;
import sqlj.runtime.StreamWrapper;
import sqlj.runtime.UnicodeStream;
import sqlj.runtime.profile.BatchContext;
import sqlj.runtime.profile.EntryInfo;
import sqlj.runtime.profile.ProfileData;
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.profile.RTStatement;
import sqlj.runtime.profile.ScrollableResultSetDescriptor;

public class JDBCProfile extends CachedStatementProfile {
  private final ConnectionContext ctx;
  private final ProfileData data;

  public JDBCProfile(ConnectionContext ctx, ProfileData data) {
    super(null);
    this.ctx = ctx;
    this.data = data;
  }

  public Connection getConnection() {
    return ctx.getConnection();
  }

  public ProfileData getProfileData() {
    return data;
  }

  public Map getTypeMap() throws SQLException {
    return getConnection().getTypeMap();
  }

  public CachedStatement getCachedStatement(int index) throws SQLException {
    return new JDBCStatement(index);
  }

  public CachedStatement getCachedStatement(int index, BatchContext bc) throws SQLException {
    return new JDBCStatement(index);
  }

  protected String getSQLString(int index) throws SQLException {
    return data.getEntryInfo(index).getSQLString();
  }

  protected PreparedStatement prepareScrollableStatement(String sql,
      ScrollableResultSetDescriptor srsd) throws SQLException {
    return getConnection().prepareStatement(sql, srsd.getType(), srsd.getConcurrency());
  }

  protected CallableStatement prepareScrollableCall(String sql,
      ScrollableResultSetDescriptor srsd) throws SQLException {
    return getConnection().prepareCall(sql, srsd.getType(), srsd.getConcurrency());
  }

  private PreparedStatement prepare(EntryInfo entry, String sql) throws SQLException {
    ScrollableResultSetDescriptor srsd = entry.getScrollableResultSetDescriptor();
    boolean call = entry.getStatementType() == 4;
    if (srsd != null) {
      return call ? prepareScrollableCall(sql, srsd) : prepareScrollableStatement(sql, srsd);
    }
    return call ? getConnection().prepareCall(sql) : getConnection().prepareStatement(sql);
  }

  /** The SQL text with each String meta bind in place of its "?". */
  static String applyMetaBinds(String sql, Object[] metaBinds) {
    StringBuilder out = new StringBuilder();
    int param = 0;
    for (char c : sql.toCharArray()) {
      Object bind = c == '?' && param < metaBinds.length ? metaBinds[param++] : null;
      out.append(bind instanceof String ? bind : String.valueOf(c));
    }
    return out.toString();
  }

  /** The statement of one entry; a dynamic entry is prepared by prepareDynamicStatement. */
  class JDBCStatement implements CachedStatement, RTCallableStatement {
    private final int index;
    private final EntryInfo entry;
    private PreparedStatement ps;

    JDBCStatement(int index) throws SQLException {
      this.index = index;
      this.entry = data.getEntryInfo(index);
      if (entry.getMetaBinds() == null) {
        ps = prepare(entry, getSQLString(index));
      }
    }

    private PreparedStatement ps() throws SQLException {
      if (ps == null) {
        throw new SQLException("dynamic statement used before it was prepared");
      }
      return ps;
    }

    private CallableStatement cs() throws SQLException {
      return (CallableStatement) ps();
    }

    private void setStream(int i, StreamWrapper x, int sqlType, boolean unicode)
        throws SQLException {
      if (x == null) {
        ps().setNull(i, sqlType);
      } else if (sqlType == Types.LONGVARBINARY) {
        ps().setBinaryStream(i, x.getInputStream(), x.getLength());
      } else if (unicode) {
        ps().setUnicodeStream(i, x.getInputStream(), x.getLength());
      } else {
        ps().setAsciiStream(i, x.getInputStream(), x.getLength());
      }
    }

    public void setString(int i, String x) throws SQLException {
      ps().setString(i, x);
    }

    public void setBytes(int i, byte[] x) throws SQLException {
      ps().setBytes(i, x);
    }

    public void setObject(int i, Object x) throws SQLException {
      ps().setObject(i, x);
    }

    public void setAsciiStreamWrapper(int i, AsciiStream x) throws SQLException {
      setStream(i, x, Types.LONGVARCHAR, false);
    }

    public void setBinaryStreamWrapper(int i, BinaryStream x) throws SQLException {
      setStream(i, x, Types.LONGVARBINARY, false);
    }

    public void setUnicodeStreamWrapper(int i, UnicodeStream x) throws SQLException {
      setStream(i, x, Types.LONGVARCHAR, true);
    }

    public void setCharacterStreamWrapper(int i, CharacterStream x) throws SQLException {
      if (x == null) {
        ps().setNull(i, Types.LONGVARCHAR);
      } else {
        ps().setCharacterStream(i, x.getReader(), x.getLength());
      }
    }

    public void setFetchSize(int rows) throws SQLException {
      ps().setFetchSize(rows);
    }

    public void setFetchDirection(int direction) throws SQLException {
      ps().setFetchDirection(direction);
    }

    public int getFetchSize() throws SQLException {
      return ps().getFetchSize();
    }

    public boolean execute() throws SQLException {
      return ps().execute();
    }

    public int executeUpdate() throws SQLException {
      return ps().executeUpdate();
    }

    public RTResultSet executeRTQuery() throws SQLException {
      return new RTResultSetJDBC(ps().executeQuery(), getTypeMap(), ps);
    }

    public void executeComplete() throws SQLException {
      if (ps != null) {
        ps.close();
      }
    }

    public BatchContext getBatchContext() {
      return null;
    }

    public boolean isBatchable() {
      return false;
    }

    public boolean isBatchCompatible() {
      return false;
    }

    public RTStatement prepareDynamicStatement() throws SQLException {
      if (ps == null) {
        ps = prepare(entry, applyMetaBinds(getSQLString(index), entry.getMetaBinds()));
      }
      return this;
    }

    public PreparedStatement getJDBCPreparedStatement() {
      return ps;
    }

    public CallableStatement getJDBCCallableStatement() {
      return (CallableStatement) ps;
    }

    public void registerOutParameter(int i, int sqlType) throws SQLException {
      cs().registerOutParameter(i, sqlType);
    }

    /**
     * The type argument is ignored in this stub, which returns whatever the driver's
     * CallableStatement.getObject gives for the OUT parameter, unlike the SQLJ runtime, whose
     * getObject returns the value as an object of the requested class.
     */
    public Object getObject(int i, Class type) throws SQLException {
      return cs().getObject(i);
    }

    public BigDecimal getBigDecimal(int i) throws SQLException {
      return cs().getBigDecimal(i);
    }

    public String getString(int i) throws SQLException {
      Object value = cs().getObject(i);
      return value == null ? null : value.toString();
    }
  }
}
