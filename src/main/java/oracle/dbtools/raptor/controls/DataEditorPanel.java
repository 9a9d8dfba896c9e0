/*
 * Builds the table's model from the named connection (its connection and database), then puts four
 * buttons in a fixed toolbar above the scrolling table. All four buttons share one listener that
 * picks the table operation by event source, and every button press or selection change ends in
 * updateActions, which re-reads the table's state to enable or disable the buttons.
 */
package oracle.dbtools.raptor.controls;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.raptor.models.EditableResultSetTableModel;
import oracle.dbtools.raptor.utils.Connections;

/**
 * The data editor of a table: its rows (select * from TABLE) in an EditableResultSetTable, with
 * insert row, delete row, commit and rollback buttons enabled as the table's state says.
 */
public class DataEditorPanel extends JPanel implements IActionUpdater {
	/**
	 * The table is given this panel as its IActionUpdater.
	 */
	private final EditableResultSetTable _table = new EditableResultSetTable(this);
	private final JButton _insert = new JButton("Insert Row");
	private final JButton _delete = new JButton("Delete Row");
	private final JButton _commit = new JButton("Commit");
	private final JButton _rollback = new JButton("Rollback");

	public DataEditorPanel(String connName, String tableName) {
		super(new BorderLayout());
		_table.setModel(new EditableResultSetTableModel(Connections.getInstance().getConnection(connName), null,
				"select * from " + tableName, Connections.getInstance().getDatabase(connName)));
		JToolBar bar = new JToolBar();
		bar.setFloatable(false);
		bar.add(_insert);
		bar.add(_delete);
		bar.add(_commit);
		bar.add(_rollback);
		ActionListener buttons = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only the four toolbar buttons are registered with this listener, so any source
				// that is not insert, delete or commit is the rollback button.
				if (e.getSource() == _insert)
					_table.insertRow();
				else if (e.getSource() == _delete)
					_table.deleteRow();
				else if (e.getSource() == _commit)
					_table.save();
				else
					_table.rollback();
				// Each operation can change whether the table is valid or holds unsaved changes,
				// so the button states are computed again after it.
				updateActions();
			}
		};
		for (JButton b : new JButton[] { _insert, _delete, _commit, _rollback })
			b.addActionListener(buttons);
		// Delete depends on the selection, so selection changes must also refresh the buttons.
		_table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				updateActions();
			}
		});
		add(bar, BorderLayout.NORTH);
		add(new JScrollPane(_table));
		// Sets the initial button states before any event has fired.
		updateActions();
	}

	public EditableResultSetTable getTable() {
		return _table;
	}

	/**
	 * Example: a valid table with no changes and one selected row enables insert and delete and
	 * disables commit and rollback.
	 */
	public void updateActions() {
		boolean valid = _table.getValid();
		_insert.setEnabled(valid);
		_delete.setEnabled(valid && _table.getSelectedRowCount() > 0);
		_commit.setEnabled(valid && _table.getChanged());
		_rollback.setEnabled(valid && _table.getChanged());
	}
}
