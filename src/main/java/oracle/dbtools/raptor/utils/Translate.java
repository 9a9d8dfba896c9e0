package oracle.dbtools.raptor.utils;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The project's own texts by key, from Translate.properties next to this class; a key it does not
 * hold (a column name, say) is given back as it is.
 */
public class Translate {
	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle(Translate.class.getName(),
			Locale.getDefault(), ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_PROPERTIES));

	public static String translate(String key) {
		if (key == null) return null;
		try {
			return BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
