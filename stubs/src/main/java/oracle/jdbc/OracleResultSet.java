/* Stand-in for the JDBC driver's result set type (oracle.jdbc.OracleResultSet): a ResultSet that
   also gives column values as oracle.sql values. The database replacement's result sets implement it. */
package oracle.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sql.DATE;

public interface OracleResultSet extends ResultSet {
	/** The value as an oracle.sql value (NUMBER, DATE, TIMESTAMP, RAW, ROWID, BLOB ...), text as String. */
	Object getOracleObject(int column) throws SQLException;

	DATE getDATE(int column) throws SQLException;
}
