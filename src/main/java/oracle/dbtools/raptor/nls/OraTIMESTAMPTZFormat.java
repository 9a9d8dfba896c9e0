package oracle.dbtools.raptor.nls;

import java.text.ParseException;
import java.time.ZonedDateTime;

import oracle.i18n.util.OraLocaleInfo;
import oracle.sql.TIMESTAMPTZ;

/**
 * Formats TIMESTAMP WITH TIME ZONE values with a format model (NLS_TIMESTAMP_TZ_FORMAT); TZR,
 * TZH and TZM give the value's own time zone.
 */
public class OraTIMESTAMPTZFormat extends OraTIMESTAMPFormat {
	public OraTIMESTAMPTZFormat(String model, OraLocaleInfo locale) throws ParseException {
		super(model, locale, (String) null);
	}

	public String format(TIMESTAMPTZ ts) {
		ZonedDateTime t = ts.zonedDateTimeValue();
		// The value carries its own zone, so TZR, TZH and TZM are filled from it rather than from
		// the session.
		return format(t.toLocalDateTime(), digits(t.getNano()), t.getZone());
	}
}
