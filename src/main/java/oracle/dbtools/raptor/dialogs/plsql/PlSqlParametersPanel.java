/*
 * Wizard page for editing PL/SQL parameters in a table, with add, remove, up and down buttons at
 * the side. Entering the page reads the provider, the new object and a verifier from the
 * traversable context, then loads ParamsModel; the object is treated as a function when it is a
 * Function. Leaving the page commits the model back to the new object, and a verification
 * TraversalException passes out of onExit. One inner listener handles both table selection and the
 * button actions. On selection it enables buttons from the model's checks; on a button action it
 * calls the model for the selected row, chosen by action command.
 */
package oracle.dbtools.raptor.dialogs.plsql;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import oracle.ide.controls.NonNullableComboBoxModel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.resource.ComponentArb;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DeclarativePlSql;
import oracle.javatools.db.Function;
import oracle.javatools.db.PlSqlParameter;
import oracle.jdeveloper.cm.dt.ConnectionArb;
import oracle.jdeveloper.cm.dt.ui.BaseInfoPanel;
import oracle.jdeveloper.cm.dt.ui.DBObjectRenderer;
import oracle.jdeveloper.cm.dt.verifier.Verifier;
import oracle.jdevimpl.cm.dt.wizards.CmWizardsArb;

public class PlSqlParametersPanel extends BaseInfoPanel 
{
  private JButton btnAdd = new JButton();
  private JButton btnRemove = new JButton();
  private JButton btnUp = new JButton();
  private JButton btnDown = new JButton();
  private JScrollPane scrParams = new JScrollPane();
  private JTable tblParams = new JTable();
  
  private DBObjectRenderer _renderer;
  /**
   * Mode choices: a blank entry meaning no mode, followed by every PlSqlParameter.Mode value; the
   * model maps the blank back to null.
   */
  private NonNullableComboBoxModel _mdlMode = new NonNullableComboBoxModel();
  /**
   * Columns are added by hand in jbInit, each bound to a ParamsModel column index.
   */
  private TableColumnModel _mdlCols = new DefaultTableColumnModel();
  private ParamsModel _mdlParams = new ParamsModel();
  /**
   * One instance serves as both the selection listener and the action listener for all four
   * buttons.
   */
  private L _listener = new L();
  
  private static final String ADD_CMD = "ADD";
  private static final String REMOVE_CMD = "REMOVE";
  private static final String UP_CMD = "UP";
  private static final String DOWN_CMD = "DOWN";
  
  public PlSqlParametersPanel()
  {
    super();
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public void onEntry(TraversableContext traversableContext)
  {
    // These context keys must match what the wizard stores; the verifier is cast here as Verifier,
    // while onExit casts the same key to PlSqlParametersVerifier.
    init((DBObjectProvider)traversableContext.find("DBObjectProvider"), (DeclarativePlSql)traversableContext.find("NewObject"), (Verifier)traversableContext.find("PlSqlParametersVerifier"));
  }
  
  public void onExit(TraversableContext traversableContext) throws TraversalException
  {
    // A rejection from the verifier ends the exit with a TraversalException before anything is
    // written to the object.
    commit((DeclarativePlSql)traversableContext.find("NewObject"), (PlSqlParametersVerifier)traversableContext.find("PlSqlParametersVerifier"));
  }
  
  protected void init(DBObjectProvider prov, DeclarativePlSql plsql, Verifier ver)
  {
    super.init(prov, ver);
    // The base class gets the provider and verifier first; the model then rebuilds its rows, so
    // each re-entry reloads them from the object.
    _mdlParams.init(prov, plsql, (plsql instanceof Function));
  }
  
  protected void commit(DeclarativePlSql plsql, PlSqlParametersVerifier verifier) throws TraversalException
  {
    _mdlParams.commit(plsql, verifier);
  }
  
  private void jbInit()
    throws Exception
  {
    // Create Table Columns
    TableColumn colName = new TableColumn(ParamsModel.NAME_POS);
    colName.setHeaderValue("Name");
    colName.setCellRenderer(_renderer);
    _mdlCols.addColumn(colName);
    
    TableColumn colType = new TableColumn(ParamsModel.TYPE_POS);
    colType.setHeaderValue("Type");
    colType.setCellRenderer(_renderer);
    _mdlCols.addColumn(colType);

    // The blank first entry lets the user clear a parameter's mode.
    _mdlMode.addElement("");
    for (PlSqlParameter.Mode mode : PlSqlParameter.Mode.values()) 
    {
      _mdlMode.addElement(mode);
    }
    
    TableColumn colMode = new TableColumn(ParamsModel.MODE_POS);
    colMode.setHeaderValue("Mode");
    // Only the mode column gets a combo editor; the other columns use the table's default editors.
    colMode.setCellEditor(new DefaultCellEditor(new JComboBox(_mdlMode)));
    _mdlCols.addColumn(colMode);
    
    TableColumn colDefault = new TableColumn(ParamsModel.DEFAULT_POS);
    colDefault.setHeaderValue("Default Value");
    _mdlCols.addColumn(colDefault);
    
    // Create Table
    tblParams.setModel(_mdlParams);
    // Setting the column model after the data model replaces any columns the table built from the
    // model, leaving only the four defined here.
    tblParams.setColumnModel(_mdlCols);
    tblParams.getSelectionModel().addListSelectionListener(_listener);

    // build panel
    this.setLayout(new BorderLayout());

    // Buttons
    Dimension size = new Dimension(28, 25);
    
    // Up
    btnUp.setPreferredSize(size);
    btnUp.setIcon(ComponentArb.getIcon(0));
    btnUp.setDisabledIcon(ComponentArb.getIcon(2));
    DBObjectRenderer.setToolTipText(btnUp, CmWizardsArb.getString(46));
    btnUp.setActionCommand(UP_CMD);
    btnUp.addActionListener(_listener);
    // Up, down and remove start disabled until a row is selected; add stays enabled so an empty
    // table can get its first row.
    btnUp.setEnabled(false);

    // Down
    btnDown.setPreferredSize(size);
    btnDown.setIcon(ComponentArb.getIcon(1));
    btnDown.setDisabledIcon(ComponentArb.getIcon(3));
    DBObjectRenderer.setToolTipText(btnDown, CmWizardsArb.getString(47));
    btnDown.setActionCommand(DOWN_CMD);
    btnDown.addActionListener(_listener);
    btnDown.setEnabled(false);
        
    // Add
    btnAdd.setPreferredSize(size);
    btnAdd.setIcon(ConnectionArb.getIcon(493));
    DBObjectRenderer.setToolTipText(btnAdd, CmWizardsArb.getString(44));
    btnAdd.setActionCommand(ADD_CMD);
    btnAdd.addActionListener(_listener);

    // Remove
    btnRemove.setPreferredSize(size);
    btnRemove.setIcon(ConnectionArb.getIcon(494));
    DBObjectRenderer.setToolTipText(btnRemove, CmWizardsArb.getString(45));
    btnRemove.setActionCommand(REMOVE_CMD);
    btnRemove.setEnabled(false);
    btnRemove.addActionListener(_listener);

    // layout buttons
    JPanel pnlButtons = new JPanel(new GridBagLayout());
    // The buttons stack in one column at grid rows 1 to 4.
    pnlButtons.add(btnAdd, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, 
                                                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pnlButtons.add(btnRemove, new GridBagConstraints(0,2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, 
                                                GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    pnlButtons.add(btnUp, new GridBagConstraints(0,3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, 
                                                GridBagConstraints.NONE, new Insets(15, 0, 0, 0), 0, 0));
    // Only this last button has vertical weight 1.0; its cell absorbs the extra height and its
    // north anchor keeps the group at the top.
    pnlButtons.add(btnDown, new GridBagConstraints(0,4, 1, 1, 0.0, 1.0, GridBagConstraints.NORTH, 
                                                GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    this.add(pnlButtons, BorderLayout.EAST);

    // add parameter table
    tblParams.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    
    scrParams.getViewport().add(tblParams, null);
    this.add(scrParams, BorderLayout.CENTER);
  }
  
  /**
   * Selection changes refresh the enabled state of the buttons; button clicks dispatch on the
   * action command.
   */
  private class L implements ListSelectionListener, ActionListener 
  {
    public void valueChanged(ListSelectionEvent e)
    {
      // getSelectedRow is -1 when nothing is selected, and every can check turns -1 into false.
      int row = tblParams.getSelectedRow();
      updateButtons(row);
    }
    
    private void updateButtons(int row) 
    {
      btnRemove.setEnabled(_mdlParams.canRemoveRow(row));
      btnUp.setEnabled(_mdlParams.canMoveRowUp(row));
      btnDown.setEnabled(_mdlParams.canMoveRowDown(row));
    }
    
    public void actionPerformed(ActionEvent e)
    {
      // The selected row is read before the model changes, so each command acts on the row the
      // user picked.
      int sel = tblParams.getSelectedRow();
      String cmd = e.getActionCommand();
      if (ADD_CMD.equals(cmd))
      {
        // With a selection, the new row goes right after it; otherwise it is appended at the end.
        if (sel >= 0)
        {
          _mdlParams.addParameter(sel);
        }
        else
        {
          _mdlParams.addParameter();
        }
        // The buttons are rechecked because the row count changed while the selection may not
        // have: with row 2 of 3 selected, Down is off, and after an insert at 3, row 2 can move
        // down.
        updateButtons(tblParams.getSelectedRow());
      }
      else if (REMOVE_CMD.equals(cmd))
      {
        // Remove relies on its button being enabled only while canRemoveRow holds for the
        // selection; moveUp and moveDown check again themselves.
        _mdlParams.removeParameter(sel);
      }
      else if (UP_CMD.equals(cmd))
      {
        _mdlParams.moveUp(sel);
      }
      else if (DOWN_CMD.equals(cmd))
      {
        _mdlParams.moveDown(sel);
      }
    }   
  }
}
