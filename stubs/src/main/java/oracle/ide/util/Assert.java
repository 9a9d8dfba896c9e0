/* Stand-in for the IDE host's diagnostics (oracle.ide.util.Assert): messages and stack traces on stderr. */
package oracle.ide.util;

public class Assert {
	public static void println(String message) {
		System.err.println(message);
	}

	public static void printStackTrace(Throwable t) {
		t.printStackTrace();
	}
}
