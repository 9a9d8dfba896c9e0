/* Stand-in for the globalization library's locale (oracle.i18n.util.OraLocaleInfo): maps the database's
   NLS language and territory names (AMERICAN/AMERICA, GERMAN/GERMANY, ...) to a java.util.Locale. */
package oracle.i18n.util;

import java.util.Locale;

public class OraLocaleInfo {
	private final Locale locale;
	private final Locale territoryLocale;

	private OraLocaleInfo(String language, String country) {
		locale = new Locale(language, country);
		Locale t = null;
		// numbers follow the territory: take the language's own locale there, else any locale of that country
		for (Locale l : Locale.getAvailableLocales()) {
			if (l.getCountry().equals(country) && l.getVariant().isEmpty() && l.getScript().isEmpty()
					&& (t == null || l.getLanguage().equals(language))) {
				t = l;
			}
		}
		territoryLocale = t != null ? t : locale;
	}

	public static OraLocaleInfo getInstance(String language, String territory) {
		return new OraLocaleInfo(code(language, true), code(territory, false));
	}

	/** The locale for the language's names (months, days) in the territory. */
	public Locale getLocale() {
		return locale;
	}

	/** The locale whose number symbols the territory uses. */
	public Locale getTerritoryLocale() {
		return territoryLocale;
	}

	// an NLS name is the English name of the language or country, apart from a few
	private static String code(String name, boolean language) {
		if (name == null) {
			return language ? "en" : "US";
		}
		String n = name.trim().toUpperCase(Locale.ENGLISH);
		if (language) {
			if (n.equals("AMERICAN")) return "en";
			if (n.endsWith(" PORTUGUESE")) return "pt";
			if (n.endsWith(" CHINESE")) return "zh";
			if (n.endsWith(" SPANISH")) return "es";
		} else {
			if (n.equals("AMERICA")) return "US";
			if (n.equals("THE NETHERLANDS")) return "NL";
			if (n.equals("KOREA")) return "KR";
			if (n.equals("CZECH REPUBLIC")) return "CZ";
		}
		for (String c : language ? Locale.getISOLanguages() : Locale.getISOCountries()) {
			Locale l = language ? new Locale(c) : new Locale("", c);
			String en = language ? l.getDisplayLanguage(Locale.ENGLISH) : l.getDisplayCountry(Locale.ENGLISH);
			if (en.toUpperCase(Locale.ENGLISH).equals(n)) {
				return c;
			}
		}
		return language ? "en" : "US";
	}
}
