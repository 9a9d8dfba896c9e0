/* Stand-in for the IDE host's UI helpers (oracle.ide.util.IdeUtil). */
package oracle.ide.util;

import javax.swing.SwingUtilities;

public class IdeUtil {
	/** Runs the task on the event thread after the events already queued (the pending repaints among them). */
	public static void invokeAfterRepaint(Runnable task) {
		SwingUtilities.invokeLater(task);
	}
}
