package oracle.dbtools.raptor.nls;

import java.sql.Timestamp;
import java.text.ParseException;
import java.time.DateTimeException;
import java.time.ZoneId;

import oracle.i18n.util.OraLocaleInfo;
import oracle.sql.TIMESTAMP;
import oracle.sql.TIMESTAMPLTZ;

/**
 * Formats TIMESTAMP values with a format model (NLS_TIMESTAMP_FORMAT), and, made with the
 * database time zone, TIMESTAMP WITH LOCAL TIME ZONE values as seen in that zone. FF gives six
 * fractional digits, nine when the value has more.
 */
public class OraTIMESTAMPFormat extends OraDATEFormat {
	private final ZoneId _zone;

	public OraTIMESTAMPFormat(String model, OraLocaleInfo locale) throws ParseException {
		super(model, locale, 1);
		_zone = null;
	}

	public OraTIMESTAMPFormat(String model, OraLocaleInfo locale, String dbTimeZone) throws ParseException {
		super(model, locale, 2);
		// A null zone means the JVM's default zone, and an unknown zone makes construction fail.
		_zone = zone(dbTimeZone);
	}

	public String format(TIMESTAMP ts) {
		Timestamp t = ts.timestampValue();
		// A plain timestamp has no zone, and its format model was parsed at level 1, so no TZ
		// element can appear.
		return format(t.toLocalDateTime(), digits(t.getNanos()), null);
	}

	public String format(TIMESTAMPLTZ ts) {
		Timestamp t = ts.timestampValue();
		// The instant is shown in the database zone, and TZR, TZH and TZM describe that zone.
		return format(t.toInstant().atZone(_zone).toLocalDateTime(), digits(t.getNanos()), _zone);
	}

	static int digits(int nanos) {
		// For example, 123456000 nanos give 6 digits (123456), and 123456789 give 9.
		return nanos % 1000 != 0 ? 9 : 6;
	}

	/** A time zone as the database names it: a region, or an offset such as +02:00. */
	private static ZoneId zone(String name) throws ParseException {
		if (name == null) {
			return ZoneId.systemDefault();
		}
		try {
			return ZoneId.of(name.trim());
		} catch (DateTimeException e) {
			throw new ParseException("Unknown time zone " + name, 0);
		}
	}
}
