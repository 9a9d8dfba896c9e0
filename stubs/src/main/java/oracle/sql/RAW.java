/* Stand-in for the JDBC driver's RAW value (oracle.sql.RAW): bytes, shown as hex digits. */
package oracle.sql;

public class RAW extends Datum {
	private final byte[] _bytes;

	public RAW(byte[] bytes) {
		_bytes = bytes;
	}

	public byte[] getBytes() {
		return _bytes;
	}

	public String stringValue() {
		StringBuilder sb = new StringBuilder();
		for (byte b : _bytes)
			sb.append(String.format("%02X", b));
		return sb.toString();
	}
}
