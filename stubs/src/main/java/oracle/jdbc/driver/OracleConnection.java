/* Stand-in for the JDBC driver's connection type (oracle.jdbc.driver.OracleConnection). */
package oracle.jdbc.driver;

import java.sql.Connection;
import java.sql.SQLException;

public interface OracleConnection extends Connection {
	/** The thin URL the connection was opened with. */
	String getURL() throws SQLException;
}
