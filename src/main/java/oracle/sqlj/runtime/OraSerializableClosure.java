/*
 * Stores Java objects as serialized bytes. setObject binds an object with setBytes, and the two
 * getObject methods read bytes with getBytes and rebuild the object. registerParameter registers
 * OUT parameters as VARBINARY, so the callable-statement getObject can read them back as bytes.
 * SQL NULL stays null in both directions.
 */
package oracle.sqlj.runtime;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Stores serializable Java objects (oracle type -99) as bytes: a bound object is serialized,
 * and the bytes read are deserialized. SQL NULL stays null both ways.
 */
class OraSerializableClosure extends OraDynamicClosure
{
  private Connection m_conn;  // connection of the profile that owns this closure

  OraSerializableClosure(Connection conn)
  {
    m_conn = conn;
  }

  private static Object deserialize(byte[] bytes) throws SQLException
  {
    // getBytes gives null for SQL NULL, so a NULL column or OUT value comes back as null instead
    // of reaching ObjectInputStream.
    if (bytes == null)
      return null;
    try {
      return new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject();
    }
    catch (IOException | ClassNotFoundException e) {
      // Both a broken stream and a class missing on the reading side become an SQLException that
      // keeps the original cause.
      throw new SQLException("cannot deserialize the value: " + e, e);
    }
  }

  public Object getObject(OraRTResultSet rs, int pos, Class result, OraTypeInfo info)
    throws SQLException
  {
    return deserialize(rs.getOracleResultSet().getBytes(pos));
  }

  public Object getObject(OraRTStatement stmt, int pos, Class result, OraTypeInfo info)
    throws SQLException
  {
    return deserialize(stmt.getOracleCallableStatement().getBytes(pos));
  }

  public void registerParameter(OraRTStatement stmt, int pos, OraTypeInfo info)
    throws SQLException
  {
    stmt.getRTCallableStatement().registerOutParameter(pos, Types.VARBINARY);
  }

  public void setObject(OraRTStatement stmt, int pos, Object val, OraTypeInfo info)
    throws SQLException
  {
    if (val == null)
    {
      // A null value is bound as a VARBINARY NULL instead of serialized bytes, so the column stays
      // SQL NULL and reads back as null.
      stmt.getOraclePreparedStatement().setNull(pos, Types.VARBINARY);
      return;
    }
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // Closing the stream at the end of this block flushes ObjectOutputStream's buffered data into
    // bytes, so toByteArray below sees the whole object.
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      out.writeObject(val);
    }
    catch (IOException e) {
      // For example, a value whose class is not Serializable fails here and no parameter is bound.
      throw new SQLException("cannot serialize " + val.getClass().getName() + ": " + e, e);
    }
    stmt.getOraclePreparedStatement().setBytes(pos, bytes.toByteArray());
  }
}
