/* Stand-in for the IDE host's log window (oracle.ide.log.LogManager): takes the log pages added to it; each page
   shows itself. */
package oracle.ide.log;

public class LogManager {
	private static final LogManager INSTANCE = new LogManager();

	public static LogManager getLogManager() {
		return INSTANCE;
	}

	public void addPage(DefaultLogPage page) {
	}
}
