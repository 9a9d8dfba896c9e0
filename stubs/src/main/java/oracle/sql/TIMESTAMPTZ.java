/* Stand-in for the JDBC driver's TIMESTAMP WITH TIME ZONE value (oracle.sql.TIMESTAMPTZ): a date
 * and time with its time zone. */
package oracle.sql;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;

public class TIMESTAMPTZ extends Datum {
	private final ZonedDateTime _value;

	public TIMESTAMPTZ(ZonedDateTime value) {
		_value = value;
	}

	public TIMESTAMPTZ(OffsetDateTime value) {
		this(value.toZonedDateTime());
	}

	/** The date and time as seen in its own time zone. */
	public Timestamp timestampValue() {
		return Timestamp.valueOf(_value.toLocalDateTime());
	}

	public LocalDateTime localDateTimeValue() {
		return _value.toLocalDateTime();
	}

	public ZonedDateTime zonedDateTimeValue() {
		return _value;
	}

	public ZoneId getZone() {
		return _value.getZone();
	}

	public String stringValue() {
		return _value.toOffsetDateTime().toString();
	}
}
