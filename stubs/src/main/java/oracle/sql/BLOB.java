/* Stand-in for the JDBC driver's BLOB value (oracle.sql.BLOB): the bytes of a binary large object, read when
   the value is fetched. */
package oracle.sql;

public class BLOB extends Datum {
	private final byte[] _bytes;

	public BLOB(byte[] bytes) {
		_bytes = bytes;
	}

	public byte[] getBytes() {
		return _bytes;
	}

	public String stringValue() {
		return "(BLOB)";
	}
}
