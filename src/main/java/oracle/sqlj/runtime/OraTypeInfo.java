package oracle.sqlj.runtime;

import java.io.Serializable;

import sqlj.runtime.profile.TypeInfo;

/**
 * The customization's information on one parameter or result column: which type closure
 * handles it, its size, SQL type and object type name.
 */
public class OraTypeInfo implements Serializable
{
  private TypeInfo    m_typeInfo;
  private int         m_oracleType;     // closure slot, or -99 for serializable objects
  private int         m_typeSize;       // >0: defined and registered with this size
  private int         m_sqlType;
  private String      m_sqlObjectTypeName;
  private OraEntryInfo m_iteratorInfo;  // columns of an iterator-typed value

  /** A type with no size, whose SQL type is that of the TypeInfo. */
  public OraTypeInfo(TypeInfo typeInfo, int oracleType)
  {
    this(typeInfo, oracleType, 0, typeInfo.getSQLType(), null, null);
  }

  public OraTypeInfo(TypeInfo typeInfo, int oracleType, int typeSize, int sqlType,
                     String sqlObjectTypeName, OraEntryInfo iteratorInfo)
  {
    m_typeInfo = typeInfo;
    m_oracleType = oracleType;
    m_typeSize = typeSize;
    m_sqlType = sqlType;
    m_sqlObjectTypeName = sqlObjectTypeName;
    m_iteratorInfo = iteratorInfo;
  }

  public TypeInfo getTypeInfo()
  {
    return m_typeInfo;
  }

  public int getOracleType()
  {
    return m_oracleType;
  }

  public int getTypeSize()
  {
    return m_typeSize;
  }

  public int getSQLType()
  {
    return m_sqlType;
  }

  public String getSQLObjectTypeName()
  {
    return m_sqlObjectTypeName;
  }

  public OraEntryInfo getIteratorInfo()
  {
    return m_iteratorInfo;
  }

  static final long serialVersionUID = 1L;
}
