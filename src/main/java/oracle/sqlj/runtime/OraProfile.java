package oracle.sqlj.runtime;

import java.lang.reflect.Method;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.jdbc.driver.OracleConnection;

import sqlj.runtime.ConnectionContext;
import sqlj.runtime.error.ProfileRefErrors;
import sqlj.runtime.profile.BatchContext;
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.profile.ScrollableResultSetDescriptor;
import sqlj.runtime.profile.TypeInfo;
import sqlj.runtime.profile.ref.CachedStatement;
import sqlj.runtime.profile.ref.JDBCProfile;

/**
 * OraProfile is the Oracle-specific JDBC profile. It gives access to the
 * Oracle entry information of the profile as well as to type closures
 * working with the current connection.
 */
public class OraProfile extends JDBCProfile implements OraConsts
{
  /**
   * Underlying profile data.
   */
  private OraProfileData m_oraProfile;

  /**
   * Type closures specific for a connection.
   */
  private OraTypeClosure[] m_typeClosures;

  /*
   * True if Native SQL escape processing is enabled.
   */
  private boolean m_isNativeSQL;

  /*
   * Connection instance
   */
  private OracleConnection m_oConn;

  /*
   * Serializable closure
   */
  private OraTypeClosure m_serializableClosure = null;
  
  private static final int PrepareStatementSII = 0;
  private static final int PrepareCallSII = 1;
  private static final int SetCreateStatementAsRefCursor = 2;
  private static final int GetCreateStatementAsRefCursor = 3;

  /**
   * The array order must match the index constants above.
   */
  private static Method[] meth =
  {
    OraDynamicClosure.getMethodInstance(
       OraDynamicClosure.CONNECTION_CLASS,
       "prepareStatement",
       new Class[]{String.class,
                   Integer.TYPE,
                   Integer.TYPE}
     ),

    OraDynamicClosure.getMethodInstance(
      OraDynamicClosure.CONNECTION_CLASS,
      "prepareCall",
      new Class[]{String.class,
                  Integer.TYPE,
                  Integer.TYPE}
     ),

     OraDynamicClosure.getMethodInstance(
       OraDynamicClosure.CONNECTION_CLASS,
       "setCreateStatementAsRefCursor",
       new Class[]{Boolean.TYPE}
     ),
  
     OraDynamicClosure.getMethodInstance(
       OraDynamicClosure.CONNECTION_CLASS,
       "getCreateStatementAsRefCursor",
       new Class[]{}
     )
  };
  
  /**
   * Construct the OraProfile instance.
   */
  public OraProfile(ConnectionContext ctx, OraProfileData oraProfile, OraTypeClosure[] typeClosures, boolean doNativeSQL)
  {
    super(ctx, oraProfile.getProfileData());
    
    m_oraProfile = oraProfile;
    m_typeClosures = typeClosures;
    m_isNativeSQL = doNativeSQL;
    
    java.sql.Connection conn = ctx.getConnection();
    // m_oConn is non-null only for an Oracle connection, and that decides whether the cached
    // reflected methods are used.
    if (conn instanceof oracle.jdbc.driver.OracleConnection) {
      m_oConn = (OracleConnection) ctx.getConnection();
    }
    else {
      m_oConn = null;
    }
            
  }

  public CachedStatement getCachedStatement(int index)
     throws SQLException
  {

    OraEntryInfo ent = m_oraProfile.getEntryInfo(index);

    int role = ent.getEntryInfo().getRole();

    switch (role)
    {
      // Role 18 gets a conversion statement instead of a newly prepared one.
      case 18:
        return new OraIterConvertStatement(this, ent);
      default:
        return new OraCachedStatement(newStatement(ent, role, index),
                                   super.getCachedStatement(index));
    }
  }


  public CachedStatement getCachedStatement(int index, BatchContext bc)
     throws SQLException
  {

    OraEntryInfo ent = m_oraProfile.getEntryInfo(index);

    int role = ent.getEntryInfo().getRole();
    CachedStatement stmt;

    switch (role)
    {
      case 18:
        return new OraIterConvertStatement(this, ent);
      default:
        stmt = null;
        OraRTStatement ost = null;

        // With a batch context, the statement cached in the batch is reused. A foreign context
        // type, or no cached statement, yields null.
        if (bc != null)
        {
          // The BatchContext is expected to be an instance of
          // OraRTStatement.OraBatchContext.
          if (!(bc instanceof OraRTStatement.OraBatchContext))
            return null;
          ost = ((OraRTStatement.OraBatchContext)bc).getCachedStatement(this, index);
          if (ost == null)
            return null;
          stmt = (CachedStatement)ost.getWrappedRTStatement();
        }
        else
        {
          // Without a batch, a fresh Oracle statement wraps the base statement.
          ost = newStatement(ent, role, index);
          stmt = super.getCachedStatement(index, bc);
        }

        return new OraCachedStatement(ost, stmt, this, index);
    }
  }


  protected String getSQLString(int index)
    throws SQLException
  {
    return m_oraProfile.getEntryInfo(index).getSQLString();
  }


  Class getTypeClass(TypeInfo typeInfo)
  {
    return getProfileData().getProfile().getJavaType(typeInfo);
  }

  OraTypeClosure getTypeClosure(OraTypeInfo ti)
  {
    int type = ti.getOracleType();

    // the default value is just used to handle illegal type values
    if (type < 0 || type >= m_typeClosures.length)
    {
      // Type -99 gets a serializable closure that is created on first use and then reused by this
      // profile. Every other out-of-range type falls back to the closure at index 0.
      if (type == -99) {
        if (m_serializableClosure == null) {
          m_serializableClosure = new OraSerializableClosure(getConnection());
        }
        return m_serializableClosure;
      }
      type = 0;
    }

    return m_typeClosures[type];
  }

  protected RTResultSet newResultSet(RTResultSet rs, OraEntryInfo entry)
    throws SQLException
  {
    // A null entry or role 19 returns the result set unwrapped.
    if (entry == null || entry.getEntryInfo().getRole() == 19)
      return rs;

    return new OraRTResultSet(rs, entry, this);
  }

  protected OraRTStatement newStatement(OraEntryInfo entry, int role, int scratchPadIndex)
    throws SQLException
  {
    return new OraRTStatement(null, entry, this, m_isNativeSQL, scratchPadIndex);
  }

  protected CallableStatement prepareScrollableCall(String sql, 
    ScrollableResultSetDescriptor srsd)
    throws SQLException
  {
    /*
     * The cached reflected Method instance is used for Oracle connections.
     * For any other connection the method is looked up reflectively on
     * each call to this method.
     */
    Method rm = meth[PrepareCallSII];
    // For a non-Oracle connection the method is looked up on its runtime class. Any lookup
    // exception is swallowed and leaves rm null.
    if (m_oConn == null) {
      rm = null;
      try {
        rm = getConnection().getClass().getMethod("prepareCall", 
          new Class[] {String.class, 
            Integer.TYPE, 
            Integer.TYPE});
      } catch (Exception e) {}
    }
    // Without a three-argument method, only a forward-only, read-only request can be served, by
    // the plain JDBC call whose defaults match it. Any other type or concurrency raises an error
    // naming the missing method.
    if (rm == null) {
      if ((srsd.getConcurrency() == ResultSet.CONCUR_READ_ONLY) &&
          (srsd.getType() == ResultSet.TYPE_FORWARD_ONLY)) {
        return getConnection().prepareCall(sql);
      }
      String name = getConnection().getClass().getName() +
        ".prepareCall(java.lang.String,int,int)";
      ProfileRefErrors.raise_EXCEPTION_IN_METHOD(name, 
        new NoSuchMethodException(name));
    }

    // Without returnability, for a non-Oracle connection, or when the getter could not be resolved,
    // the statement is prepared directly and the connection's ref-cursor flag is never read or changed.
    if ((srsd.getReturnability() == false) || (m_oConn == null) || (meth[GetCreateStatementAsRefCursor] == null)) {
        return (CallableStatement)OraDynamicClosure.invoke(rm, getConnection(), 
         new Object[] { sql, 
         OraDynamicClosure.toInteger(srsd.getType()), 
         OraDynamicClosure.toInteger(srsd.getConcurrency()) } );
    }

    // Need to ensure we actually get returnable cursors.
    boolean wasRefCursor = ((Boolean)OraDynamicClosure.invoke(meth[GetCreateStatementAsRefCursor], getConnection(), new Object[0])).booleanValue();
    // The ref-cursor flag is switched on only when it was off, and switched back off after the
    // prepare, even a failed one, so the connection is left with the setting it had before. The
    // order is read, set, prepare, restore.
    if (wasRefCursor == false)
        OraDynamicClosure.invoke(meth[SetCreateStatementAsRefCursor], getConnection(), new Object[] {new Boolean(true)});

   CallableStatement retVal;
   try {
     retVal = (CallableStatement)OraDynamicClosure.invoke(rm, getConnection(), 
          new Object[] { sql, OraDynamicClosure.toInteger(srsd.getType()),
                         OraDynamicClosure.toInteger(srsd.getConcurrency())} );
   } finally {
    if (wasRefCursor == false)  
         OraDynamicClosure.invoke(meth[SetCreateStatementAsRefCursor], getConnection(), new Object[] {new Boolean(false)});
   }

   return retVal; 
  }

  protected PreparedStatement prepareScrollableStatement(String sql, 
    ScrollableResultSetDescriptor srsd)
    throws SQLException
  {
    /*
     * The cached reflected Method instance is used for Oracle connections.
     * For any other connection the method is looked up reflectively on
     * each call to this method.
     */
    Method rm = meth[PrepareStatementSII];
    // For a non-Oracle connection the method is looked up on its runtime class. Any lookup
    // exception is swallowed and leaves rm null.
    if (m_oConn == null) {
      rm = null;
      try {
        rm = getConnection().getClass().getMethod("prepareStatement", 
          new Class[] {String.class, 
            Integer.TYPE, 
            Integer.TYPE});
      } catch (Exception e) {}
    }
    // Without a three-argument method, only a forward-only, read-only request can be served, by
    // the plain JDBC call whose defaults match it. Any other type or concurrency raises an error
    // naming the missing method.
    if (rm == null) {
      if ((srsd.getConcurrency() == ResultSet.CONCUR_READ_ONLY) &&
          (srsd.getType() == ResultSet.TYPE_FORWARD_ONLY)) {
        return getConnection().prepareStatement(sql);
      }
      String name = getConnection().getClass().getName() +
        ".prepareStatement(java.lang.String,int,int)";
      ProfileRefErrors.raise_EXCEPTION_IN_METHOD(name, 
        new NoSuchMethodException(name));
    }

    // Without returnability, for a non-Oracle connection, or when the getter could not be resolved,
    // the statement is prepared directly and the connection's ref-cursor flag is never read or changed.
    if ((srsd.getReturnability() == false) || (m_oConn == null) || (meth[GetCreateStatementAsRefCursor] == null)) {
        return (PreparedStatement)OraDynamicClosure.invoke(rm, getConnection(), 
         new Object[] { sql, 
         OraDynamicClosure.toInteger(srsd.getType()), 
         OraDynamicClosure.toInteger(srsd.getConcurrency()) } );
    }

    // Need to ensure we actually get returnable cursors.
    boolean wasRefCursor = ((Boolean)OraDynamicClosure.invoke(meth[GetCreateStatementAsRefCursor], getConnection(), new Object[0])).booleanValue();
    // The ref-cursor flag is switched on only when it was off, and switched back off after the
    // prepare, even a failed one, so the connection is left with the setting it had before. The
    // order is read, set, prepare, restore.
    if (wasRefCursor == false)
        OraDynamicClosure.invoke(meth[SetCreateStatementAsRefCursor], getConnection(), new Object[] {new Boolean(true)});

   PreparedStatement retVal;
   try {
     retVal = (PreparedStatement)OraDynamicClosure.invoke(rm, getConnection(), 
          new Object[] { sql, OraDynamicClosure.toInteger(srsd.getType()),
                         OraDynamicClosure.toInteger(srsd.getConcurrency())} );
   } finally {
    if (wasRefCursor == false)  
         OraDynamicClosure.invoke(meth[SetCreateStatementAsRefCursor], getConnection(), new Object[] {new Boolean(false)});
   }

   return retVal; 
  }

}
