/* Stand-in for the IDE host's progress failure (oracle.ide.dialogs.ProgressException): wraps what the work threw. */
package oracle.ide.dialogs;

public class ProgressException extends Exception {
	public ProgressException(Throwable cause) {
		super(cause);
	}
}
