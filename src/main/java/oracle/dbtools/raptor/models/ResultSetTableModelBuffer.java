package oracle.dbtools.raptor.models;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the data editor: the row as fetched, its edited copy, the state flags (new, deleted,
 * changed, written in the current save), the error of the last save, and the row's ROWID and
 * ORA_ROWSCN.
 */
public class ResultSetTableModelBuffer {
	private List _originalRow;
	private List _changedRow;
	private boolean _new;
	private boolean _deleted;
	private boolean _changed;
	private boolean _committed;
	private boolean _error;
	private String _errorMessage;
	private String _rowId;
	private String _rowscn;

	/** A row that is not in the database yet. */
	public ResultSetTableModelBuffer() {
	}

	/**
	 * This is a fetched row. Its edited copy stays null until setChangedRow is called.
	 */
	public ResultSetTableModelBuffer(ArrayList row) {
		_originalRow = row;
	}

	public List getOriginalRow() {
		return _originalRow;
	}

	public List getChangedRow() {
		return _changedRow;
	}

	public void setChangedRow(List row) {
		_changedRow = row;
	}

	public boolean getNew() {
		return _new;
	}

	public void setNew(boolean isNew) {
		_new = isNew;
	}

	public boolean getDeleted() {
		return _deleted;
	}

	public void setDeleted(boolean deleted) {
		_deleted = deleted;
	}

	public boolean getChanged() {
		return _changed;
	}

	public void setChanged(boolean changed) {
		_changed = changed;
	}

	/** Marks the row as written by the running save. */
	public void setCommitted() {
		_committed = true;
	}

	public boolean getCommitted() {
		return _committed;
	}

	public boolean getError() {
		return _error;
	}

	/** Sets or clears the error flag; clearing drops the message. */
	public void setError(boolean error) {
		_error = error;
		if (!error) {
			_errorMessage = null;
		}
	}

	/** Flags the row in error with the message. */
	public void setError(String message) {
		_error = true;
		_errorMessage = message;
	}

	public String getErrorMessage() {
		return _errorMessage;
	}

	public String getRowId() {
		return _rowId;
	}

	public void setRowId(String rowId) {
		_rowId = rowId;
	}

	public String getRowscn() {
		return _rowscn;
	}

	public void setRowscn(String rowscn) {
		_rowscn = rowscn;
	}

	/**
	 * A column was edited back to its value as fetched: when no column differs any more, the row is
	 * as fetched again and the edited copy is dropped.
	 */
	public void reset() {
		// List.equals compares column by column, so editing every column back to its fetched value
		// makes the lists equal. A copy that still differs keeps the row changed.
		if (_changedRow != null && !_changedRow.equals(_originalRow)) {
			return;
		}
		_changedRow = null;
		_changed = false;
		setError(false);
	}

	/** After a successful save: the edited copy becomes the row as it is in the database. */
	public void clearChanges() {
		if (_changedRow != null) {
			// The edited list itself becomes the original, so reset below finds them equal and
			// drops the copy.
			_originalRow = _changedRow;
		}
		_new = false;
		// This clears the setCommitted mark before the next save.
		_committed = false;
		reset();
	}
}
