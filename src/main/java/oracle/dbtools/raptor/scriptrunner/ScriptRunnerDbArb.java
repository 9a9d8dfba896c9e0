package oracle.dbtools.raptor.scriptrunner;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The script runner's messages, by number, from ScriptRunnerDbArb.properties next to this class.
 */
public class ScriptRunnerDbArb {
	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle(ScriptRunnerDbArb.class.getName(),
			Locale.getDefault(), ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_PROPERTIES));

	public static String getString(int id) {
		try {
			return BUNDLE.getString(Integer.toString(id));
		} catch (MissingResourceException e) {
			return "#" + id;
		}
	}

	/** The message with its {0}, {1} ... filled in (java.text.MessageFormat). */
	public static String format(int id, Object... args) {
		return MessageFormat.format(getString(id), args);
	}
}
