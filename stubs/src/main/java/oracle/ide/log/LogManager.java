/* Stand-in for the IDE host's log window (oracle.ide.log.LogManager): the log pages added to it. */
package oracle.ide.log;

import java.util.ArrayList;
import java.util.List;

public class LogManager {
	private static final LogManager INSTANCE = new LogManager();
	private final List<DefaultLogPage> _pages = new ArrayList<DefaultLogPage>();

	public static LogManager getLogManager() {
		return INSTANCE;
	}

	public synchronized void addPage(DefaultLogPage page) {
		_pages.add(page);
	}
}
