/* Stand-in for the JDBC driver's TIMESTAMP WITH TIME ZONE value (oracle.sql.TIMESTAMPTZ): a date and time
   with its time zone. */
package oracle.sql;

import java.time.OffsetDateTime;
import java.time.ZonedDateTime;

public class TIMESTAMPTZ extends Datum {
	private final OffsetDateTime _value;

	public TIMESTAMPTZ(OffsetDateTime value) {
		_value = value;
	}

	public ZonedDateTime zonedDateTimeValue() {
		return _value.toZonedDateTime();
	}

	public String stringValue() {
		return _value.toString();
	}
}
