/* Stand-in for the IDE host's database-object provider (oracle.javatools.db.DBObjectProvider): knows the
   PL/SQL data types by name. */
package oracle.javatools.db;

import java.util.HashMap;
import java.util.Map;

import oracle.javatools.db.datatypes.DataType;

public class DBObjectProvider {
	private static final String[] NAMES = { "VARCHAR2", "NVARCHAR2", "CHAR", "NCHAR", "NUMBER", "INTEGER",
			"PLS_INTEGER", "BINARY_INTEGER", "BINARY_FLOAT", "BINARY_DOUBLE", "FLOAT", "BOOLEAN", "DATE",
			"TIMESTAMP", "CLOB", "NCLOB", "BLOB", "RAW", "LONG", "ROWID" };
	private final Map<String, DataType> _types = new HashMap<String, DataType>();

	public DBObjectProvider() {
		for (String n : NAMES) {
			_types.put(n, new DataType(n));
		}
	}

	/** The data type of that name (any case), or null for an unknown name. */
	public DataType getDataType(String name) {
		return name == null ? null : _types.get(name.trim().toUpperCase());
	}
}
