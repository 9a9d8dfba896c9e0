/* Stand-in for the JDBC driver's ROWID value (oracle.sql.ROWID): a row's address in its text form (on the
   database replacement, the row id H2 gives). */
package oracle.sql;

public class ROWID extends Datum {
	private final String _text;

	public ROWID(byte[] bytes) {
		_text = new String(bytes);
	}

	public String stringValue() {
		return _text;
	}
}
