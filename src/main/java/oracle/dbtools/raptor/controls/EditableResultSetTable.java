/*
 * Makes a result-set grid editable. It tunes Swing's editing behaviour for data entry, colours
 * cells from the model's per-row state, and offers save, rollback, insert and delete-toggle
 * operations that act only when the table holds an EditableResultSetTableModel. Every operation
 * that changes data first stops any active cell edit, so the half-typed value reaches the model,
 * and then delegates to the model. Save and rollback report through one log page, which is created
 * lazily, registered with the IDE's LogManager and kept in a static field shared by every
 * instance. The supplied IActionUpdater is asked to refresh after cell writes and row inserts.
 */
package oracle.dbtools.raptor.controls;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

import oracle.dbtools.raptor.models.EditableResultSetTableModel;
import oracle.dbtools.raptor.models.ResultSetTableModel;
import oracle.dbtools.raptor.utils.Translate;
import oracle.ide.layout.ViewId;
import oracle.ide.log.DefaultLogPage;
import oracle.ide.log.LogManager;
import oracle.jdeveloper.cm.dt.ConnectionArb;

/*
 * This class contains code related to editing a result set table.
 */
public class EditableResultSetTable extends ResultSetTable {
	private String _nullValue = "(null)";

	private String _where;
	
	/**
	 * used for validation and surrender focus
	 */
	private IActionUpdater actionUpdater = null;
	
	private final KeyStroke tabKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0);

    public EditableResultSetTable(IActionUpdater actionUpdate)
	{
		super();
		// Typing in a cell starts an edit and hands focus to the editor component, and focus
		// leaving the table ends the edit, so a typed value is not left pending in the editor.
		setSurrendersFocusOnKeystroke(true);
		putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		putClientProperty("JTable.autoStartsEdit", Boolean.TRUE);
		// setValueAt and insertRow call the updater without a null check, so the constructor needs
		// a non-null updater.
		this.actionUpdater = actionUpdate;
		// Set the cell renderer used to control cell coloring, etc.
		EditableResultSetCellRenderer cr = new EditableResultSetCellRenderer();
		try
		{
			// Registering for Object.class covers every column that has no more specific renderer.
			setDefaultRenderer(Object.class, cr);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	@Override
	public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
		// When no key event is being dispatched, as with mouse clicks, the block is skipped and
		// the change goes straight to JTable.
		AWTEvent currentEvent = EventQueue.getCurrentEvent();
		if(currentEvent instanceof KeyEvent) {
			KeyEvent ke=(KeyEvent)currentEvent;
			//ignore key events coming from another component
			if(ke.getSource()!=this)
				return;
			//tab wrapped around to the first cell: append a new row instead
			if(rowIndex==0 && columnIndex==0 && KeyStroke.getKeyStrokeForEvent(ke).equals(tabKeyStroke)) {
				//external tables get no new row
				if(!((EditableResultSetTableModel)getModel()).isExternalTable()) {
					// The new row's index is the old row count. With 5 rows, Tab from the last
					// cell adds row 5 and selects its first column instead of jumping back to row
					// 0.
					rowIndex = getRowCount();//new row inserted
					((EditableResultSetTableModel)getModel()).addRow(rowIndex);
				}
			}
		}
		super.changeSelection(rowIndex, columnIndex, toggle, extend);
	}		
	
	/**
	 * The table is a focus cycle root only while a cell is being edited.
	 */
	public boolean isFocusCycleRoot() {
		return isEditing();
	}
	
	@Override
	public void setValueAt(Object aValue, int row, int column) {
		// The updater is refreshed only after the value has been stored in the model.
		super.setValueAt(aValue, row, column);
		actionUpdater.updateActions();
	}
	
	
	// ////////////////////////////
	// INNER CLASSES
	// ////////////////////////////
	/*
	 * This class is used to control cell colors, etc.
	 */
    private class EditableResultSetCellRenderer extends DefaultTableCellRenderer
	{
    	public EditableResultSetCellRenderer() {
    		super();
    	}
    	
		/**
		 * One renderer component is reused for every cell, and DefaultTableCellRenderer's
		 * setForeground and setBackground also become its unselected colours. Each branch below
		 * therefore sets a colour explicitly, so a grey from one row does not leak into the next.
		 * Selected rows keep the selection colours from the super call.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			TableModel model = table.getModel();
			
			// deriveFont with a float argument sets the size: an 8 point font.
			cell.setFont(cell.getFont().deriveFont(8f));
			
			if (model instanceof EditableResultSetTableModel) {
				EditableResultSetTableModel mdl = (EditableResultSetTableModel) model;
				// Colors...
				if (mdl.isRowDeleted(row) && !table.isRowSelected(row)) {
					cell.setForeground(Color.lightGray);
				} else if (!table.isRowSelected(row)) {
					cell.setForeground(Color.black);
				}
				
				// Red for an error row takes precedence over the editable or read-only shading. An
				// unselected error row in a read-only column is red, not grey.
				if (mdl.isRowError(row) && !table.isRowSelected(row)) {
					cell.setBackground(Color.red);
				} else if (!table.isRowSelected(row)) {
					if (!mdl.isCellEditable(row, column + 1)) { // use column+1 for non-zero based model
						// Grey background for unchangeable columns
						cell.setBackground(new Color(230, 230, 230));
					} else {
						cell.setBackground(Color.white);
					}
				}
			}
			return cell;
		}
	}

	/**
	 * Delegating method for validating and saving table data.
	 * 
	 * @return boolean success
	 */
	public boolean save() {
		TableModel model = getModel();
		boolean success = true;
		DataEditorLogPage logPage = getLogPage();
		// Two blank lines separate this save's output from earlier entries on the shared page,
		// which save does not clear.
		logPage.log("\n\n");
		
		if (model instanceof EditableResultSetTableModel) {
			// If editing...stop
			if (isEditing()) {
				// Stopping the editor commits the typed value into the model. Without this, the
				// cell being edited would be saved with its old value.
				TableCellEditor cellEditor = getCellEditor(getEditingRow(), getEditingColumn());
				if (cellEditor != null) {
					cellEditor.stopCellEditing();
				}
			}
			EditableResultSetTableModel mdl = (EditableResultSetTableModel) model;
			mdl.setColumnModel(getColumnModel());
			
			// The model returns the number of failed rows. Its messages are then read from getLog,
			// and null entries are skipped.
			int numErrors = mdl.save();
			logPage.show();
			logPage.activate();

			ArrayList log = mdl.getLog();
			for (int i = 0; i < log.size(); i++) {
				if (log.get(i) != null) {
					logPage.log(log.get(i) + System.getProperty("line.separator"));
				}
			}
			logPage.log(System.getProperty("line.separator"));
			
			if (numErrors > 0) {
				success = false;
				
				// One failure and several failures use different messages, and only the plural
				// form receives the count.
				if (numErrors == 1) {
					logPage.log(MessageFormat.format(ConnectionArb.getString(668), mdl.getTableName()) + System.getProperty("line.separator"));
				} else {
					logPage.log(MessageFormat.format(ConnectionArb.getString(669), new Integer(numErrors), mdl.getTableName()) + System.getProperty("line.separator"));
				}
				// Rows are reported 1-based, so errors on model rows 0 and 4 are logged as rows 1
				// and 5.
				for (int i = 0; i < mdl.getRowCount(); i++) {
					if (mdl.isRowError(i)) {
						logPage.log(MessageFormat.format(ConnectionArb.getString(670), new Integer(i + 1), mdl.getErrorMessage(i)));
					}
				}
			} else {
				logPage.log(Translate.translate("Commit Successful") + System.getProperty("line.separator"));
                
			}
		}
		
		// Returns true when no rows failed, and also when the model is not editable, since nothing
		// is attempted then.
		return success;
	}

	/**
	 * Delegating method for rolling back any changes in the table
	 * 
	 * @return boolean success
	 */
	public boolean rollback() {
		TableModel model = getModel();
		boolean success = true;
		
		DataEditorLogPage logPage = getLogPage();
		// The page is cleared rather than padded, so only the rollback message is left on it.
		logPage.clearAll();
		
		if (model instanceof EditableResultSetTableModel) {
			// If editing...stop
			if (isEditing()) {
				TableCellEditor cellEditor = getCellEditor(getEditingRow(), getEditingColumn());
				if (cellEditor != null) {
					cellEditor.stopCellEditing();
				}
			}

			EditableResultSetTableModel mdl = (EditableResultSetTableModel) model;
			mdl.rollback();
			
			logPage.show();
			logPage.activate();
			// The message is written once mdl.rollback returns, and the method returns true on
			// every path.
			logPage.log(Translate.translate("Rollback Successful") + System.getProperty("line.separator"));
		}
		
		return success;
	}

	public boolean deleteRow() {
		// Only allow if row(s) is selected
		int count = getSelectedRowCount();
		// With nothing selected the method does nothing and still reports true.
		if (count < 1) {
			return true;
		}
		
		// Toggle the deleted mark of the selected rows
		TableModel model = getModel();
		if (model instanceof EditableResultSetTableModel) {
			EditableResultSetTableModel mdl = (EditableResultSetTableModel) model;
			
			// Each selected row's deleted mark is flipped. Selecting a deleted row 2 and a live
			// row 5 restores row 2 and marks row 5.
			if (count == 1) {
				if (mdl.isRowDeleted(getSelectedRow()))
					mdl.markRowDeleted(getSelectedRow(), false);
				else
					mdl.markRowDeleted(getSelectedRow(), true);
			} else {
				int[] selections = getSelectedRows();
				for (int i = 0; i < count; i++) {
					if (mdl.isRowDeleted(selections[i]))
						mdl.markRowDeleted(selections[i], false);
					else
						mdl.markRowDeleted(selections[i], true);
				}
			}
			
			// Repainting makes the renderer redraw the light grey text for the newly marked rows.
			this.repaint();
		}
		
		return true;
	}
	
	
	/**
	 * In a result set, adds a new row at the currently selected row.
	 * @return boolean success
	 */
	public boolean insertRow() {
		// Get selected row
		int selection = this.getSelectedRow();
		// With no selection the new row goes to the top, at index 0.
		if (selection < 0)
			selection = 0;
		
		// If editing...stop
		if (isEditing()) {
			// The edit is stopped before the model inserts the row, so the typed value is stored
			// first.
			TableCellEditor cellEditor = getCellEditor(getEditingRow(), getEditingColumn());
			if (cellEditor != null) {
				cellEditor.stopCellEditing();
			}
		}
		
		TableModel model = getModel();
		if (model instanceof EditableResultSetTableModel) {
			EditableResultSetTableModel mdl = (EditableResultSetTableModel) model;
			mdl.addRow(selection);
			// Selection goes through the override above. When the current event is a key event
			// from another component, the new row is therefore not selected.
			changeSelection(selection, 0, false, false);
			actionUpdater.updateActions();
			this.repaint();
		}

		return true;
	}

	public void setInsertOnly() {
		TableModel model = getModel();
		if (model instanceof EditableResultSetTableModel) {
			EditableResultSetTableModel mdl = (EditableResultSetTableModel) model;
			mdl.setInsertOnly();
		}
	}
	
	/**
	 * getChanged, getValid and getUpdatedByAnotherUser all answer false when the model is not an
	 * EditableResultSetTableModel.
	 */
	public boolean getChanged() {
		TableModel model = getModel();
		if (model instanceof EditableResultSetTableModel) {
			EditableResultSetTableModel mdl = (EditableResultSetTableModel) model;
			return mdl.getChanged();
		}
		
		return false;
	}
	
	public boolean getValid() {
		TableModel model = getModel();
		if (model instanceof EditableResultSetTableModel) {
			EditableResultSetTableModel mdl = (EditableResultSetTableModel) model;
			return mdl.getValid();
		}
		
		return false;
	}
	
	public boolean getUpdatedByAnotherUser() {
		TableModel model = getModel();
		if (model instanceof EditableResultSetTableModel) {
			EditableResultSetTableModel mdl = (EditableResultSetTableModel) model;
			return mdl.getUpdatedByAnotherUser();
		}
		
		return false;
	}
	
	public void setChanged(boolean changed) {
		TableModel model = getModel();
		if (model instanceof EditableResultSetTableModel) {
			EditableResultSetTableModel mdl = (EditableResultSetTableModel) model;
			mdl.setChanged(changed);
		}
	}
	
	public void showLogPage(boolean show) {
		// getLogPage returns null when there is no LogManager, hence the check before showing or
		// closing.
		if (getLogPage() != null){
			if (show) 
				getLogPage().show();
			else 
				getLogPage().close();
		}
	}
	
	/**
	 * Accepts any ResultSetTableModel, not only the editable one, and returns null for any other
	 * model.
	 */
	public String getColumnDBName(int col){
		TableModel model = getModel();
		if (model instanceof ResultSetTableModel) {
			ResultSetTableModel mdl = (ResultSetTableModel) model;
			return mdl.getRawColumnName(col);
		}
		
		return null;
	}
	
	/**
	 * setOrderBy and setWhere forward to the model only when it is a ResultSetTableModel, and with
	 * any other model the clause is dropped.
	 */
	public void setOrderBy(String orderBy){
		TableModel model = getModel();
		if (model instanceof ResultSetTableModel) {
			ResultSetTableModel mdl = (ResultSetTableModel) model;
			mdl.setOrderBy(orderBy);
		}
	}
	
	public void setWhere(String where){
		TableModel model = getModel();
		if (model instanceof ResultSetTableModel) {
			ResultSetTableModel mdl = (ResultSetTableModel) model;
			mdl.setWhere(where);
		}
	}

	/**
	 * Being static, once created this one page serves every EditableResultSetTable.
	 */
	private static DataEditorLogPage _logPage;

    private final class DataEditorLogPage extends DefaultLogPage
	{
		public DataEditorLogPage(String tablename)
		{
			// Every instance registers under the same view id.
			super(new ViewId("DataEditorLogPage", "Data Editor"),
					null,
                    false, HIDE_FIX_SOURCE_MENU);
			
		}
	}
    
	/**
	 * The page is created and registered on the first successful call only, and later calls return
	 * it even from a table whose model differs. The result is null when there is no LogManager,
	 * and also while no page exists and this table's model is not editable.
	 */
	private DataEditorLogPage getLogPage() {
		// Only do this once
		if (_logPage != null)
			return _logPage;
		
		LogManager logManager = LogManager.getLogManager();
		if (logManager != null) {
			TableModel model = getModel();
			if (model instanceof EditableResultSetTableModel) {
				EditableResultSetTableModel mdl = (EditableResultSetTableModel) model;
				_logPage = new DataEditorLogPage(mdl.getTableName());
				logManager.addPage(_logPage);
			}

			return _logPage;
		}
		
		return null;
	}
}
