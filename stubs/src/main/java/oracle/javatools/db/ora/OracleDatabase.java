/* Stand-in for the IDE host's Oracle database model (oracle.javatools.db.ora.OracleDatabase). */
package oracle.javatools.db.ora;

import java.sql.Connection;

import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;

public class OracleDatabase implements Database {
	private final String _name;
	private final Connection _conn;

	public OracleDatabase(String name, Connection conn) {
		_name = name;
		_conn = conn;
	}

	public String getConnectionName() {
		return _name;
	}

	public Connection getConnection() {
		return _conn;
	}

	public String getDatabaseType() {
		return "Oracle Database";
	}

	public String quoteIdentifier(String name, boolean force) throws DBException {
		if (name == null) {
			throw new DBException("No name to quote");
		}
		if (!force && name.matches("[A-Z][A-Z0-9_$#]*")) {
			return name;
		}
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}
}
