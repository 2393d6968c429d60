/*
 * Builds and caches the type-closure table for a connection, choosing the table from the JDBC
 * driver's major and minor version. Each table is a 47-slot array. It starts as a shallow copy of
 * a lower table, or of the default table in which every slot holds
 * OraTypeClosureImpl.DEFAULT_CLOSURE, and then overwrites chosen slots with specialised closures.
 * Tables are built lazily on first request and kept in fields. getTypeClosures is synchronized and
 * is the only caller of the private builders, so the lazy building runs under one lock. All
 * callers share the returned arrays.
 */
package oracle.sqlj.runtime;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Types;

class OraClosureFactory implements OraConsts{
    
    /**
     * A single shared instance holds every cached table, so each table is built at most once per
     * loading of this class.
     */
    public static final OraClosureFactory FACTORY = new OraClosureFactory();

    private OraTypeClosure [] m_v82closures;
    private OraTypeClosure [] m_v81closures; 
    private OraTypeClosure [] m_v80closures;
    private OraTypeClosure [] m_v7closures;
    private OraTypeClosure [] m_defaultClosures;

    /**
     * Fills the slots shared by the 7 and 8.1 tables; the array passed in must have at least 8
     * elements.
     */
    private void addStandardTypes (OraTypeClosure [] closures) {

        closures[6]      = new OraIterClosure();
        closures[7]      = new OraBasicClosure("java.sql.ResultSet", "CURSOR", "Cursor", true);

        closures[4]      = new OraStreamClosure("getBinaryStream", Types.LONGVARBINARY);
        closures[2]      = new OraStreamClosure("getAsciiStream", Types.LONGVARCHAR);
        closures[3]      = new OraStreamClosure("getUnicodeStream", Types.LONGVARCHAR);
    }

    /**
     * Shallow copy: both arrays point at the same closure objects, but writing a slot in the copy
     * leaves the source table unchanged.
     */
    private OraTypeClosure [] copy (OraTypeClosure [] closures) {

        OraTypeClosure [] retval =  new OraTypeClosure[closures.length];
        System.arraycopy(closures, 0, retval, 0, closures.length);
        return retval;
    } 

    private OraTypeClosure [] get7Closures() {
        if  (m_v7closures == null) {
            // The 7 table starts from the default table, so every slot not set here keeps the
            // default closure.
            m_v7closures = copy(getDefaultClosures());

            addStandardTypes(m_v7closures);
            m_v7closures[5]  = new OraBasicClosure("oracle.jdbc.driver.OracleRowid", "ROWID", "Rowid");
        }
        return m_v7closures; 
    }
    
    private OraTypeClosure [] get80Closures() {
        if  (m_v80closures == null) {
            // Built on top of the 7 table, so 8.0 keeps the standard types and the slot-5 Rowid
            // closure.
            m_v80closures = copy(get7Closures());

            m_v80closures[8]  = new OraBasicClosure("oracle.jdbc.driver.OracleBlob", "BLOB", "Blob");
            m_v80closures[9]  = new OraBasicClosure("oracle.jdbc.driver.OracleClob", "CLOB", "Clob");
            m_v80closures[10] = new OraBasicClosure("oracle.jdbc.driver.OracleBfile", "BFILE", "Bfile");
        }
        return m_v80closures;  
    }
    
    private OraTypeClosure [] get81Closures() {
        if  (m_v81closures == null) {
            // The 8.1 table starts from the default table rather than from 8.0, so slots 5 and 8
            // to 10, set for 7 and 8.0, hold the default closure here.
            m_v81closures = copy(getDefaultClosures());

            addStandardTypes(m_v81closures);
            // Oracle-specific types, new style naming.

            m_v81closures[19]                = new OraBasicClosure("oracle.sql.REF");
            m_v81closures[20]                = new OraBasicClosure("oracle.sql.STRUCT");
            m_v81closures[21]                = new OraBasicClosure("oracle.sql.ARRAY");
            m_v81closures[14]                = new OraBasicClosure("oracle.sql.ROWID");
            m_v81closures[15]                = new OraBasicClosure("oracle.sql.NUMBER");
            m_v81closures[16]                = new OraBasicClosure("oracle.sql.DATE");
            m_v81closures[17]                = new OraBasicClosure("oracle.sql.CHAR");
            m_v81closures[18]                = new OraBasicClosure("oracle.sql.RAW");
            m_v81closures[22]                = new OraCustomDatumClosure();
            m_v81closures[13]                = new OraBasicClosure("oracle.sql.BFILE");
            m_v81closures[11]                = new OraBasicClosure("oracle.sql.BLOB");
            m_v81closures[12]                = new OraBasicClosure("oracle.sql.CLOB");
            m_v81closures[39]
                                             = new OraCharacterStreamClosure("getCharacterStream", Types.LONGVARCHAR);

            // See if we're running in a Java 2 (or better) environment.

            boolean java2 = false;
            try { 
                // The class lookup is only a probe: a ClassNotFoundException leaves java2 false,
                // and the slots below keep the default closure.
                Class.forName("java.sql.Struct"); 
                java2 = true;
            }
            catch(ClassNotFoundException e) {}

            // If java.sql.Struct is available, map the JDBC 2.0 type
            // slots onto the Oracle closures set up above.

            if (java2 ) {
                // These slots reuse the very closure objects set above, so both indexes of each
                // pair behave identically.
                m_v81closures[27]
                   = m_v81closures[19];
                m_v81closures[28] 
                   = m_v81closures[20];
                m_v81closures[29]
                   = m_v81closures[21]; 
                m_v81closures[25]
                   = m_v81closures[11];
                m_v81closures[26]
                   = m_v81closures[12];
                m_v81closures[30]
                   = new OraSQLDataClosure();
            }
        } 
        return m_v81closures;  
    }


    private OraTypeClosure [] get82Closures() {

        if (m_v82closures == null) {
            // Starts from the 8.1 table and inherits all its entries, including the aliased slots
            // when they were set.
            m_v82closures = copy(get81Closures());

            // Oracle-specific types, new style naming

            m_v82closures[36]
                   = new OraORADataClosure();

            // Unicode (NCHAR) types

            m_v82closures[31]         = new OraNCharClosure("oracle.sql.CHAR");
            m_v82closures[32]         = new OraNCharClosure("oracle.sql.CLOB");
            m_v82closures[35]         = new OraNStringClosure();
            m_v82closures[33]         = new OraNcharAsciiStreamClosure();
            m_v82closures[34]         = new OraNcharUnicodeStreamClosure();
            m_v82closures[40]
                    = new OraNcharCharacterStreamClosure();

            // Opaque types

            m_v82closures[37]       = new OraBasicClosure("oracle.sql.OPAQUE");

            m_v82closures[38]    = new OraJavaStructClosure();

            // Timestamp types

            m_v82closures[41] = new OraBasicClosure("oracle.sql.TIMESTAMP");
            m_v82closures[42] = new OraBasicClosure("oracle.sql.TIMESTAMPTZ");
            m_v82closures[43] = new OraBasicClosure("oracle.sql.TIMESTAMPLTZ");

            m_v82closures [44]
                   = new OraPLSQLIndexTableClosure();
        }

        return m_v82closures;  
    }


    private OraTypeClosure [] getDefaultClosures() {
        if (m_defaultClosures == null) {
            // Every slot starts with the default closure; later writes store either new closures
            // or other slots' entries, so no table ever holds null.
            m_defaultClosures = new OraTypeClosure[47];
            for (int i=0; i<47; i++) {
                m_defaultClosures[i] = OraTypeClosureImpl.DEFAULT_CLOSURE;
            }
        }
        return m_defaultClosures;
    }

    /**
     * Synchronized, so two threads asking at the same time cannot both build the same table.
     */
    public synchronized OraTypeClosure [] getTypeClosures(DatabaseMetaData dbmd) throws SQLException{
        OraTypeClosure [] closures;
        int ver = dbmd.getDriverMajorVersion();
        int ver_minor = dbmd.getDriverMinorVersion();
        // Examples: driver 9.0 or 8.2 gets the 8.2 table, 8.1 gets 8.1, 8.0 gets 8.0, any 7.x gets
        // the 7 table, and 6.x or lower gets the default table.
        if (ver > 8 || (ver == 8 && ver_minor > 1)) {
            closures = get82Closures();
        } else {
            if (ver == 8) {
                if (ver_minor==1) {
                    closures = get81Closures();
                } else {
                    closures = get80Closures();
                }
            } else if (ver == 7) {
                closures = get7Closures();
            } else {
                closures = getDefaultClosures();
            }
        }
        return closures;
    }
}
