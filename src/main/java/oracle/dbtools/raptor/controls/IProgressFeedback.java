package oracle.dbtools.raptor.controls;

/**
 * Receives the progress messages of a long task (for example an export).
 */
public interface IProgressFeedback {
	/**
	 * Called once for each progress message of the task.
	 */
	void feedback(String message);
}
