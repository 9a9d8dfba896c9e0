/* Stand-in for the JDBC driver's result set metadata type (oracle.jdbc.OracleResultSetMetaData). */
package oracle.jdbc;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public interface OracleResultSetMetaData extends ResultSetMetaData {
	/** Whether the column holds national-character-set text. */
	boolean isNCHAR(int column) throws SQLException;
}
