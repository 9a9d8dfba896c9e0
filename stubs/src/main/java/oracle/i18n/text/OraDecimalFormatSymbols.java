/* Stand-in for the globalization library's number symbols (oracle.i18n.text.OraDecimalFormatSymbols):
   java.text.DecimalFormatSymbols of the NLS territory. */
package oracle.i18n.text;

import java.text.DecimalFormatSymbols;

import oracle.i18n.util.OraLocaleInfo;

public class OraDecimalFormatSymbols extends DecimalFormatSymbols {
	public OraDecimalFormatSymbols(OraLocaleInfo locale) {
		super(locale.getTerritoryLocale());
	}
}
