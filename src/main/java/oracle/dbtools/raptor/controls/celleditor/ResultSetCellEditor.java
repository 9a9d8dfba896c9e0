/*
 * Edits result-set cells in a text field that holds the value's string form, read-only for binary
 * and structured SQL types. For the types hasExtendedEdit lists, the field is wrapped with a
 * button that opens a dialog: BLOB and BFILE go to an extended-type edit panel, and other values
 * go to a multi-line text dialog. The origValue field carries state between these steps.
 * getTableCellEditorComponent sets it to the cell's extended value, the extended dialog may
 * replace it with the edited ExtendedType, and getCellEditorValue returns it to the table in place
 * of the field text. The dialogs end by committing through stopCellEditing or by cancelling the
 * edit.
 */
package oracle.dbtools.raptor.controls.celleditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.sql.Types;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.text.Document;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.controls.ControlsArb;
import oracle.dbtools.raptor.extendedtype.ExtendedType;
import oracle.dbtools.raptor.extendedtype.ExtendedTypeFactory;
import oracle.dbtools.raptor.models.ResultSetTableModel;
import oracle.dbtools.raptor.utils.DataTypesUtil;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.help.HelpSystem;
import oracle.ide.resource.IdeIcons;
import oracle.ide.util.ResourceUtils;
import oracle.sql.BFILE;
import oracle.sql.BLOB;
import oracle.sql.RAW;

public class ResultSetCellEditor extends DefaultCellEditor {
	private Object origValue = null;  // If we get an extended type, we save it, needed later
	
	
	
	public ResultSetCellEditor() {
		// DefaultCellEditor reuses this one text field for every cell, which is why editability
		// and text are set again on each call below.
		super(new JTextField());
	}
	
	public Component getTableCellEditorComponent(final JTable table, Object value, boolean isSelected, int row, int column) {
		TableModel tm = table.getModel();
		ResultSetTableModel rsTm = null;
		if (tm instanceof ResultSetTableModel) {
			rsTm = (ResultSetTableModel)tm;
		}
		
		final int type = getType(table, column);
		
		// Extended
		origValue = null;
		if (DataTypesUtil.isExtendedType(value, type)) {
			// origValue holds this cell's extended value only, so none is kept from an earlier cell.
			origValue = value;
		}
		
		// Edit the string form of the value
		value = DataTypesUtil.stringValue(value, rsTm != null ? rsTm.getConn() : null);
		JTextField fld = (JTextField)super.getTableCellEditorComponent(table, value, isSelected, row, column);
		// Read-only types still show their text, and for BLOB-like types the dialog button as
		// well.
		fld.setEditable(isEnabled(type));
		Document doc = fld.getDocument();
		if (doc != null) {
			// A JTextField document strips newlines by default. Turning that off and then
			// resetting the text keeps line breaks in multi-line values.
			doc.putProperty("filterNewlines", Boolean.FALSE);
			fld.setText((value != null ? value.toString() : ""));
		}
		Component comp = fld;
		
		if (hasExtendedEdit(type)) {
			JPanel pnl = new JPanel(new BorderLayout());
			pnl.add(fld, BorderLayout.CENTER);
			JButton btn = new JButton(IdeIcons.getIcon(20));
			btn.setMargin(new Insets(2,2,2,2));
			btn.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent ae){
                    // The BLOB or BFILE case is recognised either from the saved value or from the
                    // column type, so an empty BLOB cell with no extended value still opens the
                    // extended editor.
                    if (origValue instanceof BLOB||type==Types.BLOB || origValue instanceof BFILE||type==-13 /* BFILE */)
				    {
				        showExtendedTypeEdit(origValue,type); // use originalValue to get type information
				    }
				    else
				    {
		                // getCellEditorValue gives origValue when it is set and the field text
		                // otherwise, so the dialog opens on what has been typed so far.
		                showLongCharEdit(getCellEditorValue(), true);
				    }
				    // Focus returns to the table after the dialog closes.
				    table.requestFocusInWindow();
				}
			});
			pnl.add(btn, BorderLayout.EAST);
			// Focus given to the wrapper panel is passed to the text field so typing can start at
			// once.
			pnl.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					fld.requestFocusInWindow();
				}
			});
			comp = pnl;
		}
		
		return comp;
	}
	
	/**
	 * Any event starts editing, including a single click, instead of DefaultCellEditor's
	 * click-count rule.
	 */
	public boolean isCellEditable(EventObject anEvent) {
		return (true);
	}
	
	public Object getCellEditorValue() {
		return ((origValue != null) ? origValue : super.getCellEditorValue());
	}
	
	public void setValue(Object value) {
		delegate.setValue(value);
	}
	
	
	
	
	
	
	
	
	///////////////
	// Private/Protected
	///////////////
	private int getType(JTable table, int column) {
		// Defaults to Types.NULL, which is editable and gets no button, when the model has no type
		// array or is of another kind.
		int type = Types.NULL;
		TableModel mdl = table.getModel();
		if (mdl instanceof ResultSetTableModel) {
			ResultSetTableModel rsMdl = (ResultSetTableModel)mdl;
			int[] types = rsMdl.getTypes();
			if (types == null || types.length < column) {
				type = Types.NULL;
			} else {
				type = types[column];
			}
		} else if (mdl instanceof DefaultTableModel && column == 0) {
			return Types.CLOB;
		}
		
		return type;
	}
	
	
	/**
	 * For these types the field is read-only and the value can change only through the extended
	 * dialog.
	 */
	private boolean isEnabled(int type) {
		switch (type) {
		case -13: // BFILE
		case Types.BLOB:
		case Types.LONGVARBINARY:
		case Types.VARBINARY:
		case Types.BINARY:
		case Types.STRUCT:
		case 2007: // OPAQUE
			return false;
			
		default:
			return true;
		}
	}
	
	/**
	 * Public and static, so callers can check whether a column type gets the dialog button. BLOB,
	 * for example, is both listed here and read-only in isEnabled, so its only way to edit is the
	 * button, while STRUCT gets neither.
	 */
	public static boolean hasExtendedEdit(int type) {
		switch (type) {
			case -13: // BFILE
			case Types.BLOB:
			case Types.LONGVARBINARY:
			case Types.VARBINARY:
			case Types.CLOB:
			case Types.BINARY:
			case Types.LONGVARCHAR:
			case Types.VARCHAR:
				return true;
				
			default:
				return false;
		}	
	}	
	
	private void showLongCharEdit(Object value, boolean canChange) {
		JPanel pnl = new JPanel(new GridBagLayout());
		JLabel lbl = new JLabel();
		final JTextArea txt = new JTextArea();
		ResourceUtils.resLabel(lbl, txt, ControlsArb.getString(1));
		// Scroll pane so long values are not clipped
		JScrollPane pane = new JScrollPane(txt);
		pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		txt.setRows(10);
		txt.setEditable(canChange);
		pnl.add(lbl, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
		pnl.add(pane, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5,0,0,0), 0, 0));
		
		JEWTDialog dlg = OnePageWizardDialogFactory.createJEWTDialog(pnl, txt, ControlsArb.getString(0));
		HelpSystem.getHelpSystem().registerTopic(pnl, "f1_extendeddataedit_html");
		
	    dlg.addVetoableChangeListener(new VetoableChangeListener() 
	    {
            public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException
            {
                    if ("closed".equals(evt.getPropertyName()) && Boolean.TRUE.equals(evt.getNewValue())) {
                        
                    }
            }       
	    });
	
	    dlg.setResizable(true);
		// With canChange false the text area is read-only and OK is disabled, so the dialog only
		// displays the value.
		dlg.setOKButtonEnabled(canChange);
		
		// Setting value
		if (value instanceof RAW) {
			txt.setText(((RAW)value).stringValue());
		} else {
			txt.setText(value.toString());
		}
		
		// OK copies the dialog text into the field and commits the edit, and Cancel ends editing
		// without a change.
		if (WizardLauncher.runDialog(dlg)) {
			setValue(txt.getText());
			stopCellEditing();
		} else {
			cancelCellEditing();
		}
	}	
	
	private void showExtendedTypeEdit(Object value, int type) {
		if ("".equals(value)) {// an empty string stands for null
			value = null;
		}
		
		ExtendedType extendedType = ExtendedTypeFactory.getExtendedType(value, type);
		// When the factory has no extended type, the method returns without a dialog and the cell
		// stays in editing mode.
		if(extendedType == null){
			return;
		}
		
		ExtendedTypeEditPanel extendedTypeEditPanel = ExtendedTypeFactory.getEditPanel(extendedType,type);
		
		JEWTDialog dlg = OnePageWizardDialogFactory.createJEWTDialog(extendedTypeEditPanel, extendedTypeEditPanel.getDefaultComponent(), ControlsArb.getString(0));
		HelpSystem.getHelpSystem().registerTopic(extendedTypeEditPanel, "f1_extendeddataedit_html");
		dlg.setResizable(true);
		dlg.setOKButtonEnabled(true);
		
		if (WizardLauncher.runDialog(dlg)) {
			if (extendedTypeEditPanel.processExtendedType()) {
				// Storing the edited ExtendedType makes getCellEditorValue return it when
				// stopCellEditing hands the value to the table, while the field keeps showing the
				// original value.
				origValue = extendedType;
				setValue(value);
				stopCellEditing();
			} else {
				cancelCellEditing();
			}			
		}
	}	
}
