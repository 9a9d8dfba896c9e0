/* Stand-in for the JDBC driver's prepared statement type (oracle.jdbc.OraclePreparedStatement). */
package oracle.jdbc;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public interface OraclePreparedStatement extends PreparedStatement {
	/** Form of use 2 sends the bind in the national character set (nothing to do on the replacement). */
	void setFormOfUse(int index, short form) throws SQLException;
}
