package oracle.dbtools.raptor.controls;

/**
 * Told after every edit of a data editor's table, so the actions (commit, rollback, ...) follow
 * the table's state.
 */
public interface IActionUpdater {
	/**
	 * Re-reads the table's state here and enables or disables the actions to match.
	 */
	void updateActions();
}
