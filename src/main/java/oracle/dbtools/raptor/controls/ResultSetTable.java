package oracle.dbtools.raptor.controls;

import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.dbtools.raptor.controls.celleditor.ResultSetCellEditor;
import oracle.dbtools.raptor.models.EditableResultSetTableModel;
import oracle.dbtools.raptor.models.ResultSetTableModel;
import oracle.dbtools.raptor.utils.DataTypesUtil;
import oracle.sql.Datum;

/**
 * The table the result grids build on. Over a ResultSetTableModel, the model's column 0 (the row
 * numbers, with the data editor's marks) is not a column of the table but its row header in the
 * enclosing scroll pane, so view column c shows model column c + 1. Cells show the values as the
 * session formats them (NLS dates, numbers) and are edited with ResultSetCellEditor (long text
 * and binary values in their dialogs).
 */
public class ResultSetTable extends JTable {
	private final JTable _rowHeader = new JTable();
	/** Row numbers with the data editor's marks (new, changed, deleted) and their borders. */
	private final TableCellRenderer _rowNumbers = new DefaultTableCellRenderer() {
		public Component getTableCellRendererComponent(JTable t, Object v, boolean s, boolean f, int row, int col) {
			// The focus flag is passed as false, so a row number cell never shows the focus
			// border.
			JLabel l = (JLabel) super.getTableCellRendererComponent(t, v, s, false, row, col);
			if (t.getModel() instanceof EditableResultSetTableModel) {
				l.setBorder(((EditableResultSetTableModel) t.getModel()).getRowCountBorder(row, 0));
			}
			return l;
		}
	};

	public ResultSetTable() {
		setDefaultEditor(Object.class, new ResultSetCellEditor());
		// The header's single column is managed below, so a new model does not rebuild all its
		// columns.
		_rowHeader.setAutoCreateColumnsFromModel(false);
		// A row selected in either table is selected in both.
		_rowHeader.setSelectionModel(getSelectionModel());
		// Kept out of the focus cycle, so the keyboard stays on the grid.
		_rowHeader.setFocusable(false);
	}

	public void createDefaultColumnsFromModel() {
		super.createDefaultColumnsFromModel();
		if (getModel() instanceof ResultSetTableModel && getColumnCount() > 0) {
			TableColumn rowNumbers = getColumnModel().getColumn(0);
			// Removed from the view only; model indexes stay, so view column c still shows model
			// column c + 1.
			removeColumn(rowNumbers);
			_rowHeader.setModel(getModel());
			// On each model change the previous row number column is cleared first, so the header
			// keeps exactly one.
			while (_rowHeader.getColumnCount() > 0) {
				_rowHeader.removeColumn(_rowHeader.getColumnModel().getColumn(0));
			}
			rowNumbers.setPreferredWidth(50);
			rowNumbers.setCellRenderer(_rowNumbers);
			_rowHeader.addColumn(rowNumbers);
			// Run again now that the header has a column; a table not yet in a scroll pane is
			// configured later, when it is added.
			configureEnclosingScrollPane();
		}
	}

	protected void configureEnclosingScrollPane() {
		super.configureEnclosingScrollPane();
		JScrollPane pane = getParent() != null && getParent().getParent() instanceof JScrollPane
				? (JScrollPane) getParent().getParent() : null;
		// Only when this table is the viewport's view and the row header has its column.
		if (pane != null && pane.getViewport().getView() == this && _rowHeader.getColumnCount() > 0) {
			// Equal row heights keep the row numbers level with their rows.
			_rowHeader.setRowHeight(getRowHeight());
			_rowHeader.setPreferredScrollableViewportSize(_rowHeader.getPreferredSize());
			pane.setRowHeaderView(_rowHeader);
			pane.setCorner(JScrollPane.UPPER_LEFT_CORNER, _rowHeader.getTableHeader());
		}
	}

	/**
	 * The editor of text with its extended edit button is a panel holding the field: a character
	 * typed on the table (the one that starts an edit) goes into that field, not to the panel.
	 */
	protected void processKeyEvent(KeyEvent e) {
		// Only printable characters are redirected; Enter, Escape and the other control keys keep
		// the normal handling. Component 0 must be the text field.
		if (e.getID() == KeyEvent.KEY_TYPED && getEditorComponent() instanceof JPanel && !Character.isISOControl(e.getKeyChar())) {
			((JTextField) ((JPanel) getEditorComponent()).getComponent(0)).replaceSelection(String.valueOf(e.getKeyChar()));
		} else {
			super.processKeyEvent(e);
		}
	}

	public void setValueAt(Object value, int row, int column) {
		super.setValueAt(value, row, column);
		_rowHeader.repaint(); // the row's mark
	}

	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		Component c = super.prepareRenderer(renderer, row, column);
		Object value = getValueAt(row, column);
		// Only Datum values get the session's formatting; other values keep the renderer's text.
		if (c instanceof JLabel && value instanceof Datum && getModel() instanceof ResultSetTableModel) {
			((JLabel) c).setText(DataTypesUtil.stringValue(value, ((ResultSetTableModel) getModel()).getConn()));
		}
		return c;
	}
}
