/* Stand-in for the globalization library's number format (oracle.i18n.text.OraNumberFormat):
   a java.text.DecimalFormat with the NLS territory's pattern and symbols, keeping every digit. */
package oracle.i18n.text;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import oracle.i18n.util.OraLocaleInfo;

public class OraNumberFormat extends DecimalFormat {
	private OraNumberFormat(String pattern, OraLocaleInfo locale) {
		super(pattern, new OraDecimalFormatSymbols(locale));
		setMaximumFractionDigits(Integer.MAX_VALUE);
	}

	public static OraNumberFormat getNumberInstance(OraLocaleInfo locale) {
		return new OraNumberFormat(getDefaultNumberFormatPattern(locale), locale);
	}

	public static String getDefaultNumberFormatPattern(OraLocaleInfo locale) {
		return ((DecimalFormat) NumberFormat.getNumberInstance(locale.getTerritoryLocale())).toPattern();
	}
}
