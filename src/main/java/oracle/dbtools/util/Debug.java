package oracle.dbtools.util;

import java.util.logging.Logger;

/**
 * Debug and error notes of the project, through java.util.logging (logger "oracle.dbtools"):
 * debug notes at level FINE (not shown by default), errors at WARNING.
 */
public class Debug {
	private static final Logger LOG = Logger.getLogger("oracle.dbtools");

	public static void debug(Object o) {
		// String.valueOf prints null as "null"; the text is built even when FINE is off.
		LOG.fine(String.valueOf(o));
	}

	public static void error(String s) {
		LOG.warning(s);
	}
}
