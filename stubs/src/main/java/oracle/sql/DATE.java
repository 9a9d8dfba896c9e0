/* Stand-in for the JDBC driver's DATE value (oracle.sql.DATE): a date and time to the second. */
package oracle.sql;

import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDateTime;

public class DATE extends Datum {
	private final LocalDateTime _value;

	public DATE(Date date) {
		this(new Timestamp(date.getTime()));
	}

	public DATE(Timestamp ts) {
		_value = ts.toLocalDateTime().withNano(0);
	}

	public Timestamp timestampValue() {
		return Timestamp.valueOf(_value);
	}

	public String stringValue() {
		return timestampValue().toString().replaceFirst("\\.0$", "");
	}
}
