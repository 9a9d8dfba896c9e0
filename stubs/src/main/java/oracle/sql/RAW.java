/* Stand-in for the JDBC driver's RAW value (oracle.sql.RAW): bytes, shown as hex digits. */
package oracle.sql;

import java.util.HexFormat;

public class RAW extends Datum {
	private final byte[] _bytes;

	public RAW(byte[] bytes) {
		_bytes = bytes;
	}

	public String stringValue() {
		return HexFormat.of().withUpperCase().formatHex(_bytes);
	}
}
