/*
 * Checks how the date, timestamp and timestamp-with-zone format classes render one fixed instant
 * under database format models, and which patterns their constructors reject. Each test builds a
 * formatter from a pattern and a locale, then compares format output with an exact string, so
 * spacing, padding and case are all pinned down. A pattern holding an element the type cannot
 * carry throws ParseException from the constructor, before any value is formatted.
 */
package oracle.dbtools.raptor.nls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Timestamp;
import java.text.ParseException;
import java.time.OffsetDateTime;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import oracle.i18n.util.OraLocaleInfo;
import oracle.sql.DATE;
import oracle.sql.TIMESTAMP;
import oracle.sql.TIMESTAMPTZ;

/** The database's date format models. */
class OraDATEFormatTest {
	/**
	 * AMERICAN/AMERICA gives English day and month names, a period for X and Sunday as day 1 of
	 * the week.
	 */
	static final OraLocaleInfo US = OraLocaleInfo.getInstance("AMERICAN", "AMERICA");
	/**
	 * Nine fractional digits, so FF has more than six to show; 23:05 reads as 11 PM in the 12-hour
	 * elements.
	 */
	static final Timestamp T = Timestamp.valueOf("1999-12-31 23:05:09.123456789");

	@Test
	void dateModels() throws ParseException {
		DATE d = new DATE(T);
		assertEquals("31-DEC-99", new OraDATEFormat("DD-MON-RR", US).format(d));
		assertEquals("1999/12/31 23:05:09 PM 11", new OraDATEFormat("RRRR/MM/DD HH24:MI:SS AM HH12", US).format(d));
		// names follow the case of the element; DAY and MONTH are padded to the longest name; D counts from Sunday in AMERICA
		assertEquals("Fri FRIDAY    6 dec December  99 at 11", new OraDATEFormat("Dy DAY D mon Month YY \"at\" HH", US).format(d));
		// Month is padded to the longest German month name, so the padding and the pattern's own
		// space leave two blanks after Dezember.
		assertEquals("31. Dezember  1999", new OraDATEFormat("DD. Month YYYY", OraLocaleInfo.getInstance("GERMAN", "GERMANY")).format(d));
		assertThrows(ParseException.class, new Executable() {
			public void execute() throws Throwable {
				// FF is a fractional-seconds element, which a DATE model cannot hold.
				new OraDATEFormat("DD-MON-RR HH:MI:SS.FF", US);
			}
		});
		assertThrows(ParseException.class, new Executable() {
			public void execute() throws Throwable {
				// The constructor also rejects Q in a DATE model.
				new OraDATEFormat("DD-Q-RR", US);
			}
		});
	}

	/** FF gives six digits, nine when the value has more; FF1-FF9 give that many; X is the territory's decimal separator. */
	@Test
	void fractionalSeconds() throws ParseException {
		OraTIMESTAMPFormat f = new OraTIMESTAMPFormat("DD-MON-RR HH.MI.SSXFF AM", US);
		assertEquals("DD-MON-RR HH.MI.SSXFF AM", f.toPattern());
		assertEquals("31-DEC-99 11.05.09.123456789 PM", f.format(new TIMESTAMP(T)));
		// A half second prints as 500000: six digits, zero-filled, since the value has no more.
		assertEquals("31-DEC-99 11.05.09.500000 PM", f.format(new TIMESTAMP(Timestamp.valueOf("1999-12-31 23:05:09.5"))));
		// German territory turns X into a comma; FF3 keeps the first three digits of 123456789 and
		// FF1 the first one.
		assertEquals("09,123|1", new OraTIMESTAMPFormat("SSXFF3|FF1", OraLocaleInfo.getInstance("GERMAN", "GERMANY")).format(new TIMESTAMP(T)));
		assertThrows(ParseException.class, new Executable() {
			public void execute() throws Throwable {
				// TZR needs a zone, which a plain timestamp model cannot carry.
				new OraTIMESTAMPFormat("HH24:MI TZR", US);
			}
		});
	}

	@Test
	void timeZones() throws ParseException {
		TIMESTAMPTZ tz = new TIMESTAMPTZ(OffsetDateTime.parse("2024-03-15T10:20:30.25+05:30"));
		// An offset-only value prints +05:30 for TZR; TZH and TZM split it into hours and minutes,
		// and .25 fills out to six digits.
		assertEquals("15-MAR-24 10.20.30.250000 AM +05:30 +05|30",
				new OraTIMESTAMPTZFormat("DD-MON-RR HH.MI.SSXFF AM TZR TZH|TZM", US).format(tz));
	}
}
