/* Stand-in for the JDBC driver's TIMESTAMP WITH LOCAL TIME ZONE value (oracle.sql.TIMESTAMPLTZ): a date and
   time in the session's time zone. */
package oracle.sql;

import java.sql.Timestamp;

public class TIMESTAMPLTZ extends Datum {
	private Timestamp _value;

	public Timestamp timestampValue() {
		return _value;
	}

	public String stringValue() {
		return _value.toString();
	}
}
