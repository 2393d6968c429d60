/*
 * Ties Oracle profile data to a connection. acceptsConnection decides whether a JDBC connection is
 * an Oracle one, and the getProfile methods build a connected profile for it. Building picks the
 * type-closure table that matches the driver version, creates an OraProfile and wraps it in
 * untyped-select, parameter-registration and transaction-control layers. The Profile-taking
 * getProfile goes through a statement cache whose factory method calls back into the same builder.
 * That cache gets client-data support either from the connection itself or by reflecting on the
 * connection's getClientData, setClientData and removeClientData methods, cached per connection
 * class.
 */
package oracle.sqlj.runtime;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;

import sqlj.runtime.ConnectionContext;
import sqlj.runtime.profile.ConnectedProfile;
import sqlj.runtime.profile.Customization;
import sqlj.runtime.profile.Loader;
import sqlj.runtime.profile.Profile;
import sqlj.runtime.profile.ref.CachedStatementProfile;
import sqlj.runtime.profile.ref.ClientDataSupport;
import sqlj.runtime.profile.ref.ParamRegProfile;
import sqlj.runtime.profile.ref.StatementCacheCustomization;
import sqlj.runtime.profile.ref.TransactionControlProfile;
import sqlj.runtime.profile.ref.UntypedSelectProfile;

/**
* Class OraCustomization is an implementation of Customization for 
* the Oracle SQLJ runtime.
*
*/

public class OraCustomization implements Customization, OraConsts {

  private OraProfileData m_oraCustomData;
  private int m_version;
  private boolean m_isNativeSQL;
  /**
   * Handed to each new statement cache that getProfile(ConnectionContext, Profile) creates.
   */
  private int m_cacheSize;
    
  /**
  * Create a customization for the given profile data.
  *
  * @param data     An OraProfileData object containing the profile 
  * @param version  The version of this customization
  * @param isNativeSQL  The true/false indication of NativeSQL support
  * @param cacheSize The size of the statement cache
  *
  */ 
    public OraCustomization(OraProfileData data, 
                            int version, 
                            boolean isNativeSQL,
                            int cacheSize) {
        m_oraCustomData = data;
        m_version = version;
        m_isNativeSQL = isNativeSQL;
        m_cacheSize = cacheSize;
        
    }

    public boolean acceptsConnection (Connection conn) {
        try {

            // The Oracle classes are loaded through the profile's loader, so the checks below use
            // the class versions that loader sees.
            Loader loader = m_oraCustomData.getProfileData().getProfile().getLoader();

            // A connection of the Oracle connection class is accepted
            // directly.

            boolean ok = loader.loadClass("oracle.jdbc.driver.OracleConnection").
                isAssignableFrom(conn.getClass());

            // Fallback for connections not of the Oracle connection class: the driver name must
            // start with "Oracle JDBC", and a statement created from the connection must be an
            // Oracle statement.
            if  (!ok) {

                DatabaseMetaData dbmd = conn.getMetaData();
                String driver = dbmd.getDriverName();
                if (!driver.startsWith("Oracle JDBC")) return false;
                
                // Does this driver have a non-Oracle underlying connection?
                // Look for an underlying oracle.jdbc.driver.OracleStatement
                // object.  If that fails, the Profile should not be installed.
                
                Statement stmt = null;
                try {
                    stmt = conn.createStatement();
                    ok = loader.loadClass("oracle.jdbc.driver.OracleStatement").
                      isAssignableFrom(stmt.getClass());
                }  
                finally {
                    // The probe statement is closed even when the class check throws; an
                    // SQLException from close is caught below and also rejects the connection.
                    if (stmt != null) stmt.close();
                }
            }
            return ok;
        }
        catch (ClassNotFoundException e)     {
            // If the loader cannot find an Oracle class, the connection is refused instead of the
            // error propagating.
            return false;
        }
        catch (SQLException e) {
            return false;
        }  // end catch
    }

    public int getCacheSize() {
        return m_cacheSize;
    }


    public CachedStatementProfile getCachedProfile(ConnectionContext ctx, OraProfileData data) throws SQLException {
        // The closure table depends on the driver version of this context's connection, so
        // different drivers can get different tables.
        OraTypeClosure [] closures = OraClosureFactory.FACTORY.getTypeClosures(ctx.getConnection().getMetaData());
        
        OraProfile prof = new OraProfile(ctx, data, closures, isNativeSQL());
        UntypedSelectProfile prof2 = new UntypedSelectProfile(prof);
        ParamRegProfile prof3 = new ParamRegProfile(prof2);
        // Layering order: OraProfile is innermost, and TransactionControlProfile is the outermost
        // layer that callers receive.
        return new TransactionControlProfile(prof3);
    }
    

    public ConnectedProfile getProfile (ConnectionContext ctx, OraProfileData data)
      throws SQLException  {
      return getCachedProfile(ctx,data);
    }


    public ConnectedProfile getProfile(ConnectionContext ctx, Profile prof) throws SQLException {
        // A new cache with the configured size is created on each call; the profile it returns is
        // built by createCachedStatementProfile below.
        return new OraStatementCache(m_cacheSize).getProfile(ctx, prof);
    }

    private class  OraStatementCache extends StatementCacheCustomization {
        OraStatementCache(int cacheSize) {
            super(cacheSize);
        }
        
        protected CachedStatementProfile createCachedStatementProfile(ClientDataSupport cds, ConnectionContext ctx, Profile prof) throws SQLException {  
            // The cds and prof arguments are not used; the profile is always built from this
            // customization's own profile data.
            return getCachedProfile(ctx, m_oraCustomData);
        }
        
        protected ClientDataSupport getClientDataSupport(Connection conn) {
            if (conn instanceof ClientDataSupport) {
                return (ClientDataSupport)conn;
            } else {
                // May return null when the connection class lacks any of the three client-data
                // methods.
                return ReflectiveClientDataSupport.newInstance(conn);
            }
        }
    } 

    static class ReflectiveClientDataSupport implements ClientDataSupport {
        private static final int GetClientData = 0;
        private static final int SetClientData = 1;
        private static final int RemoveClientData = 2;
        private java.sql.Connection m_conn;
        private java.lang.reflect.Method[] m_meth;
        /**
         * Shared by all instances and keyed by connection class; each value is either the three
         * found methods or an empty array.
         */
        private static Hashtable m_cds = new Hashtable();

        private ReflectiveClientDataSupport(java.lang.reflect.Method[] meth, 
          java.sql.Connection conn) {
            m_conn = conn;
            m_meth = meth;
        }

        public java.lang.Object getClientData (java.lang.Object key) {
            try {
                // The SQLException is rethrown as IllegalArgumentException carrying only its text,
                // because this method declares no checked exceptions.
                return OraDynamicClosure.invoke(m_meth[GetClientData], m_conn, 
                   new Object[] {key});
            } catch (SQLException e) { throw new IllegalArgumentException(e.toString()); }
        }

        static ReflectiveClientDataSupport newInstance(java.sql.Connection conn) {

            Class cls = conn.getClass();

            Method [] meth = (Method[])m_cds.get(cls);
            if (meth == null) {
                meth  = new Method[3];
  
                meth[GetClientData] = OraDynamicClosure.getMethodInstance (cls, "getClientData", 
                    new Class[] { Object.class });
                meth[SetClientData] = OraDynamicClosure.getMethodInstance (cls, "setClientData", 
                    new Class[] { Object.class ,
                                  Object.class
                                }    
                );
                meth[RemoveClientData] = OraDynamicClosure.getMethodInstance (cls, "removeClientData", 
                    new Class[] { Object.class });
  
                // If any lookup returned null, the cached entry becomes an empty array, so later
                // calls for that class skip the lookups and return null at once.
                for (int i=0; i<meth.length; i++) {
                    if (meth[i] == null) {
                        meth = new Method[0]; break;
                    } 
                }
                m_cds.put(cls, meth);
            }
  
            // Length 3 means all three methods were found; an empty array means they were not.
            if (meth.length == 3) {
                return new ReflectiveClientDataSupport(meth, conn);
            } else {
                return null;
            }
         }
  
 
        public java.lang.Object removeClientData (java.lang.Object key) {
            try {
                return OraDynamicClosure.invoke(m_meth[RemoveClientData], m_conn, 
                   new Object[] {key});
            } catch (SQLException e) { throw new IllegalArgumentException(e.toString()); }
        }

        public java.lang.Object setClientData (java.lang.Object key, java.lang.Object data) {
            try {
                return OraDynamicClosure.invoke(m_meth[SetClientData], m_conn, 
                   new Object[] {key, data});
            } catch (SQLException e) { throw new IllegalArgumentException(e.toString()); }
        }
    }

/**
* Method to retrieve the version of this customization.
*
* @return the version of this customization
*
*/
    public int getVersion()  {
        return m_version;
    }


/**
* Method to retrieve the NativeSQL setting for this
* customization.
*
* @return The NativeSQL setting for this customization
*
*/
    public boolean isNativeSQL() {
        return m_isNativeSQL;
    }


/**
* Return a text description of this customization.
* 
* @return a text description of this customization
*
*/
    public String toString() {
        // Example: version 2, cache size 5 and native SQL on give "OracleCustomization {
        // version=2; cache size 5; native SQL enabled }".
        return "OracleCustomization { version=" + getVersion()
             + "; cache size " + getCacheSize()
             + "; native SQL " + (isNativeSQL() ? "enabled" : "disabled")
             + " }";
    }

    static final long serialVersionUID = 5740130550701849285L;
}
