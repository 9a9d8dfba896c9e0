package oracle.dbtools.raptor.controls;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import oracle.dbtools.raptor.controls.celleditor.ResultSetCellEditor;
import oracle.dbtools.raptor.models.ResultSetTableModel;
import oracle.dbtools.raptor.utils.DataTypesUtil;
import oracle.sql.Datum;

/**
 * The table the result grids build on: its cells show the values as the session formats them
 * (NLS dates, numbers) and are edited with ResultSetCellEditor (long text and binary values in
 * their dialogs).
 */
public class ResultSetTable extends JTable {
	public ResultSetTable() {
		super();
		setDefaultEditor(Object.class, new ResultSetCellEditor());
	}

	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		Component c = super.prepareRenderer(renderer, row, column);
		Object value = getValueAt(row, column);
		if (c instanceof JLabel && value instanceof Datum && getModel() instanceof ResultSetTableModel) {
			((JLabel) c).setText(DataTypesUtil.stringValue(value, ((ResultSetTableModel) getModel()).getConn()));
		}
		return c;
	}
}
