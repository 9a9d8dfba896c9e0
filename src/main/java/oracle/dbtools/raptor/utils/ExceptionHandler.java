package oracle.dbtools.raptor.utils;

/**
 * Reports errors on standard error; an error of a statement also shows the statement and where
 * in it the server found the error.
 */
public class ExceptionHandler {
	public static void handleException(Exception e) {
		System.err.println("Error: " + e.getLocalizedMessage());
	}

	/**
	 * offset is the position of the error in sql (0 based); negative when the server cannot say.
	 */
	public static void handleException(Exception e, String sql, int offset) {
		handleException(e);
		if (sql == null) {
			return;
		}
		System.err.println(sql);
		// An offset equal to the length is allowed: the error is at the end of the text.
		if (offset >= 0 && offset <= sql.length()) {
			String before = sql.substring(0, offset);
			int line = before.split("\n", -1).length;
			int column = offset - before.lastIndexOf('\n');
			System.err.println("at line " + line + ", column " + column);
		}
	}
}
