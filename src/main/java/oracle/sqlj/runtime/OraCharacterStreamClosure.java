/*
 * Reads a character-stream OUT parameter from an Oracle callable statement and wraps it in the
 * caller's requested class, using that class's one-argument Reader constructor. The getter is
 * looked up once at construction. If that lookup fails, only its name is kept, so getObject can
 * report the unsupported method instead of invoking it.
 */
package oracle.sqlj.runtime;

import java.lang.reflect.Method;
import java.sql.SQLException;

import sqlj.runtime.profile.ref.IterConvertProfile;

public class OraCharacterStreamClosure extends OraDynamicClosure {

    protected Method     m_stmtGetter = null;
    protected String     m_getterMethod = null;
    private int          m_sqlType;

    protected static final Class [] STREAM_CONSTRUCTOR_PARAMS = { 
        java.io.Reader.class
    };

             
    public OraCharacterStreamClosure (String getMethod, int sqlType) {

        m_sqlType = sqlType;
        try {
            m_stmtGetter = getMethodRecurse(CALLABLE_STMT_CLASS,
                getMethod, 
                GET_PARAMS);
        } catch (Throwable t) {
            // m_getterMethod is set only on this failure path, and only to build the error text.
            m_getterMethod = getMethod;
        }
    }

                                                
    public Object getObject (OraRTStatement rtCallableStatement, int pos, 
                             Class result, OraTypeInfo info) throws SQLException {
        Object [] streamArgs =  new Object[]{toInteger(pos)};
        if (m_stmtGetter == null) {
            // The message names the driver's statement class and the method, e.g. "Unsupported
            // method: <statement class>.getCharacterStream(int)".
            throw new SQLException("Unsupported method: "+ 
              rtCallableStatement.getOracleCallableStatement().getClass().getName()+
              "."+m_getterMethod+"(int)");
        }
        Object stream = invoke(m_stmtGetter, 
          rtCallableStatement.getOracleCallableStatement(), 
          streamArgs);
        // An SQL NULL yields null rather than a wrapper around a null reader.
        if (stream == null) {
          return null;
        }
        // The argument array is reused: slot 0 now holds the stream, matching the single Reader
        // parameter in STREAM_CONSTRUCTOR_PARAMS.
        streamArgs[0] = stream;
        return IterConvertProfile.IterConvertStatement.construct(result, 
          STREAM_CONSTRUCTOR_PARAMS, 
          streamArgs);
    }
                                                
    public void registerParameter (OraRTStatement rtCallableStatement, 
                                   int pos, OraTypeInfo info)  
        throws SQLException { 
        rtCallableStatement.getRTCallableStatement().registerOutParameter(pos, m_sqlType);
    }
}
