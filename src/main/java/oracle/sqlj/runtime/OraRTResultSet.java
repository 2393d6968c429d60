package oracle.sqlj.runtime;

import java.io.Reader;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Hashtable;

import oracle.jdbc.driver.OracleResultSet;
import oracle.sqlj.runtime.error.OraCustomizationErrors;

import sqlj.runtime.AsciiStream;
import sqlj.runtime.BinaryStream;
import sqlj.runtime.CharacterStream;
import sqlj.runtime.UnicodeStream;
import sqlj.runtime.error.ProfileRefErrors;
import sqlj.runtime.profile.EntryInfo;
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.profile.ref.RTResultSetWrapper;

/**
 * This class wraps and adds functionality to an
 * <code>OracleResultSet</code>, and implements the runtime associated
 * with an iterator declaration.  
 */
public class OraRTResultSet extends RTResultSetWrapper
                            implements OraConsts
{
  /**
   * Indexed by the caller's column number from 1 to m_numCols, with slot 0 unused. Each entry is
   * that column's position in the entry's result set info. For a positional iterator the mapping
   * is the identity.
   */
  private int m_columnMap[];
  private EntryInfo  m_entry;
  private OraEntryInfo m_oraEntry;
  protected OracleResultSet m_oRs;
  private OraProfile m_profile;
  private int m_numCols;
  /**
   * Built on the first findColumn call and reused afterwards. It maps upper-cased column names to
   * 1-based column indexes.
   */
  private Hashtable m_columnNames = null;
  /**
   * Integer.MAX_VALUE means there is no rowid column, so the index tests in the getters stay false
   * for every ordinary column number.
   */
  private int rowidCol = Integer.MAX_VALUE;
  
  /**
   * Instantiate a new <code>OraRTResultSet</code>.
   * @param srt the associated <code>RTResultSet</code>.
   * @param oraEntry this result set's <code>OraEntryInfo</code> object.
   * @param oraProfile the owning <code>OraProfile</code> object.
   */
  public OraRTResultSet
    (RTResultSet srt, OraEntryInfo oraEntry, OraProfile oraProfile)
    throws SQLException
  {
    super(srt);
    m_profile = oraProfile;
    m_oraEntry = oraEntry;
    m_entry = oraEntry.getEntryInfo ();

    m_numCols = srt.getColumnCount();
    // make room for columnMap[0] element, we won't use it
    m_columnMap = new int [m_numCols + 1];
    // This must be set before the named branch below, because findColumn reads the column names
    // from m_oRs metadata.
    m_oRs = (OracleResultSet)srt.getJDBCResultSet();
    
    if (m_entry.getResultSetType() != 32)
    {
      /* not named, so must be positional */
      for (int i = 1; i <= m_numCols; i ++)
        m_columnMap [i] = i;
    }
    else
    {
      /* It's named; let's map each column name to its index, to make the
         translation easier later on.  */
      
      String colName;
      int colIndex;
      
      int count = m_entry.getResultSetCount();
      for (int i = 1; i <= count; i ++)
      {
        colName = m_entry.getResultSetInfo(i).getName();
        // findColumn raises an error for a name not in the result set. Result set columns that no
        // entry names keep the value 0 in m_columnMap.
        colIndex = findColumn(colName);
        m_columnMap [colIndex] = i;
      }
    }
    
    // look for the rowid column selected along with the data
    if (m_entry.getResultSetType() == 64)
    {
      // The lookup goes through srt, not through this class's findColumn. If it fails, rowidCol
      // keeps Integer.MAX_VALUE and no index is ever shifted.
      try
      {
        setRowidCol(srt.findColumn("sjT_rowid"));
      }
      catch (SQLException e)
      {
        // no rowid column, so just continue without one
      }
    }
  }

  /**
   * Implements <code>RTResultSet.absolute()</code>.
   * @currentStatus Supported
   */
  public boolean absolute (int row) throws SQLException
  {
    return invokeInt (Absolute, row);
  }
    
  /**
   * Implements <code>RTResultSet.afterLast()</code>.
   * @currentStatus Supported
   */
  public void afterLast () throws SQLException
  {
    invokeVoid (AfterLast);
  }

  /**
   * Implements <code>RTResultSet.beforeFirst()</code>.
   * @currentStatus Supported
   */
  public void beforeFirst () throws SQLException
  {
    invokeVoid (BeforeFirst);
  }

  /**
   * Implements <code>RTResultSet.findColumn()</code>.  The first
   * time we look up a column name, we build a Hashtable of all
   * column names, mapped to the column's index number.  This
   * Hashtable is then used to look up each column subsequently.
   * @currentStatus Supported
   */
  public int findColumn (String column) throws SQLException
  {
    // Both the requested name and the stored names are upper-cased, so matching ignores case.
    column = column.toUpperCase();
    if (m_columnNames == null)
    {
      /* Run through all the columns, and record them in our Hashtable */
      Hashtable t = new Hashtable (m_numCols * 2, .75f);
      ResultSetMetaData rsmd = m_oRs.getMetaData();

      // Filling from the last column to the first lets a lower index overwrite a higher one. With
      // "ID" at columns 2 and 5, "ID" resolves to 2.
      for (int i = m_numCols; i > 0; i --)
        t.put (rsmd.getColumnName (i).toUpperCase(), new Integer (i));

      // The table is published only after it is fully filled.
      m_columnNames = t;
    }
    
    Object value = m_columnNames.get (column);

    if (value != null)
      return ((Integer) value).intValue();

    // The -1 below is returned only if the raise call returns without throwing.
    OraCustomizationErrors.raise_INVALID_COLUMN_NAME(column);
    return -1;
  }
  
  /**
   * Implements <code>RTResultSet.first()</code>.
   * @currentStatus Supported
   */
  public boolean first () throws SQLException
  {
    return invokeNoArgs (First);
  }

  /**
   * Implements <code>RTResultSet.getAsciiStreamWrapper()</code>.
   * @currentStatus Supported
   */
  public AsciiStream getAsciiStreamWrapper(int i) throws SQLException
  {
      // The caller's column numbers skip the hidden rowid column. With the rowid at physical
      // column 3, caller column 2 reads column 2 and caller column 3 reads column 4. The same test
      // is repeated in the getters below.
      if (i >= getRowidCol()) i += 1;
      return rs.getAsciiStreamWrapper(i);
  }

  /**
   * Implements <code>RTResultSet.getBigDecimal()</code>.
   * @currentStatus Supported
   */
  public BigDecimal getBigDecimal (int i) throws SQLException
  {
    if (i >= getRowidCol()) i += 1;
    return m_oRs.getBigDecimal(i);
  }

  /**
   * Implements <code>RTResultSet.getBinaryStreamWrapper()</code>.
   * @currentStatus Supported
   */
  public BinaryStream getBinaryStreamWrapper(int i) throws SQLException
  {
      if (i >= getRowidCol()) i += 1;
      return rs.getBinaryStreamWrapper(i);
  }

  /**
   * Implements <code>RTResultSet.getBlob()</code>.
   * @currentStatus Supported
   */
  public Blob getBlob(int i) throws SQLException
  {
      if (i >= getRowidCol()) i += 1;
      return rs.getBlob(i);
  }

  /**
   * Implements <code>RTResultSet.getBooleanNoNull()</code>.
   * @currentStatus Supported
   */
  public boolean getBooleanNoNull(int i) throws SQLException
  {
      if (i >= getRowidCol()) i += 1;
      return rs.getBooleanNoNull(i);
  }

  /**
   * Implements <code>RTResultSet.getBooleanWrapper()</code>.
   * @currentStatus Supported
   */
  public Boolean getBooleanWrapper(int i) throws SQLException
  {
      if (i >= getRowidCol()) i += 1;
      return rs.getBooleanWrapper(i);
  }

  /**
   * Implements <code>RTResultSet.getByteNoNull()</code>.
   * @currentStatus Supported
   */
  public byte getByteNoNull(int i) throws SQLException
  {
      if (i >= getRowidCol()) i += 1;
      return rs.getByteNoNull(i);
  }

  /**
   * Implements <code>RTResultSet.getByteWrapper()</code>.
   * @currentStatus Supported
   */
  public Byte getByteWrapper(int i) throws SQLException
  {
      if (i >= getRowidCol()) i += 1;
      return rs.getByteWrapper(i);
  }

  /**
   * Implements <code>RTResultSet.getBytes()</code>.
   * @currentStatus Supported
   */
  public byte[] getBytes(int i) throws SQLException
  {
      if (i >= getRowidCol()) i += 1;
      return rs.getBytes(i);
  }

  /**
   * Implements <code>RTResultSet.getCharacterStreamWrapper()</code>.
   * @currentStatus Driver Limitation
   */
  public CharacterStream getCharacterStreamWrapper (int index)
    throws SQLException
  {
    // A null entry means the driver's result set class has no getCharacterStream(int). In that
    // case an error is raised below.
    Method m = meth[GetCharacterStream];
    if (index >= getRowidCol()) index += 1;
     
    if (m != null)
    {
      Reader value =
        (Reader) OraDynamicClosure.invoke (m, m_oRs,
          new Object[] { OraDynamicClosure.toInteger(index) });
   
      // A non-null Reader can still stand for SQL NULL, so wasNull is checked as well.
      if (value==null || m_oRs.wasNull ())
      {
        return null;
      }
      else
      {
        return new CharacterStream(value);
      }
    }

    // The message names the missing method, as in the class name followed by
    // ".getCharacterStream(int)". The null return is reached only if the raise call returns.
    String whatMethod = OraDynamicClosure.RESULT_SET_CLASS.getName() + "." +
      meth_names[GetCharacterStream] + "(int)";

    ProfileRefErrors.raise_EXCEPTION_IN_METHOD
      (whatMethod, new NoSuchMethodException (whatMethod));
    return null;
  }

  /**
   * Implements <code>RTResultSet.getClob()</code>.
   * @currentStatus Supported
   */
  public Clob getClob(int i) throws SQLException
  {
      if (i >= getRowidCol()) i += 1;
      return rs.getClob(i);
  }

  /**
   * Implements <code>RTResultSet.getColumnCount()</code>.
   * @currentStatus Supported
   */
  public int getColumnCount() throws SQLException
  {
    // The hidden rowid column is left out of the count. Six physical columns including the rowid
    // are reported as 5.
    if (getRowidCol() < Integer.MAX_VALUE)
      return rs.getColumnCount()-1;
    return rs.getColumnCount();
  }
  
  /**
   * Implements <code>RTResultSet.getDate()</code>.
   * @currentStatus Supported
   */
  public Date getDate(int i) throws SQLException
  {
      if (i >= getRowidCol()) i += 1;
      return rs.getDate(i);
  }
  
  /**
   * Implements <code>RTResultSet.getDoubleNoNull()</code>.
   * @currentStatus Supported
   */
  public double getDoubleNoNull(int i) throws SQLException
  {
      if (i >= getRowidCol()) i += 1;
      return rs.getDoubleNoNull(i);
  }
  
  /**
   * Implements <code>RTResultSet.getDoubleWrapper()</code>.
   * @currentStatus Supported
   */
  public Double getDoubleWrapper(int i) throws SQLException
  {
      if (i >= getRowidCol()) i += 1;
      return rs.getDoubleWrapper(i);
  }
  
  /**
   * Implements <code>RTResultSet.getFetchDirection()</code>.
   * @currentStatus Driver Limitation
   */
  public int getFetchDirection() throws SQLException
  {
    // Without the driver method, forward-only is reported, which matches what setFetchDirection
    // accepts in that case.
    Method m = meth[GetFetchDirection];
    if (m != null)
      return ((Integer) OraDynamicClosure.invoke (m, m_oRs,
        OraDynamicClosure.NO_ARGS)).intValue();
    else
      // FetchDirection not supported by this driver
      return ResultSet.FETCH_FORWARD;
  }
  
  /**
   * Implements <code>RTResultSet.getFloatNoNull()</code>.
   * @currentStatus Supported
   */
  public float getFloatNoNull(int i) throws SQLException
  {
      if (i >= getRowidCol()) i += 1;
      return rs.getFloatNoNull(i);
  }

  /**
   * Implements <code>RTResultSet.getFloatWrapper()</code>.
   * @currentStatus Supported
   */
  public Float getFloatWrapper(int i) throws SQLException
  {
      if (i >= getRowidCol()) i += 1;
      return rs.getFloatWrapper(i);
  }

  /**
   * Implements <code>RTResultSet.getIntNoNull()</code>.
   * @currentStatus Supported
   */
  public int getIntNoNull(int i) throws SQLException
  {
      if (i >= getRowidCol()) i += 1;
      return rs.getIntNoNull(i);
  }

  /**
   * Implements <code>RTResultSet.getIntWrapper()</code>.
   * @currentStatus Supported
   */
  public Integer getIntWrapper(int i) throws SQLException
  {
      if (i >= getRowidCol()) i += 1;
      return rs.getIntWrapper(i);
  }

  /**
   * Implements <code>RTResultSet.getLongNoNull()</code>.
   * @currentStatus Supported
   */
  public long getLongNoNull(int i) throws SQLException
  {
      if (i >= getRowidCol()) i += 1;
      return rs.getLongNoNull(i);
  }

  /**
   * Implements <code>RTResultSet.getLongWrapper()</code>.
   * @currentStatus Supported
   */
  public Long getLongWrapper(int i) throws SQLException
  {
      if (i >= getRowidCol()) i += 1;
      return rs.getLongWrapper(i);
  }

  /**
   * Implements <code>RTResultSet.getObject()</code>.
   * @currentStatus Supported
   */
  public Object getObject(int i, Class type) throws SQLException
  {
    // The type info is looked up with the caller's column number before the adjustment, because
    // m_columnMap is indexed by that number and not by the physical one.
    OraTypeInfo oti = getResultSetInfo(i);
    OraTypeClosure cl = m_profile.getTypeClosure(oti);
    if (i >= getRowidCol()) i += 1;
    return cl.getObject (this, i, type, oti);
  }

  OraProfile getOraProfile()
  { return m_profile; }

  public OracleResultSet getOracleResultSet ()
  {
    return m_oRs;
  }

  /**
   * Implements <code>RTResultSet.getRef()</code>.
   * @currentStatus Supported
   */
  public Ref getRef(int i) throws SQLException
  {
      if (i >= getRowidCol()) i += 1;
      return rs.getRef(i);
  }

  /**
   * Return this <code>OraRTResultSet</code>'s associated
   * <code>OraTypeInfo</code> object.
   */
  public OraTypeInfo getResultSetInfo(int col)
  {
    // col must be between 1 and m_numCols, or the array access throws. For a named iterator, a
    // column that no entry names maps to slot 0 of the entry info.
    return m_oraEntry.getResultSetInfo(m_columnMap[col]);
  }
  
  /**
   * Return the index of this <code>OraRTResultSet</code>'s ROWID column.
   */
  protected int getRowidCol()
  {
    return rowidCol;
  }
  
  /**
   * Implements <code>RTResultSet.getSensitivity()</code>.
   * @currentStatus Supported
   */
  public int getSensitivity () throws SQLException
  {
    Method m = meth[GetType];
    if (m != null)
    {
      int t = ((Integer) OraDynamicClosure.invoke (m, m_oRs,
        OraDynamicClosure.NO_ARGS)).intValue();
      // anything but a scrollable type is reported as 1006
      return (t == ResultSet.TYPE_SCROLL_SENSITIVE ||
              t == ResultSet.TYPE_SCROLL_INSENSITIVE) ?
        t : 1006;
    }
    else
      return 1006;
  }

  /**
   * Implements <code>RTResultSet.getShortNoNull()</code>.
   * @currentStatus Supported
   */
  public short getShortNoNull(int i) throws SQLException
  {
      if (i >= getRowidCol()) i += 1;
      return rs.getShortNoNull(i);
  }
    
  /**
   * Implements <code>RTResultSet.getShortWrapper()</code>.
   * @currentStatus Supported
   */
  public Short getShortWrapper(int i) throws SQLException
  {
      if (i >= getRowidCol()) i += 1;
      return rs.getShortWrapper(i);
  }

  /**
   * Implements <code>RTResultSet.getString()</code>.
   * @currentStatus Supported
   */
  public String getString(int i) throws SQLException
  {
      if (i >= getRowidCol()) i += 1;
      return rs.getString(i);
  }

  /**
   * Implements <code>RTResultSet.getTime()</code>.
   * @currentStatus Supported
   */
  public Time getTime(int i) throws SQLException
  {
      if (i >= getRowidCol()) i += 1;
      return rs.getTime(i);
  }
  
  /**
   * Implements <code>RTResultSet.getTimestamp()</code>.
   * @currentStatus Supported
   */
  public Timestamp getTimestamp(int i) throws SQLException
  {
      if (i >= getRowidCol()) i += 1;
      return rs.getTimestamp(i);
  }
  
  /**
   * Implements <code>RTResultSet.getUnicodeStreamWrapper()</code>.
   * @currentStatus Supported
   */
  public UnicodeStream getUnicodeStreamWrapper(int i) throws SQLException
  {
      if (i >= getRowidCol()) i += 1;
      return rs.getUnicodeStreamWrapper(i);
  }
  
  /**
   * Invokes a reflected single-int result set method that returns boolean, such as absolute or
   * relative. The result is cast to Boolean.
   */
  private boolean invokeInt (int whichMethod, int param) throws SQLException
  {
    Method m = meth[whichMethod];

    // A null Method means the driver lacks the method. The error is then raised with a
    // NoSuchMethodException.
    if (m != null)
      return ((Boolean) OraDynamicClosure.invoke (m, m_oRs,
        new Object[] { OraDynamicClosure.toInteger(param) }))
        .booleanValue ();

    String whatMethod = OraDynamicClosure.RESULT_SET_CLASS.getName() + "." +
      meth_names[whichMethod] + "(int)";

    ProfileRefErrors.raise_EXCEPTION_IN_METHOD
      (whatMethod, new NoSuchMethodException (whatMethod));
    // Reached only if the raise call returns without throwing.
    return false;
  }

  /**
   * Same as invokeInt, for boolean methods taking no arguments.
   */
  private boolean invokeNoArgs (int whichMethod) throws SQLException
  {
    Method m = meth[whichMethod];

    if (m != null)
      return ((Boolean) OraDynamicClosure.invoke (m, m_oRs,
        OraDynamicClosure.NO_ARGS)).booleanValue ();

    String whatMethod = OraDynamicClosure.RESULT_SET_CLASS.getName() + "." +
      meth_names[whichMethod] + "()";

    ProfileRefErrors.raise_EXCEPTION_IN_METHOD
      (whatMethod, new NoSuchMethodException (whatMethod));
    return false;
  }

  /**
   * Same pattern for no-argument methods whose result is ignored. Without the method it raises,
   * with no value to return.
   */
  private void invokeVoid (int whichMethod) throws SQLException
  {
    Method m = meth[whichMethod];
    
    if (m != null)
      OraDynamicClosure.invoke (m, m_oRs, OraDynamicClosure.NO_ARGS);
    else
    {
      String whatMethod = OraDynamicClosure.RESULT_SET_CLASS.getName() + "." +
        meth_names[whichMethod] + "()";
          
      ProfileRefErrors.raise_EXCEPTION_IN_METHOD
        (whatMethod, new NoSuchMethodException (whatMethod));
    }
  }
  
  public boolean isAfterLast () throws SQLException
  {
    return invokeNoArgs (IsAfterLast);
  }
  
  public boolean isBeforeFirst () throws SQLException
  {
    return invokeNoArgs (IsBeforeFirst);
  }
  
  public boolean isFirst () throws SQLException
  {
    return invokeNoArgs (IsFirst);
  }

  public boolean isLast () throws SQLException
  {
    return invokeNoArgs (IsLast);
  }
  
  /**
   * Implements <code>RTResultSet.last()</code>.
   * @currentStatus Supported
   */
  public boolean last () throws SQLException
  {
    return invokeNoArgs (Last);
  }
    
  /**
   * Implements <code>RTResultSet.previous()</code>.
   * @currentStatus Supported
   */
  public boolean previous () throws SQLException
  {
    return invokeNoArgs (Previous);
  }
  
  /**
   * Implements <code>RTResultSet.relative()</code>.
   * @currentStatus Supported
   */
  public boolean relative (int rows) throws SQLException
  {
    return invokeInt (Relative, rows);
  }
  
  /**
   * Implements <code>RTResultSet.setFetchDirection()</code>.<br>
   * Note that this method will simply succeed if the driver doesn't support
   * this feature and the direction is forward.
   * @currentStatus Supported
   */
  public void setFetchDirection (int direction) throws SQLException
  {
    Method m = meth[SetFetchDirection];
    // When the driver lacks the method, forward is accepted silently and any other direction
    // raises an error.
    if (m != null)
      OraDynamicClosure.invoke (m, m_oRs,
        new Object[] { OraDynamicClosure.toInteger(direction) });
    else
    {
      // FetchDirection not supported by this driver,
      // so only accept ResultSet.FETCH_FORWARD
      if (direction != ResultSet.FETCH_FORWARD)
      {
        String whatMethod = OraDynamicClosure.RESULT_SET_CLASS.getName() + "." +
          meth_names[SetFetchDirection] + "(int)";

        ProfileRefErrors.raise_EXCEPTION_IN_METHOD
          (whatMethod, new NoSuchMethodException (whatMethod));
      }
    }
  }


  /**
   * The value is a 1-based physical column index. Leaving it at Integer.MAX_VALUE disables all
   * index shifting.
   */
  protected void setRowidCol(int i)
  {
    rowidCol = i;
  }
  
  /* Indexes into meth and meth_names for the reflectively invoked
     result set methods. */
  /**
   * Constant to denote the <code>isBeforeFirst()</code> method.
   */
  private final static int IsBeforeFirst = 0;
  /**
   * Constant to denote the <code>isAfterLast()</code> method.
   */
  private final static int IsAfterLast = 1;
  /**
   * Constant to denote the <code>isFirst()</code> method.
   */
  private final static int IsFirst = 2;
  /**
   * Constant to denote the <code>isLast()</code> method.
   */
  private final static int IsLast = 3;
  /**
   * Constant to denote the <code>beforeFirst()</code> method.
   */
  private final static int BeforeFirst = 4;
  /**
   * Constant to denote the <code>afterLast()</code> method.
   */
  private final static int AfterLast = 5;
  /**
   * Constant to denote the <code>first()</code> method.
   */
  private final static int First = 6;
  /**
   * Constant to denote the <code>last()</code> method.
   */
  private final static int Last = 7;
  /**
   * Constant to denote the <code>absolute()</code> method.
   */
  private final static int Absolute = 8;
  /**
   * Constant to denote the <code>relative()</code> method.
   */
  private final static int Relative = 9;
  /**
   * Constant to denote the <code>previous()</code> method.
   */
  private final static int Previous = 10;
  /**
   * Constant to denote the <code>setFetchDirection()</code> method.
   */
  private final static int SetFetchDirection = 11;
  /**
   * Constant to denote the <code>getFetchDirection()</code> method.
   */
  private final static int GetFetchDirection = 12;
  /**
   * Constant to denote the <code>getType()</code> method.
   */
  private final static int GetType = 13;
  /**
   * Constant to denote the <code>getCharacterStream()</code> method.
   */
  private final static int GetCharacterStream = 14;
  /**
   * Constant to denote the <code>getTIMESTAMP()</code> method.
   */
  private final static int GetTIMESTAMP = 15;
  /**
   * Constant to denote the <code>getTIMESTAMPTZ()</code> method.
   */
  private final static int GetTIMESTAMPTZ = 16;
  /**
   * Constant to denote the <code>getTIMESTAMPLTZ()</code> method.
   */
  private final static int GetTIMESTAMPLTZ = 17;

  
  /**
   * Must stay in the same order as the index constants and meth, because error messages read the
   * name at the same index as the failed Method.
   */
  private static String[] meth_names =
  {
    "isBeforeFirst", "isAfterLast", "isFirst", "isLast", "beforeFirst",
    "afterLast", "first", "last", "absolute", "relative", "previous",
    "setFetchDirection", "getFetchDirection", "getType",
    "getCharacterStream", "getTIMESTAMP", "getTIMESTAMPTZ",
    "getTIMESTAMPLTZ"
  };
  
  /**
   * Resolved once when the class loads. Entry order must match the index constants. A null entry
   * marks a method the driver class lacks, and every caller checks for null before invoking.
   */
  private static Method[] meth =
  {
    OraDynamicClosure.getMethodInstance (OraDynamicClosure.RESULT_SET_CLASS, "isBeforeFirst", OraDynamicClosure.NO_PARAMS),
    OraDynamicClosure.getMethodInstance (OraDynamicClosure.RESULT_SET_CLASS, "isAfterLast", OraDynamicClosure.NO_PARAMS),
    OraDynamicClosure.getMethodInstance (OraDynamicClosure.RESULT_SET_CLASS, "isFirst", OraDynamicClosure.NO_PARAMS),
    OraDynamicClosure.getMethodInstance (OraDynamicClosure.RESULT_SET_CLASS, "isLast", OraDynamicClosure.NO_PARAMS),
    OraDynamicClosure.getMethodInstance (OraDynamicClosure.RESULT_SET_CLASS, "beforeFirst", OraDynamicClosure.NO_PARAMS),
    OraDynamicClosure.getMethodInstance (OraDynamicClosure.RESULT_SET_CLASS, "afterLast", OraDynamicClosure.NO_PARAMS),
    OraDynamicClosure.getMethodInstance (OraDynamicClosure.RESULT_SET_CLASS, "first", OraDynamicClosure.NO_PARAMS),
    OraDynamicClosure.getMethodInstance (OraDynamicClosure.RESULT_SET_CLASS, "last", OraDynamicClosure.NO_PARAMS),
    OraDynamicClosure.getMethodInstance (OraDynamicClosure.RESULT_SET_CLASS, "absolute", new Class [] { Integer.TYPE }),
    OraDynamicClosure.getMethodInstance (OraDynamicClosure.RESULT_SET_CLASS, "relative", new Class [] { Integer.TYPE }),
    OraDynamicClosure.getMethodInstance (OraDynamicClosure.RESULT_SET_CLASS, "previous", OraDynamicClosure.NO_PARAMS),
    OraDynamicClosure.getMethodInstance (OraDynamicClosure.RESULT_SET_CLASS, "setFetchDirection", new Class [] { Integer.TYPE }),
    OraDynamicClosure.getMethodInstance (OraDynamicClosure.RESULT_SET_CLASS, "getFetchDirection", OraDynamicClosure.NO_PARAMS),
    OraDynamicClosure.getMethodInstance (OraDynamicClosure.RESULT_SET_CLASS, "getType", OraDynamicClosure.NO_PARAMS),
    OraDynamicClosure.getMethodInstance (OraDynamicClosure.RESULT_SET_CLASS, "getCharacterStream", new Class[] { Integer.TYPE }),
    OraDynamicClosure.getMethodInstance (OraDynamicClosure.RESULT_SET_CLASS, "getTIMESTAMP", new Class[] { Integer.TYPE }),
    OraDynamicClosure.getMethodInstance (OraDynamicClosure.RESULT_SET_CLASS, "getTIMESTAMPTZ", new Class[] { Integer.TYPE }),
    OraDynamicClosure.getMethodInstance (OraDynamicClosure.RESULT_SET_CLASS, "getTIMESTAMPLTZ", new Class[] { Integer.TYPE })
   
  };

}
