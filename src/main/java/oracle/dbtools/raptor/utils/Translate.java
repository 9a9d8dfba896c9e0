package oracle.dbtools.raptor.utils;

import java.util.ResourceBundle;

/**
 * The project's own texts by key, from Translate.properties next to this class; a key it does not
 * hold (a column name, say) is given back as it is.
 */
public class Translate {
	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle(Translate.class.getName());

	public static String translate(String key) {
		// Checked first because getString throws for a missing key; "ENAME" comes back as "ENAME",
		// and null stays null.
		return key == null || !BUNDLE.containsKey(key) ? key : BUNDLE.getString(key);
	}
}
