/* Stand-in for the JDBC driver's TIMESTAMP value (oracle.sql.TIMESTAMP): a date and time with fractional
   seconds, no time zone. */
package oracle.sql;

import java.sql.Timestamp;

public class TIMESTAMP extends Datum {
	private final Timestamp _value;

	public TIMESTAMP(Timestamp ts) {
		_value = ts;
	}

	public Timestamp timestampValue() {
		return _value;
	}

	public String stringValue() {
		return _value.toString();
	}
}
