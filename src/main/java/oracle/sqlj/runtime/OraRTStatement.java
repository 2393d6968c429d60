package oracle.sqlj.runtime;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

import oracle.sqlj.runtime.error.OraCustomizationErrors;

import sqlj.runtime.AsciiStream;
import sqlj.runtime.BinaryStream;
import sqlj.runtime.CharacterStream;
import sqlj.runtime.UnicodeStream;
import sqlj.runtime.error.ProfileRefErrors;
import sqlj.runtime.error.RuntimeRefErrors;
import sqlj.runtime.profile.BatchContext;
import sqlj.runtime.profile.EntryInfo;
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.profile.RTStatement;
import sqlj.runtime.profile.ref.RTCallableStatement;
import sqlj.runtime.profile.ref.RTStatementWrapper;
import sqlj.runtime.ref.ResultSetIterImpl;

public class OraRTStatement extends RTStatementWrapper implements OraConsts, 
							  RTCallableStatement
{
  private OraEntryInfo  m_oraEntry; // Information regarding this entry
  private EntryInfo     m_entry;    // Information regarding this entry
  private OraProfile    m_profile;  // Profile to which this entry belongs
  protected PreparedStatement  m_oPreparedStmt; // Last statement executed
  protected CallableStatement  m_oCallableStmt; // Last stored procedure
  private RTCallableStatement  m_cstmt;    // in case original was SP, rtstmt
  private boolean       m_isNativeSQL; // true if native SQL format
  private boolean       m_definesToDo; // true if defines still need to be done
  private int	        m_index;	// the position in a profile where this statement appears 	

  /* implement getBatchContext(), isBatchCompatible(), and isBatchable() */
  private boolean       m_isBatch; 
  private OraBatchContext m_oBatchContext = null;

  /* Calls recorded for dynamic SQL and replayed at execution time. */
  private Command m_command;		// message storage and replay 

  private static final Short m_NCHARFormOfUse = new Short((short) 2);

  /**
   * These codes share one space with the literal codes -23710, -23705, -23704 and 1111 used by
   * Command. All must stay distinct and differ from the end marker -23700.
   */
  static final int  DEFINE = -28197;
  static final int  SET_FIXED_CHAR = -28198;
  static final int  SET_CHARACTER_STREAM = -28199;

  /* indexes into the Method[] of dynamically looked up JDBC methods */
  private static final int DefineParameterType	= 0;
  /**
   * Each constant is a position in meth, so inserting or removing an entry in the array shifts
   * every lookup that follows it.
   */
  private static final int RegisterOutParameter	= 1;
  private static final int DefineNamedColumnType= 2;
  private static final int SetCheckBindTypes	= 3;
  private static final int AddBatch	= 4;
  private static final int ExecuteBatch	= 5;
  private static final int ClearBatch	= 6;
  private static final int SetFetchSize	= 7;
  private static final int GetFetchSize	= 8;
  private static final int SetRowPrefetch	= 9;
  private static final int GetRowPrefetch	= 10;
  private static final int SetEscapeProcessing	= 11;
  private static final int SetExecuteBatch	= 12;
  private static final int SendBatch	= 13;
  private static final int DefineColumnTypeII	= 14;
  private static final int DefineColumnTypeIII = 15;
  private static final int RegisterOutParameterIIS = 16;
  private static final int GetCursor = 17;
  private static final int SetCursor = 18;
  private static final int SetNamesNull = 19;
  private static final int RSGetObjectMap = 20;
  private static final int STGetObjectMap = 21;
  private static final int RSGetObjectDictionary = 22;
  private static final int STGetObjectDictionary = 23;
  private static final int SetFetchDirection = 24;
  private static final int SetFormOfUse = 25;
  private static final int SetFixedCHAR = 26;

  private static final int SetCharacterStream = 27;
  private static final int GetCharacterStream = 28;
  private static final int SetTIMESTAMP = 29;

  private static final int GetTIMESTAMP = 31;
  private static final int SetTIMESTAMPTZ = 32;
  private static final int GetTIMESTAMPTZ = 33;
  private static final int SetTIMESTAMPLTZ = 34;
  private static final int GetTIMESTAMPLTZ = 35;

  /**
   * Entries may be null. Callers that test for null fall back to an older method or raise an
   * error.
   */
  private static Method[] meth =
  {
       // PreparedStatement.defineParameterType(int,int,int) 
       OraDynamicClosure.getMethodInstance(OraDynamicClosure.PREPARED_STMT_CLASS,
        "defineParameterType", new Class[]{Integer.TYPE,Integer.TYPE,Integer.TYPE}),
       // CallableStatement.registerOutParameter(int,int,int,int)
       OraDynamicClosure.getMethodInstance(OraDynamicClosure.CALLABLE_STMT_CLASS,
        "registerOutParameter", new Class[]{Integer.TYPE,Integer.TYPE,
        Integer.TYPE, Integer.TYPE}),
       // Statement.defineColumnType(int, int, String)
       OraDynamicClosure.getMethodInstance(OraDynamicClosure.STMT_CLASS,
        "defineColumnType", new Class[]{Integer.TYPE, Integer.TYPE,
	String.class}), 
       // PreparedStatement.setCheckBindTypes(boolean)
       OraDynamicClosure.getMethodInstance(OraDynamicClosure.PREPARED_STMT_CLASS,
       "setCheckBindTypes", new Class[]{Boolean.TYPE}),
    // PreparedStatement.addBatch() (else executeUpdate())
       OraDynamicClosure.getMethodInstance( OraDynamicClosure.PREPARED_STMT_CLASS, "addBatch", 
         OraDynamicClosure.NO_PARAMS),
    // PreparedStatement.executeBatch() (else sendBatch())
       OraDynamicClosure.getMethodInstance(OraDynamicClosure.PREPARED_STMT_CLASS,
      	 "executeBatch", OraDynamicClosure.NO_PARAMS),
       // PreparedStatement.clearBatch() (else cancel())
       OraDynamicClosure.getMethodInstance(OraDynamicClosure.PREPARED_STMT_CLASS,
         "clearBatch", OraDynamicClosure.NO_PARAMS),
       // PreparedStatement.setFetchSize(int)
       OraDynamicClosure.getMethodInstance(OraDynamicClosure.PREPARED_STMT_CLASS,
        "setFetchSize", new Class[]{Integer.TYPE}),
       // Statement.getFetchSize()
       OraDynamicClosure.getMethodInstance(OraDynamicClosure.STMT_CLASS,
       "getFetchSize", OraDynamicClosure.NO_PARAMS),
       // PreparedStatement.setRowPrefetch(int)
       OraDynamicClosure.getMethodInstance(OraDynamicClosure.PREPARED_STMT_CLASS,
          	 "setRowPrefetch", new Class[]{Integer.TYPE}),
       // PreparedStatement.getRowPrefetch()
       OraDynamicClosure.getMethodInstance(OraDynamicClosure.PREPARED_STMT_CLASS,
         "getRowPrefetch", OraDynamicClosure.NO_PARAMS),
       // PreparedStatement.setEscapeProcessing(boolean)
       OraDynamicClosure.getMethodInstance(OraDynamicClosure.PREPARED_STMT_CLASS, 
         "setEscapeProcessing", new Class[]{Boolean.TYPE}),
       // PreparedStatement.setExecuteBatch(int)
       OraDynamicClosure.getMethodInstance(OraDynamicClosure.PREPARED_STMT_CLASS,
         "setExecuteBatch", new Class[] { Integer.TYPE }), 
       // PreparedStatement.sendBatch()
       OraDynamicClosure.getMethodInstance(OraDynamicClosure.PREPARED_STMT_CLASS,
          "sendBatch", OraDynamicClosure.NO_PARAMS),
       // PreparedStatement.defineColumnType(int,int)
       OraDynamicClosure.getMethodInstance( OraDynamicClosure.PREPARED_STMT_CLASS, 
        "defineColumnType", new Class[]{Integer.TYPE, Integer.TYPE}),
       // PreparedStatement.defineColumnType(int,int,int)
       OraDynamicClosure.getMethodInstance(OraDynamicClosure.PREPARED_STMT_CLASS,
          	  "defineColumnType", new Class[]{Integer.TYPE,Integer.TYPE,Integer.TYPE}),
       // CallableStatement.registerOutParameter(int,int,String)
       OraDynamicClosure.getMethodInstance(OraDynamicClosure.CALLABLE_STMT_CLASS,
           "registerOutParameter", new Class[]{Integer.TYPE,Integer.TYPE,
	      String.class}),
       // CallableStatement.getCursor(int)
       OraDynamicClosure.getMethodInstance(OraDynamicClosure.CALLABLE_STMT_CLASS,
          	 "getCursor" , new Class[] { Integer.TYPE }),
       // PreparedStatement.setCursor(int,ResultSet)
       OraDynamicClosure.getMethodInstance(OraDynamicClosure.PREPARED_STMT_CLASS,
         "setCursor", new Class[] { Integer.TYPE, 
		      ResultSet.class }), 
       // PreparedStatement.setNull(int,int,String)
       OraDynamicClosure.getMethodInstance(OraDynamicClosure.PREPARED_STMT_CLASS,
          	"setNull", new Class[]{ Integer.TYPE, Integer.TYPE, 
		String.class }), 
       // ResultSet.getObject(int,Map)
       OraDynamicClosure.getMethodInstance(OraDynamicClosure.RESULT_SET_CLASS, "getObject", 
	OraDynamicClosure.getParams(new String[] { "int", "java.util.Map" })),
       // CallableStatement.getObject(int,Map)
       OraDynamicClosure.getMethodInstance(OraDynamicClosure.CALLABLE_STMT_CLASS, "getObject", 
	OraDynamicClosure.getParams(new String[] { "int", "java.util.Map" })),
       // ResultSet.getObject(int,Dictionary)
       OraDynamicClosure.getMethodInstance(OraDynamicClosure.RESULT_SET_CLASS, "getObject", 
       new Class[] { Integer.TYPE, 
          java.util.Dictionary.class}),
       // CallableStatement.getObject(int,Dictionary)
       OraDynamicClosure.getMethodInstance(OraDynamicClosure.CALLABLE_STMT_CLASS, "getObject", 
       new Class[] { Integer.TYPE, 
          java.util.Dictionary.class}),
       // PreparedStatement.setFetchDirection(int)
       OraDynamicClosure.getMethodInstance(OraDynamicClosure.PREPARED_STMT_CLASS,
          "setFetchDirection", new Class[]{Integer.TYPE}),
       // PreparedStatement.setFormOfUse(int, short)
       OraDynamicClosure.getMethodInstance(OraDynamicClosure.PREPARED_STMT_CLASS,
        "setFormOfUse", new Class[]{Integer.TYPE, Short.TYPE}),
       // PreparedStatement.setFixedCHAR(int, String)
       OraDynamicClosure.getMethodInstance(OraDynamicClosure.PREPARED_STMT_CLASS,
        "setFixedCHAR", new Class[]{Integer.TYPE, 
        String.class}),

       // PreparedStatement.setCharacterStream(int, Reader, int length)
       OraDynamicClosure.getMethodInstance(OraDynamicClosure.PREPARED_STMT_CLASS,
        "setCharacterStream", new Class[]{Integer.TYPE, 
        java.io.Reader.class,
        Integer.TYPE}),
       // CallableStatement.getCharacterStream(int)
       OraDynamicClosure.getMethodInstance(OraDynamicClosure.CALLABLE_STMT_CLASS,
	"getCharacterStream", new Class[]{Integer.TYPE}),
       // PreparedStatement.setTIMESTAMP(int, TIMESTAMP,  int length)
       OraDynamicClosure.getMethodInstance(OraDynamicClosure.PREPARED_STMT_CLASS,
        "setTIMESTAMP", new Class[]{Integer.TYPE, 
        oracle.sql.TIMESTAMP.class,
        Integer.TYPE}),
       // CallableStatement.getTIMESTAMP(int)
       OraDynamicClosure.getMethodInstance(OraDynamicClosure.CALLABLE_STMT_CLASS,
	"getTIMESTAMP", new Class[]{Integer.TYPE}),

       // PreparedStatement.setTIMESTAMPTZ(int, TIMESTAMPTZ,  int length)
       OraDynamicClosure.getMethodInstance(OraDynamicClosure.PREPARED_STMT_CLASS,
        "setTIMESTAMPTZ", new Class[]{Integer.TYPE,
        oracle.sql.TIMESTAMPTZ.class,
        Integer.TYPE}),
       // CallableStatement.getTIMESTAMPTZ(int)
       OraDynamicClosure.getMethodInstance(OraDynamicClosure.CALLABLE_STMT_CLASS,
        "getTIMESTAMPTZ", new Class[]{Integer.TYPE}),

       // PreparedStatement.setTIMESTAMPLTZ(int, TIMESTAMPLTZ,  int length)
       OraDynamicClosure.getMethodInstance(OraDynamicClosure.PREPARED_STMT_CLASS,
        "setTIMESTAMPLTZ", new Class[]{Integer.TYPE,
        oracle.sql.TIMESTAMPLTZ.class,
        Integer.TYPE}),

       // CallableStatement.getTIMESTAMPLTZ(int)
       OraDynamicClosure.getMethodInstance(OraDynamicClosure.CALLABLE_STMT_CLASS,
        "getTIMESTAMPLTZ", new Class[]{Integer.TYPE}),
  };
  
  private static boolean m_inJServer = initInJserver(); 
  public final static String runtimeVersion = "9.2.0/ALL/12/050622";

  public OraRTStatement(RTStatement stmt,
			OraEntryInfo entry,
			OraProfile   profile,
			boolean      isNativeSQL,
            		int	     index)
    throws SQLException
  {
    super(stmt);
    
    m_oraEntry      = entry;
    m_entry         = m_oraEntry.getEntryInfo();
    m_profile       = profile;
    m_isNativeSQL   = isNativeSQL;
    m_index	    = index;
    m_isBatch       = false;
    // only allocate the Command object if there are meta-binds
    m_command	    = (m_entry.getMetaBinds() != null) ? new Command() : null;
              
    // With a null statement, the JDBC statements are picked up at execution by
    // setDynamicStatement.
    if (stmt != null)
    {
      setWrappedStatement(stmt);
    }
            
    m_definesToDo = true;
  }

  /* Defines the parameter type and size on the JDBC statement when
     defines are still pending and the parameter has a known size.
     For dynamic SQL the define is recorded and done on replay. */
  private void def(int paramIndex) throws SQLException
  {
    OraTypeInfo typeInfo = getParamInfo(paramIndex);

    // Defines run only while m_definesToDo is set, that is before the first execution, and only
    // for a positive profile size.
    if (doDefines() && typeInfo.getTypeSize() > 0)
   {

      /* check for dyn-SQL only if def is invoked by setXXX 
	 (so if m_command != null) */
      if (m_command != null)
       {
          // While recording, the profile position is stored. On replay it is translated through
          // metaBinds[paramIndex-1], which holds the JDBC position as an Integer. Example: if meta
          // bind 2 holds Integer 5, a replayed def(2) defines JDBC parameter 5.
          if( !m_command.doReplay) /* then we are not replaying a DEFINE */ 
          {
            /* ignore unset meta binds and exclude Strings, 
               which are SQL literals */

             Object o = m_entry.getMetaBinds()[paramIndex-1];
             // A String meta bind is inlined as SQL text and has no JDBC parameter, so it gets no
             // define, and neither does an unset one.
             if (o == null || o instanceof String )
               return;

            m_command.set( DEFINE, paramIndex); 
            return;
          }
          else
           /* replaying: covert to JDBC position INT from e.g. "??" */
           paramIndex = ((Integer) m_entry.getMetaBinds()[paramIndex-1]).intValue();
      }

    if (meth[DefineParameterType]!= null) 
     {
                OraDynamicClosure.invoke(meth[DefineParameterType], 
		  m_oPreparedStmt, new Object[] {
                    OraDynamicClosure.toInteger( paramIndex ),
                    OraDynamicClosure.toInteger( typeInfo.getTypeInfo().getSQLType() ),
                    OraDynamicClosure.toInteger( typeInfo.getTypeSize() ) });
      }
   }
  }


  private void defObject(int paramIndex) throws SQLException
  {
    /* if doing defines, then check if this is an NCHAR. if it is then
     * call setFormOfUse() with the right FormOfUse. then call def()
     * for the default define.
     */

    if (doDefines())
    {
      String javaTypeName = 
        getParamInfo(paramIndex).getTypeInfo().getJavaTypeName();

      // For these NCHAR-family Java types, the form of use is set to m_NCHARFormOfUse before the
      // normal define.
      if ( javaTypeName.equals("oracle.sql.NString") 
        || javaTypeName.equals("oracle.sql.NCHAR") 
        || javaTypeName.equals("oracle.sql.NCLOB")
        || javaTypeName.equals("oracle.sqlj.runtime.NcharAsciiStream")
        || javaTypeName.equals("oracle.sqlj.runtime.NcharUnicodeStream"))
      {
        int argPosition = paramIndex;

        /* handle metabinds first */
        if (m_command != null)     
           argPosition = ((Integer) m_entry.getMetaBinds()[argPosition-1]).intValue();

        OraDynamicClosure.invoke(meth[SetFormOfUse], 
         m_oPreparedStmt, new Object[] {
           OraDynamicClosure.toInteger(argPosition), m_NCHARFormOfUse});
       }
    }

    /* base implementation */
    def(paramIndex);
  }
  
  boolean doDefines()
  {
    return m_definesToDo;
  }


  public boolean execute() throws SQLException
  {
    // For dynamic SQL the JDBC statement is resolved first, so the recorded calls have a target.
    if (m_command != null)           
    { 
      /* resolve RTStatement postponed for dynamic SQL */
      setDynamicStatement(super.prepareDynamicStatement());
		    
      m_command.replay();   // may call setX() methods, or do define() or sth
    }
 
    // Cleared only after replay, because replayed setObject and define calls still need defines
    // pending. Later executions of this statement make no defines.
    m_definesToDo = false;  // no more defines for batches

    return super.execute(); // call super because may be dynamic SQL
  }


  public void executeComplete() throws SQLException
  {
    // While batching, completion is deferred. OraBatchContext clears m_isBatch before calling
    // executeComplete so that the call goes through.
    if (!m_isBatch)
      super.executeComplete();
  }


  public RTResultSet executeRTQuery() throws SQLException
  {
    /* handle the dyn-SQL case of a replayed DEFINE*/
    if (m_command != null)
    { 
      /* resolve RTStatement postponed for dynamic SQL */
      setDynamicStatement(super.prepareDynamicStatement());

      m_command.replay();   // may call setX() methods, or do define() or sth
    }

    if ((this.doDefines() == true) &&
        (m_oraEntry.getColumnDefines() != null))
    {
      // define columns result types; the defines come in pairs of
      // (type, size)
      int parmIx = 0;
      int[] defines = m_oraEntry.getColumnDefines();
      String[] defineNames = m_oraEntry.getColumnDefineNames();
      // When names exist but the driver lacks defineColumnType(int,int,String), no column is
      // defined at all.
      if (defineNames == null || meth[DefineNamedColumnType] != null)
      {
        int i = 0;
        int n = 1;
        // defines is a flat array of (type, size) pairs, and n is the 1-based column number. Size
        // 0 defines by type only, a positive size passes the size too, and a negative size skips
        // the column but still advances n. Example: {2, 0, 12, 30} defines column 1 as type 2 and
        // column 2 as type 12 with size 30.
        while (i < defines.length)
        {
          if (defines[i+1] == 0)
          {
            // defineNames holds one name per named-type column in column order, consumed through
            // parmIx.
            if (defines[i] == Types.STRUCT
             || defines[i] == Types.ARRAY
             || defines[i] == Types.REF
             || defines[i] == 2007)
             {
              // named types are defined together with their type name

              OraDynamicClosure.invoke(meth[DefineNamedColumnType], m_oPreparedStmt, new Object[] {
                OraDynamicClosure.toInteger( n),
                OraDynamicClosure.toInteger( defines[i]),
                defineNames[parmIx++] });
             }
            else
            {
              OraDynamicClosure.invoke( meth[DefineColumnTypeII], m_oPreparedStmt, new Object[] { 
                OraDynamicClosure.toInteger( n), 
                OraDynamicClosure.toInteger( defines[i]) });
            }
          }
          else if (defines[i+1] > 0)
          {
            OraDynamicClosure.invoke(meth[DefineColumnTypeIII], m_oPreparedStmt, new Object[]{
              OraDynamicClosure.toInteger( n ), 
              OraDynamicClosure.toInteger( defines[i]), 
              OraDynamicClosure.toInteger( defines[i+1]) });
          }
          i += 2;
          n++;
        }
      }
    }

    m_definesToDo = false;  

    return newResultSet(super.executeRTQuery());
  	  
  }

  public int executeUpdate() throws SQLException
  {
    if (m_command != null)          
    { 
      /* resolve RTStatement postponed for dynamic SQL */
      setDynamicStatement(super.prepareDynamicStatement());
		    
      m_command.replay();   // may call setX() methods, or do define() or sth
    }
 
    m_definesToDo = false;

    return super.executeUpdate();
  }  
                                     

  public  BatchContext  getBatchContext()
  {
    // null or a BatchContext (determined by isBatchCompatible)
    return m_oBatchContext;
  }

  public BigDecimal getBigDecimal(int pos) throws SQLException
  {
    if (m_command != null)           // translate meta bind to JDBC position
      pos = ((Integer) m_entry.getMetaBinds()[pos-1]).intValue();
    
    return m_oCallableStmt.getBigDecimal(pos); 
  }

  static ResultSet getCursor(CallableStatement s, int n) throws SQLException
  {
    return (ResultSet) 
       OraDynamicClosure.invoke(meth[GetCursor], s, new Object[] 
           { OraDynamicClosure.toInteger( n ) });
  }

  public int getFetchSize() throws SQLException
  {
    // Falls back to getRowPrefetch when getFetchSize is absent.
    if (meth[GetFetchSize] == null)
	    
      return ( ((Integer) OraDynamicClosure.invoke( meth[GetRowPrefetch], 
              m_oPreparedStmt, OraDynamicClosure.NO_ARGS)) .intValue()); 

    return ( ((Integer) OraDynamicClosure.invoke( meth[GetFetchSize], 
         m_oPreparedStmt, OraDynamicClosure.NO_ARGS)) .intValue());  

  }

  int getIndex()
  {
    return m_index;
  }

  public Object getObject( int parameterIndex, Class cls ) throws SQLException
  {    
    OraTypeInfo paramInfo = getParamInfo(parameterIndex);
    // The type closure is looked up with the profile position, before translation.
    OraTypeClosure conv = m_profile.getTypeClosure( paramInfo ); 

    if (m_command != null) 	   
      parameterIndex = ((Integer) m_entry.getMetaBinds()[parameterIndex-1]).intValue();

    return conv.getObject( this, parameterIndex, cls, paramInfo );
  }

  OraProfile getOraProfile()
  {
    return m_profile;
  }
  
  CallableStatement  getOracleCallableStatement()
  {
    return m_oCallableStmt;
  }
  
  PreparedStatement  getOraclePreparedStatement()
  {
    return m_oPreparedStmt;
  }  

  public OraTypeInfo  getParamInfo(int ix)
  {
    return m_oraEntry.getParamInfo(ix);
  }
  
  RTCallableStatement  getRTCallableStatement()
  {
    return m_cstmt;
  }

  /* Unlimited when the standard batch methods are available, 1000 otherwise */
  private static int getUnlimitedBatchSize() 
  { 
    if (meth[AddBatch] != null && meth[ExecuteBatch] != null && meth[ClearBatch] != null) 
      return Integer.MAX_VALUE;
    else 
      return 1000;
  }

  static boolean inJServer()
  {
    // true if the oracle.jserver.version property is set
    return m_inJServer;
  }
    
  private static boolean initInJserver()
  {
    // A SecurityException on the property read counts as not running in the server.
    try 
    {
      return( System.getProperty("oracle.jserver.version") != null);
    } 
    catch (Exception e) 
    { 
      return( false);
    }
  }

  boolean isBatch()
  {
    return (m_isBatch);
  }

  /**
   * Returns true only when this row joined the existing OraBatchContext. On false, a new context
   * has been started with this statement and its first row already queued. m_isBatch then defers
   * executeComplete until the batch ends.
   */
  public boolean isBatchCompatible() throws SQLException
  {
    // check this context
    BatchContext  old = getBatchContext();


    if (old != null && old instanceof OraBatchContext) 
    {
      m_oBatchContext  = (OraBatchContext) old;
    }
    else // an empty one
    {
      m_oBatchContext = new OraBatchContext(m_oPreparedStmt, this);
      m_isBatch       = true;
      return (false);
    }
  
    // Check to see if compatible with this context.
    if (m_oBatchContext.isBatchCompatible(m_oPreparedStmt)) 
    {
      m_oBatchContext.addBatch(m_oPreparedStmt);
      return(true);
    }
    else
    {
      m_oBatchContext = new OraBatchContext(m_oPreparedStmt, this);
      m_isBatch = true;
      return (false);
    }

  }

  public boolean  isBatchable()
  {
    return m_oraEntry.isBatchable(); 
  }


  RTResultSet newResultSet(RTResultSet rs) throws SQLException
  {
    return m_profile.newResultSet(rs, m_oraEntry);
  }

  public void registerOutParameter(int paramIndex, int sqlType)
    throws SQLException
  {
    OraTypeInfo typeInfo = m_oraEntry.getParamInfo(paramIndex);

    if (m_command != null ) {                      /* handle dyn-SQL */
      if( !m_command.doReplay) {                   /* no, then be lazy */ 
              // The record keeps the profile position and SQL type. Replay calls back here with
              // doReplay set, and the position is translated below.
              m_command.set( -23710, paramIndex, sqlType); 
              return;
      }
      else
       /* replaying: covert to JDBC position INT from e.g. "??" */
       paramIndex = ((Integer) m_entry.getMetaBinds()[paramIndex-1]).intValue();
    }

    // with a known size, register the parameter together with its size
    // if the driver supports it; otherwise let the type closure register it

    if (doDefines() == true && typeInfo.getTypeSize() > 0)
    {
      if (meth[RegisterOutParameter] != null)
      {
       OraDynamicClosure.invoke(meth[RegisterOutParameter], m_oCallableStmt, new Object[] {
              OraDynamicClosure.toInteger( paramIndex),
              OraDynamicClosure.toInteger( sqlType),
              OraDynamicClosure.toInteger( 0),
              OraDynamicClosure.toInteger( typeInfo.getTypeSize()) });
      }
      else
      {
        OraTypeClosure c = m_profile.getTypeClosure( typeInfo);
        c.registerParameter( this, paramIndex, typeInfo);
      }
    }
    else
    {
      OraTypeClosure c = m_profile.getTypeClosure( typeInfo);
      c.registerParameter( this, paramIndex, typeInfo);
    }

  }
                                               
  static void registerOutParameter(CallableStatement s,
				   int index,
				   int sqlt,
				   String typeName) throws SQLException
  {
    OraDynamicClosure.invoke( meth[ RegisterOutParameterIIS], 
	s, new Object[] { OraDynamicClosure.toInteger( index), 
              OraDynamicClosure.toInteger( sqlt),
	      typeName });
  }

  private void resetStatementState(PreparedStatement oPreparedStmt) 
    throws SQLException
  {
    // Settings are applied only when the JDBC statement changes, so a statement seen again keeps
    // the settings it already has.
    if (oPreparedStmt != m_oPreparedStmt) 
    {
      m_oPreparedStmt = oPreparedStmt;         

      // Entries with role 8 get a row prefetch of 2.
      if ( m_entry.getRole() == 8 ) 
      {
        OraDynamicClosure.invoke( meth[SetRowPrefetch], 
          m_oPreparedStmt, new Object[] { OraDynamicClosure.toInteger(2) });
      }

      /* escape processing only for non-native SQL */
      OraDynamicClosure.invoke( meth[SetEscapeProcessing], 
                  m_oPreparedStmt, 
                  new Object[] { OraDynamicClosure.toBoolean( !m_isNativeSQL ) });

      /* bind type checking is switched off */
      if ( meth[SetCheckBindTypes] != null )
	OraDynamicClosure.invoke( meth[SetCheckBindTypes], 
	             m_oPreparedStmt, new Object[] { new Boolean( false) });

    }
  }

  static Object rsGetObjectMap( ResultSet resultSet, int col, Hashtable map) throws SQLException
  {
    if( meth[RSGetObjectMap] == null)
    {
      String v = "java.sql.ResultSet.getObject(int,java.util.Map)";
      ProfileRefErrors.raise_EXCEPTION_IN_METHOD( v, new NoSuchMethodException( v));
    }
    return OraDynamicClosure.invoke( meth[ RSGetObjectMap], 
               resultSet, new Object[] {OraDynamicClosure.toInteger( col), map });
  }

  public void setAsciiStreamWrapper(int paramIndex, AsciiStream x)
    throws SQLException
  {
    // The define comes before the value is bound, and only until the first execution.
    if( m_definesToDo)
   {          
     def( paramIndex);
    }

    super.setAsciiStreamWrapper(paramIndex, x);
  }

  void setBatch(boolean is)
  {
    m_isBatch = is;
  }

  public void setBinaryStreamWrapper(int paramIndex, BinaryStream x)
    throws SQLException
  {
    if( m_definesToDo)
    {
      def( paramIndex); 
    }

    super.setBinaryStreamWrapper(paramIndex, x);
  }

  public void setBytes(int paramIndex, byte[] x)
    throws SQLException
  {
    if( m_definesToDo)
    {
      def( paramIndex);
    }
                
    super.setBytes(paramIndex, x);
  }
          
  private void setCharacterStream(int paramIndex, CharacterStream xc)
    throws SQLException
  {
      OraDynamicClosure.invoke(meth[SetCharacterStream], m_oPreparedStmt, new Object[] {
                 OraDynamicClosure.toInteger(paramIndex), xc.getReader(), new Integer(xc.getLength()) });
  }

  public void setCharacterStreamWrapper(int paramIndex, CharacterStream xc)
    throws SQLException
  {
    /* check if doing defines; if so, do define */
    if( m_definesToDo)
    {
      def( paramIndex);
    }

    /* call super */
    super.setCharacterStreamWrapper(paramIndex, xc);
  }

  static void setCursor(PreparedStatement s, int n,
			ResultSet r) throws SQLException
  {
    OraDynamicClosure.invoke( meth[SetCursor], s, new Object[] {OraDynamicClosure.toInteger( n ), r});
  }

  /* picks up the JDBC statements from the currently wrapped statement */
  private void setDynamicStatement(RTStatement stmt) 
                       throws SQLException
  {
   /* stored procedure call */
   if ( m_entry.getStatementType() == 4) 
   {
     // Statement type 4 is a stored procedure call. The JDBC statements are fetched only when not
     // yet known, so those set by setWrappedStatement are kept.
     m_cstmt        = (RTCallableStatement) this.stmt;

     /* check if we already have a callable object */
     if (m_oCallableStmt == null) /* reget */
       m_oCallableStmt = this.stmt.getJDBCCallableStatement();
   }

    if (m_oPreparedStmt == null) /* reget */
      m_oPreparedStmt = this.stmt.getJDBCPreparedStatement();
  }

  public void setFetchDirection(int direction) throws SQLException
  {
    // Recorded while building dynamic SQL and applied once the statement is prepared.
    if (m_command != null && !m_command.doReplay) {
        m_command.set( -23705, direction);
        return;
    }

    if (meth[SetFetchDirection] == null)
    {
      // Without driver support, only FETCH_FORWARD is accepted, as a no-op. Any other direction
      // raises an error.
      if (direction != ResultSet.FETCH_FORWARD)
        OraCustomizationErrors.raise_ONLY_FETCH_FORWARD_SUPPORTED();
      else
        return;
    }
    else
      OraDynamicClosure.invoke( meth[SetFetchDirection], m_oPreparedStmt,
                    new Object[] {new Integer( direction) } );

  }

  public void setFetchSize(int rows) throws SQLException
  {    
    if (m_command != null && !m_command.doReplay) {
        m_command.set( -23704, rows);
        return;
    }

    /* fall back to setRowPrefetch when setFetchSize is not available */
    if (meth[SetFetchSize] == null)
      OraDynamicClosure.invoke( meth[SetRowPrefetch], m_oPreparedStmt,
                    new Object[] { OraDynamicClosure.toInteger(rows) });
    else
      OraDynamicClosure.invoke( meth[SetFetchSize], m_oPreparedStmt,
                    new Object[] { OraDynamicClosure.toInteger(rows) });

  }

  private void setFixedCHAR(int parameterIndex, String x) throws SQLException
  {
    OraDynamicClosure.invoke( meth[SetFixedCHAR], m_oPreparedStmt, new Object[] {
                 OraDynamicClosure.toInteger( parameterIndex ), x });
  }

  /** Sets a NULL of the given SQL type and type name on the statement.
    */

  static void setNull(PreparedStatement s,
		      int paramIndex,
		      int sqlt,
		      String typeName) throws SQLException
  {
    OraDynamicClosure.invoke( meth[SetNamesNull], s, new Object[] {
	  OraDynamicClosure.toInteger( paramIndex), OraDynamicClosure.toInteger( sqlt), typeName });
  }

  public void setObject(int paramIndex, Object x) throws SQLException
  {
    // While recording, the profile position and value are stored. Translation to the JDBC position
    // happens on replay.
    if( m_command != null && !m_command.doReplay) {
        m_command.set( 1111, paramIndex, x);                   // handle dyn-SQL 
       return;
    }
 
    /* check if doing defines; if so, do define */
    if( m_definesToDo)
    {
      defObject( paramIndex);
    }

    OraTypeInfo paramInfo = getParamInfo(paramIndex);
    OraTypeClosure conv = m_profile.getTypeClosure( paramInfo );	

    // Translation comes after getParamInfo and getTypeClosure, which need the profile position.
    if (m_command != null) 
      paramIndex = ((Integer) m_entry.getMetaBinds()[paramIndex-1]).intValue();

    /* allow set of RS for implicit rowid */
    if ( m_entry.getRole() == 6 && x instanceof ResultSetIterImpl)
      x = ((ResultSetIterImpl) x).getImplicitRowid(); 

    conv.setObject( this, paramIndex, x, paramInfo );
  }

  public void setString( int paramIndex, String x )
    throws SQLException
  {
    /* check if doing defines; if so, do define */
    if( m_definesToDo)
    {
      def( paramIndex);
    }

    // Fixed CHAR binding is used only when the entry asks for it and the driver has setFixedCHAR.
    if (m_oraEntry.useFixedChar() == true && 
                meth[SetFixedCHAR] != null ) 
    {
          if (m_command != null && !m_command.doReplay) { 
              /* check metaBind contents; record only JDBC positions */
              Object o = m_entry.getMetaBinds()[paramIndex-1];
              // Only a meta bind holding an Integer JDBC position is deferred, and that JDBC
              // position is what gets recorded. A null or literal meta bind is bound at once
              // through the plain setString.
              if (o == null || !(o instanceof Integer))
                super.setString(paramIndex,x);
              else
                m_command.set( SET_FIXED_CHAR, ((Integer) o).intValue(), x);
              return;
          } else {
            setFixedCHAR(paramIndex,x);
            return;
          }
    }
    else
     /* use string as usual */
      super.setString(paramIndex,x);
  }

  public void setUnicodeStreamWrapper(int paramIndex, UnicodeStream x)
    throws SQLException
  {
    /* check if doing defines; if so, do define */
    if( m_definesToDo)
    {
      def( paramIndex);
    }

    super.setUnicodeStreamWrapper(paramIndex, x);
  } 
  	
  void setWrappedStatement(RTStatement stmt) throws SQLException
  {
    this.stmt      = stmt;

    /* stored procedure call */
    if (m_entry.getStatementType() == 4)
    {
      m_cstmt        = (RTCallableStatement) this.stmt; 
      m_oCallableStmt = stmt.getJDBCCallableStatement();      
      // The callable statement also becomes m_oPreparedStmt, so binds and defines reach the same
      // JDBC statement.
      resetStatementState(m_oCallableStmt);
    }      
    else
    {
      resetStatementState(this.stmt.getJDBCPreparedStatement());
    }      
  }

  
  static Object stGetObjectMap( CallableStatement stmt, int col, Hashtable map) throws SQLException
  {
    if( meth[STGetObjectMap] == null)
    {
      String v = "java.sql.CallableStatement.getObject(int,java.util.Map)";
      ProfileRefErrors.raise_EXCEPTION_IN_METHOD( v, new NoSuchMethodException( v));
    }
    return OraDynamicClosure.invoke( meth[ STGetObjectMap], stmt, new Object[] {
                OraDynamicClosure.toInteger(col), map });
  }
	
  /**
   * This class implements sqlj.runtime.profile.BatchContext
   * for batching support.
   * 
   * Users are expected to call 
   *    executeBatch(), clearBatch()
   * on the context. Other methods are for internal use only.
   */
  public static class OraBatchContext implements BatchContext
  {
    private PreparedStatement  m_stmt;
    private OraRTStatement m_rtstmt; 
    private int         m_batchLimit;
    private int                 m_count = 0;

    /**
     * Integer.MAX_VALUE when addBatch, executeBatch and clearBatch are all available, otherwise
     * 1000.
     */
    private static int UNLIMITED_BATCH_SIZE = getUnlimitedBatchSize();
    private static final int JDBC_DEFAULT_BATCH_SIZE = 20;

    /**
     * Must stay declared after UNLIMITED_BATCH_SIZE. Static initializers run in order, so declared
     * earlier it would carry 0.
     */
    private static Object[] ARG_UNLIMITED = { new Integer(UNLIMITED_BATCH_SIZE) }; 

    /**************************************************************************
     * Constructs and initializes a new BatchContext object, given a 
     * PreparedStatement to use.
     **************************************************************************
     */
    OraBatchContext(PreparedStatement stmt, OraRTStatement rtstmt ) throws SQLException
    {
      // Queues the first row, leaving m_count at 1. Without standard addBatch, the driver's own
      // batching is set to UNLIMITED_BATCH_SIZE and executeUpdate stands in for addBatch.
      m_stmt          = stmt;
      m_rtstmt        = rtstmt;
      m_batchLimit    = UNLIMITED_BATCH_SIZE;

      if( meth[ AddBatch] == null) 
      {  
        OraDynamicClosure.invoke(meth[ SetExecuteBatch], m_stmt, ARG_UNLIMITED) ;
        m_stmt.executeUpdate();
      }
	  else
		OraDynamicClosure.invoke(meth[AddBatch], m_stmt, OraDynamicClosure.NO_ARGS);
	  
	  m_count++;
    }
    

    /**************************************************************************
     * Given a prepared statement, adds it to the batch, possibly executing 
     * an underlying batch.
     * 
     * @exception SQLException
     *   underlying JDBC SQLExceptions are passed through
     **************************************************************************
     */  
    void addBatch(PreparedStatement stmt) throws SQLException
    {
      // isBatchCompatible is checked first in this class, so there the count is below the limit
      // and the statement matches.
      if (m_count >= m_batchLimit)
      {
        executeBatch();
        
        /* flush when count exceeds */
      
	    if (meth[ AddBatch] == null) 
		  OraDynamicClosure.invoke(meth[SetExecuteBatch], m_stmt, ARG_UNLIMITED);
      }
      else if (m_stmt != stmt)
        RuntimeRefErrors.raise_INCOMPATIBLE_BATCH();

      m_count++;
	  if (meth[AddBatch] == null)
	    m_stmt.executeUpdate();
	  else
		OraDynamicClosure.invoke(meth[AddBatch], m_stmt, OraDynamicClosure.NO_ARGS);
    }
  

    /**************************************************************************
     * Removes the current underlying batch's use.
     * 
     * @exception SQLException
     *   underlying JDBC SQLExceptions are passed through
     **************************************************************************
     */  
    public void clearBatch() throws SQLException
    {   
      // With no pending batch, because it was already executed or cleared, there is nothing to clear.
      if (m_stmt == null)
        return;
      try
      {
            // Without standard batching, cancel() stands in for clearBatch.
            if (meth[ AddBatch] == null)
		      m_stmt.cancel();
		    else
		      OraDynamicClosure.invoke(meth[ ClearBatch], m_stmt, OraDynamicClosure.NO_ARGS);
      }
      finally
      {
        m_stmt  = null;
        m_count = 0;
	    m_rtstmt.setBatch( false );	
        m_rtstmt.executeComplete();
	    m_rtstmt = null;

      }
    }


    /**************************************************************************
     * Executes current underlying batch.
     * 
     * @exception SQLException
     *   underlying JDBC SQLExceptions are passed through
     **************************************************************************
     */
    public int[]  executeBatch() throws SQLException
    {
      // With no pending batch, because it was already executed or cleared, null is returned.
      if (m_stmt == null)
        return null;
      
      try
      {
        if (meth[ AddBatch] == null)
		{
	      OraDynamicClosure.invoke( meth[ SendBatch], m_stmt, OraDynamicClosure.NO_ARGS);

	      // sendBatch gives no counts, so one SUCCESS_NO_INFO (-2) is reported per queued row.
	      // Three rows give {-2, -2, -2}.
	      int[] updCounts = new int[m_count];

          for (int i = 0; i < m_count; i++)
            updCounts[i] = java.sql.Statement.SUCCESS_NO_INFO;
	    
          return updCounts;
	    }
	    else
	    {
		  return( (int[]) OraDynamicClosure.invoke( meth[ ExecuteBatch], m_stmt, 
	        OraDynamicClosure.NO_ARGS));
	    }
      }
      finally
      {
        // The reset runs even when the batch fails, leaving no pending statement, and
        // executeComplete always runs. setBatch(false) must come first or executeComplete would be
        // skipped.
        m_stmt  = null;
        m_count = 0;
	    m_rtstmt.setBatch( false );	
        m_rtstmt.executeComplete();
	    m_rtstmt = null;
      }
    }


    /**************************************************************************
     * Returns RTStatement already linked in to this BatchContext,
     * for use in the currently executing statement.
     **************************************************************************
     */
    OraRTStatement getCachedStatement(OraProfile profile, int index)
    {
      // Reuse is allowed only for the same profile and entry index, for a statement still
      // batching, and while the batch has room.
      if (m_rtstmt != null
      && m_rtstmt.getOraProfile() == profile
      && m_rtstmt.getIndex()      == index
      && m_rtstmt.isBatch()
      && m_count < m_batchLimit)
        return m_rtstmt;
      else
        return null;
    }
    

    /**************************************************************************
     * Checks for compatibility of the given statement with the current 
     * underlying batch.
     **************************************************************************
     */
    boolean isBatchCompatible(PreparedStatement stmt)
    {
      return(    m_count < m_batchLimit
             &&  stmt    == m_stmt);
    }

    /**************************************************************************
     * A limit of the underlying batch may be set on this 
     * BatchContext to constrain how large a batch gets.  
     * <p>
     * Set value  [0] #batch == unlimited  (jdbc)
     *            [-1] default #batch == 20 (jdbc)
     *            [>0] a positive limit (sqlj or compatible jdbc)
     * <p>
     * Default is 0 which is unlimited.
     **************************************************************************
     */
    public void setBatchLimit (int limit) throws SQLException
    {
      // 0 means unlimited, -1 means the JDBC default of 20, values above UNLIMITED_BATCH_SIZE are
      // capped to it, and other negatives raise an error. Example: without standard batching, 5000
      // becomes 1000.
      if (limit == 0 ) 
      {  
        m_batchLimit = UNLIMITED_BATCH_SIZE;  /* jdbc "unlimited" */
      } 
      else if (limit == -1) 
      {
        m_batchLimit = JDBC_DEFAULT_BATCH_SIZE;    /* jdbc default */
      } 
      else if ( UNLIMITED_BATCH_SIZE < limit ) 
      {
        m_batchLimit = UNLIMITED_BATCH_SIZE;    /* use jdbc max value */
      } 
      else if ( 0 < limit  ) 
      {
	    m_batchLimit = limit;              /* user batchlimit */
      } 
      else 
      {
          RuntimeRefErrors.raise_INVALID_BATCH_LIMIT(limit);
      }

    }   /* end setBatchLimit() */

  } // end static class
  

 /* Command records calls with their arguments so that they can be
    replayed once the dynamic SQL statement is prepared. */
  protected class Command
  {
    private Vector m_commands;
    private int m_pos = 0;
    public boolean doReplay = false;

    Command()
    {
      m_commands = new Vector();
    }
    
    private int nextInt()
    {
      // -23700 marks the end of the records, so no command code may use that value.
      if (m_pos >= m_commands.size())  //end of all?
        return -23700;

      return ((Integer) m_commands.elementAt(m_pos++)).intValue();
    }

    private Object nextObject()
    {
      return m_commands.elementAt(m_pos++);
    }

    /* all the commands are cascaded, 
       so the array can be traversed and split into members */
    void replay() throws SQLException
    {
      int command;
      // Setting doReplay before the first replayed call makes def, registerOutParameter,
      // setFetchSize, setFetchDirection and setObject act on the JDBC statement instead of
      // recording again. Replay restarts at the first record, so every execution repeats all
      // recorded calls in their original order.
      doReplay=true;
      m_pos = 0;

      // Each record is read back exactly as set() stored it: a command code, an Integer position,
      // then an Integer or an object. One read of the wrong kind or count misaligns every later
      // record, and a non-Integer where nextInt expects one fails with ClassCastException.
      while ((command = nextInt()) != -23700)
      {
        switch (command)
        {
        case DEFINE: 
          OraRTStatement.this.def(nextInt());
	      break;
        // registerOutParameter records three ints (code, profile position, SQL type), so two ints
        // are read here.
        case -23710: 
          OraRTStatement.this.registerOutParameter(nextInt(),nextInt());
	      break;
        case SET_CHARACTER_STREAM: 
          OraRTStatement.this.setCharacterStream(nextInt(),
	        	(CharacterStream) nextObject());
	      break;
        // Unlike DEFINE, this record already holds the JDBC position, so setFixedCHAR is called
        // without meta-bind translation.
        case SET_FIXED_CHAR: 
          OraRTStatement.this.setFixedCHAR(nextInt(),(String) nextObject());
	      break;
        case -23705: 
          OraRTStatement.this.setFetchDirection(nextInt());
	      break;
        case -23704: 
          OraRTStatement.this.setFetchSize(nextInt());
	      break;
        case 1111: 
          OraRTStatement.this.setObject(nextInt(), nextObject());
	      break;
        default:
        throw new IllegalArgumentException("Dynamic SQL: illegal command code "+command);
        } 
      } 
	  doReplay=false;
    } // replay ends

     /** 
     * @param   command   type of call.
     * @param   arg0      argument value to be stored.
     */
    void set(int command, int arg0)
    {
      m_commands.addElement(new Integer(command));
      m_commands.addElement(new Integer(arg0));
    }
    
     /** 
     * @param   command   type of call.
     * @param   arg0      argument value to be stored.
     * @param   arg1      second argument value to be stored.
     */
    
    void set(int command, int arg0, int arg1)
    {
      m_commands.addElement(new Integer(command));
      m_commands.addElement(new Integer(arg0));
      m_commands.addElement(new Integer(arg1));
    }

     /** 
     * @param   command   type of call.
     * @param   arg0      argument value to be stored.
     * @param   body      object argument to be stored.
     */
    void set(int command, int arg0, Object body)
    {
      m_commands.addElement(new Integer(command));
      m_commands.addElement(new Integer(arg0));
      m_commands.addElement(body);
    }
    
  } //commander inner class ends

}
