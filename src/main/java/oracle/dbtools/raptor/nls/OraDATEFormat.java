package oracle.dbtools.raptor.nls;

import java.text.DateFormatSymbols;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.time.Month;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.TextStyle;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import oracle.i18n.util.OraLocaleInfo;
import oracle.sql.DATE;

/**
 * Formats DATE values with a database date format model (NLS_DATE_FORMAT). The elements: DD, D,
 * DY, DAY, MM, MON, MONTH, YY, YYYY, RR, RRRR, HH, HH12, HH24, MI, SS, AM/PM, X, quoted "text"
 * and punctuation; the timestamp formats add FF, FF1-FF9, TZR, TZH and TZM. Names are in the
 * language of the locale and follow the case of the element (MON: JAN, Mon: Jan, mon: jan); DAY
 * and MONTH are padded to the longest name.
 */
public class OraDATEFormat {
	/**
	 * The first match wins, so a longer element must precede its prefixes: DAY before DD and D,
	 * HH24 before HH, MONTH before MON, and RRRR before RR.
	 */
	private static final String[] ELEMENTS = { "AM", "PM", "DAY", "DD", "DY", "D", "FF", "HH24", "HH12", "HH",
			"MONTH", "MON", "MM", "MI", "RRRR", "RR", "SS", "TZR", "TZH", "TZM", "X", "YYYY", "YY" };

	private final String _model;
	private final Locale _locale;
	private final Locale _territory;
	/** {element in upper case, element as written}; a literal has a null element. */
	private final List<String[]> _tokens = new ArrayList<String[]>();

	public OraDATEFormat(String model, OraLocaleInfo locale) throws ParseException {
		this(model, locale, 0);
	}

	/** level: 0 a date (no FF, no time zone), 1 a timestamp (FF), 2 a timestamp with a time zone. */
	OraDATEFormat(String model, OraLocaleInfo locale, int level) throws ParseException {
		if (model == null) {
			throw new ParseException("No format model", 0);
		}
		_model = model;
		_locale = locale.getLocale();
		_territory = locale.getTerritoryLocale();
		int i = 0;
		while (i < model.length()) {
			char c = model.charAt(i);
			if (c == '"') {
				// Quoted text has no escape and runs to the next double quote, so "" gives an
				// empty literal.
				int end = model.indexOf('"', i + 1);
				if (end < 0) {
					throw new ParseException("Unterminated text in format model " + model, i);
				}
				_tokens.add(new String[] { null, model.substring(i + 1, end) });
				i = end + 1;
			} else if (!Character.isLetter(c)) {
				// Every non-letter, digits and spaces included, is copied as it stands.
				_tokens.add(new String[] { null, String.valueOf(c) });
				i++;
			} else {
				String element = null;
				for (String e : ELEMENTS) {
					// The match ignores case, so mon and Mon both find MON.
					if (model.regionMatches(true, i, e, 0, e.length())) {
						element = e;
						break;
					}
				}
				// Unknown letters fail, and so do FF for a plain date and TZR, TZH or TZM for a
				// timestamp without a zone.
				if (element == null || (level < 1 && element.equals("FF")) || (level < 2 && element.startsWith("TZ"))) {
					throw new ParseException("Format element not recognized at " + (i + 1) + " in " + model, i);
				}
				int len = element.length();
				// A digit from 1 to 9 after FF belongs to it, so FF3 is one element of three
				// characters.
				if (element.equals("FF") && i + 2 < model.length() && model.charAt(i + 2) >= '1' && model.charAt(i + 2) <= '9') {
					len++;
				}
				// Upper-casing in English picks the switch case whatever the default locale is.
				// The written form keeps its case for names.
				_tokens.add(new String[] { model.substring(i, i + len).toUpperCase(Locale.ENGLISH), model.substring(i, i + len) });
				i += len;
			}
		}
	}

	public String format(DATE date) {
		// A DATE is formatted without fractional digits and without a zone.
		return format(date.timestampValue().toLocalDateTime(), 0, null);
	}

	/** The format model as given. */
	public String toPattern() {
		return _model;
	}

	/**
	 * Formats a date and time; digits is the number of fractional digits FF gives, zone the time
	 * zone of TZR, TZH and TZM.
	 */
	String format(LocalDateTime t, int digits, ZoneId zone) {
		StringBuilder sb = new StringBuilder();
		for (String[] tok : _tokens) {
			String e = tok[0];
			if (e == null) {
				sb.append(tok[1]);
				continue;
			}
			switch (e) {
			case "DD":
				sb.append(num(t.getDayOfMonth(), 2));
				break;
			case "D":
				// D counts from the territory's first day of the week. Monday is 1 where weeks
				// start on Monday and 2 where they start on Sunday.
				sb.append(t.getDayOfWeek().get(WeekFields.of(_territory).dayOfWeek()));
				break;
			case "DY":
				sb.append(name(t.getDayOfWeek().getDisplayName(TextStyle.SHORT_STANDALONE, _locale), tok[1], 0));
				break;
			case "DAY": {
				int width = 0;
				for (DayOfWeek d : DayOfWeek.values()) {
					// The width is the longest full day name in the language, so every DAY output
					// has the same length.
					width = Math.max(width, d.getDisplayName(TextStyle.FULL_STANDALONE, _locale).length());
				}
				sb.append(name(t.getDayOfWeek().getDisplayName(TextStyle.FULL_STANDALONE, _locale), tok[1], width));
				break;
			}
			case "MM":
				sb.append(num(t.getMonthValue(), 2));
				break;
			case "MON":
				sb.append(name(t.getMonth().getDisplayName(TextStyle.SHORT_STANDALONE, _locale), tok[1], 0));
				break;
			case "MONTH": {
				int width = 0;
				for (Month m : Month.values()) {
					width = Math.max(width, m.getDisplayName(TextStyle.FULL_STANDALONE, _locale).length());
				}
				sb.append(name(t.getMonth().getDisplayName(TextStyle.FULL_STANDALONE, _locale), tok[1], width));
				break;
			}
			case "YY":
			case "RR":
				// YY and RR both give the last two digits, so 2024 gives 24 and 2005 gives 05.
				sb.append(num(t.getYear() % 100, 2));
				break;
			case "YYYY":
			case "RRRR":
				sb.append(num(t.getYear(), 4));
				break;
			case "HH":
			case "HH12":
				// On the 12-hour clock, hour 0 gives 12, 12 gives 12 and 13 gives 01.
				sb.append(num((t.getHour() + 11) % 12 + 1, 2));
				break;
			case "HH24":
				sb.append(num(t.getHour(), 2));
				break;
			case "MI":
				sb.append(num(t.getMinute(), 2));
				break;
			case "SS":
				sb.append(num(t.getSecond(), 2));
				break;
			case "AM":
			case "PM":
				// AM and PM both print the meridiem of the time itself. The element as written
				// only sets the case.
				sb.append(name(DateFormatSymbols.getInstance(_locale).getAmPmStrings()[t.getHour() < 12 ? 0 : 1], tok[1], 0));
				break;
			case "X":
				sb.append(DecimalFormatSymbols.getInstance(_territory).getDecimalSeparator());
				break;
			case "TZR":
				// An offset zone prints as +HH:MM and a region prints its id, both in the case of
				// the element.
				sb.append(name(zone instanceof ZoneOffset ? offset(zone, t) : zone.getId(), tok[1], 0));
				break;
			case "TZH":
				// From +05:30, TZH gives +05 and TZM gives 30.
				sb.append(offset(zone, t).substring(0, 3));
				break;
			case "TZM":
				sb.append(offset(zone, t).substring(4));
				break;
			default:
				// This handles only FF and FF1 to FF9. The nanos are padded to nine digits and
				// cut, so for 123456789, FF3 gives 123 and FF with 6 digits gives 123456.
				sb.append(String.format("%09d", t.getNano()).substring(0, e.length() > 2 ? e.charAt(2) - '0' : digits));
				break;
			}
		}
		return sb.toString();
	}

	private static String num(int value, int width) {
		String s = String.valueOf(value);
		// This only pads, so a longer value is kept whole: year 12345 with width 4 stays 12345.
		while (s.length() < width) {
			s = "0" + s;
		}
		return s;
	}

	/** The name in the case of the element as written (first letter, then the second), padded to width. */
	private static String name(String name, String written, int width) {
		// The case comes from the letters: mon gives jan, Mon gives Jan, and MON gives JAN.
		String letters = written.replaceAll("[^\\p{L}]", "");
		if (Character.isLowerCase(letters.charAt(0))) {
			name = name.toLowerCase();
		} else if (letters.length() > 1 && Character.isUpperCase(letters.charAt(1))) {
			name = name.toUpperCase();
		} else {
			name = name.substring(0, 1).toUpperCase() + name.substring(1).toLowerCase();
		}
		StringBuilder sb = new StringBuilder(name);
		while (sb.length() < width) {
			sb.append(' ');
		}
		return sb.toString();
	}

	/** The zone's offset at t as +HH:MM. */
	private static String offset(ZoneId zone, LocalDateTime t) {
		int secs = zone.getRules().getOffset(t).getTotalSeconds();
		// The result is in whole minutes. For example, -5400 seconds gives -01:30.
		return String.format("%c%02d:%02d", secs < 0 ? '-' : '+', Math.abs(secs) / 3600, Math.abs(secs) / 60 % 60);
	}
}
