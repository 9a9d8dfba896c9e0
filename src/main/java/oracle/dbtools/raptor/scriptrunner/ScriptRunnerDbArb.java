package oracle.dbtools.raptor.scriptrunner;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * The script runner's messages, by number, from ScriptRunnerDbArb.properties next to this class.
 */
public class ScriptRunnerDbArb {
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle(ScriptRunnerDbArb.class.getName());

    public static String getString(int id) {
        return BUNDLE.getString(String.valueOf(id));
    }

    /** The message with its {0}, {1} ... filled in (java.text.MessageFormat). */
    public static String format(int id, Object... args) {
        // MessageFormat rules apply: a single quote in the message text must be doubled, and
        // numbers get grouping, so 1234 shows as "1,234" in English.
        return MessageFormat.format(getString(id), args);
    }
}
