package oracle.dbtools.raptor.utils;

import oracle.ide.Ide;

/**
 * Messages of the tools: status goes to the host's status line, log to standard output.
 */
public class Log {
	public static void status(String message) {
		// Replaces whatever the host's status line shows.
		Ide.getStatusBar().setText(message);
	}

	public static void log(String message) {
		System.out.println(message);
	}
}
