/* Stand-in for the JDBC driver's OPAQUE value (oracle.sql.OPAQUE), a value of a server-defined type
 * (such as XMLTYPE) known by its type name; the database replacement never hands one out. */
package oracle.sql;

public class OPAQUE extends Datum {
	private final String _typeName;

	public OPAQUE(String typeName) {
		_typeName = typeName;
	}

	public String getSQLTypeName() {
		return _typeName;
	}

	public String stringValue() {
		return _typeName;
	}
}
