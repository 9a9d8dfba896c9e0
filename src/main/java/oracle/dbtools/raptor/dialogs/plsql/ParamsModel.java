/*
 * Table model for a PL/SQL parameter grid, with one row per parameter and columns for name, type,
 * mode and default. init loads rows from a declarative PL/SQL object. For a function, it first
 * adds a pseudo-row named <Return> that holds the return type. commit splits that row off again,
 * passes the return type and each parameter to a verifier, and writes both back. That fixed first
 * row is why the remove and move checks start at index 1 for functions and why only its type cell
 * can be edited. init must run first, because the provider it stores supplies types for new rows
 * and for type changes.
 */
package oracle.dbtools.raptor.dialogs.plsql;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

import oracle.ide.panels.TraversalException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.DeclarativePlSql;
import oracle.javatools.db.PlSqlParameter;
import oracle.javatools.db.datatypes.DataType;

public class ParamsModel extends AbstractTableModel 
{

  /**
   * Column indexes shared with the panel's TableColumn definitions.
   */
  static final int NAME_POS = 0;
  static final int TYPE_POS = 1;
  static final int MODE_POS = 2;
  static final int DEFAULT_POS = 3;
  
  private List<PlSqlParameter> _params = new ArrayList<PlSqlParameter>();
  private DBObjectProvider _prov;
  /**
   * When true, row 0 is the return-type pseudo-row, not a real parameter.
   */
  private boolean _isFunction;
  
  public ParamsModel()
  {
    super();
  }

  private String getUniqueParamName()
  {
    String base = "param";
    
    // get current param names
    Set<String> names = new HashSet<String>();
    // The return row is skipped, so its name never counts against new names; the remaining names
    // and base "param" go to DBUtil.getUniqueName.
    for (int i = _isFunction ? 1 : 0; i < _params.size(); i++) 
    {
      names.add(_params.get(i).getName());
    }
    return DBUtil.getUniqueName(names, base, true);
  }
  
  public void addParameter()
  {
    // Passing size minus one makes the overload insert at size, which is the end of the list; for
    // an empty list that is index 0.
    addParameter(_params.size() - 1);
  }
  
  public void addParameter(int idx)
  {
    // The new row goes after idx, not at it: with row 2 selected, the new VARCHAR2 parameter lands
    // at 3, and only that row is reported as inserted.
    idx++;
    PlSqlParameter param = new PlSqlParameter(getUniqueParamName(), _prov.getDataType("VARCHAR2"));
    _params.add(idx, param);
    fireTableRowsInserted(idx, idx);
  }
  
  /**
   * For a function, row 0 is the return type and cannot be removed; -1, meaning no selection,
   * always gives false.
   */
  public boolean canRemoveRow(int rowIndex)
  {
    int firstRow = _isFunction ? 1 : 0;
    return rowIndex >= firstRow && rowIndex < _params.size();
  }
  
  public void removeParameter(int idx)
  {
    _params.remove(idx);
    fireTableRowsDeleted(idx, idx);
  }
  
  public boolean canMoveRowUp(int rowIndex)
  {
    int firstRow = _isFunction ? 1 : 0;
    // A row needs a parameter above it, so in a function row 1 cannot move up past the return row.
    return rowIndex > firstRow && rowIndex < _params.size();
  }
  
  public void moveUp(int idx)
  {
    if (canMoveRowUp(idx))
    {
      PlSqlParameter param = _params.remove(idx);
      _params.add(idx - 1, param);
      // The two swapped rows are reported as updated because the row count does not change.
      fireTableRowsUpdated(idx - 1, idx);
    }
  }
  
  public boolean canMoveRowDown(int rowIndex)
  {
    int firstRow = _isFunction ? 1 : 0;
    // The last row has nothing below it, and a function's return row never moves down.
    return rowIndex >= firstRow && rowIndex < _params.size() - 1;
  }
  
  public void moveDown(int idx)
  {
    if (canMoveRowDown(idx))
    {
      PlSqlParameter param = _params.remove(idx);
      _params.add(idx + 1, param);
      fireTableRowsUpdated(idx, idx + 1);
    }
  }
  
  public void init(DBObjectProvider prov, DeclarativePlSql plsql, boolean isFunction)
  {
    // All earlier rows are discarded; the rows then hold the parameter objects returned by
    // getParameters.
    _prov = prov;
    _isFunction = isFunction;
    _params.clear();
    
    if (isFunction)
    {
      // add return type
      DataType retType = plsql.getReturnType();
      if (retType == null)
      {
        // A function with no return type yet starts out returning VARCHAR2.
        retType = _prov.getDataType("VARCHAR2");
      }
      PlSqlParameter ret = new PlSqlParameter("<Return>", retType);
      _params.add(ret);
    }
    
    // add parameters
    PlSqlParameter[] params = plsql.getParameters();
    if (params != null)
    {
      for (PlSqlParameter param : params) 
      {
        _params.add(param);
      }
    }
  }
  
  public void commit(DeclarativePlSql plsql, PlSqlParametersVerifier verifier) throws TraversalException
  {
    int offset = 0;
    DataType retType = null;
    if (_isFunction)
    {
      offset++;
      if (_params.size() == 0)
      {
        // a function has to have a return parameter
        throw new TraversalException("A Function must have a return type");
      }
      
      // get return type
      PlSqlParameter param = _params.get(0);
      retType = param.getDataType();
      
      verifier.verifyReturnType(retType);
    }
    
    // Example: function rows <Return>, a, b give offset 1, an array of length 2 with a and b, and
    // the return type from row 0; a procedure gets offset 0 and a null return type. If the
    // verifier throws, plsql is left unchanged, because it is written only after every item
    // passes.
    PlSqlParameter[] params = new PlSqlParameter[_params.size() - offset];
    for (int i = 0; i < params.length; i++) 
    {
      params[i] = _params.get(i + offset);
      verifier.verifyParameter(params[i]);
    }
    
    plsql.setParameters(params);
    plsql.setReturnType(retType);
  }
  
  public int getColumnCount()
  {
    return 4;
  }

  public int getRowCount()
  {
    return _params.size();
  }

  public Object getValueAt(int rowIndex, int columnIndex)
  {
    Object value = null;
    
    PlSqlParameter param = _params.get(rowIndex);
    switch (columnIndex) 
    {
      case NAME_POS:
        value = param.getName();
        break;
        
      case TYPE_POS:
        DataType type = param.getDataType();
        value = type.getName();
        break;
        
      case MODE_POS:
        PlSqlParameter.Mode mode = param.getMode();
        // A null mode is shown as an empty string, which matches the blank first entry in the
        // panel's mode combo.
        value = mode != null ? mode : "";
        break;
        
      case DEFAULT_POS:
        value = param.getDefaultValue();
        break;
        
      default:
        // Only indexes 0 to 3 exist.
        throw new ArrayIndexOutOfBoundsException(columnIndex);
    }
    return value;
  }

  @Override
  public void setValueAt(Object aValue, int rowIndex, int columnIndex)
  {
    PlSqlParameter param = _params.get(rowIndex);
    switch (columnIndex) 
    {
      case NAME_POS:
        param.setName((String)aValue);
        break;
        
      case TYPE_POS:
        // A type edit keeps the name, mode and default, builds a new parameter with the provider's
        // data type for the entered type name, and replaces the row object in the list.
        String name = param.getName();
        PlSqlParameter.Mode mode = param.getMode();
        String def = param.getDefaultValue();
        
        DataType type = _prov.getDataType((String)aValue);
        param = new PlSqlParameter(name, type);
        param.setDefaultValue(def);
        param.setMode(mode);
        
        _params.set(rowIndex, param);
        break;
        
      case MODE_POS:
        // Anything that is not a Mode, such as the blank combo entry, clears the mode.
        param.setMode(aValue instanceof PlSqlParameter.Mode ? (PlSqlParameter.Mode)aValue : null);
        break;
        
      case DEFAULT_POS:
        param.setDefaultValue((String)aValue);
        break;
        
      default:
        throw new ArrayIndexOutOfBoundsException(columnIndex);
    }
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex)
  {
    // In a function, row 0 allows editing of only its type cell; every cell in the other rows is
    // editable.
    return !_isFunction || rowIndex > 0 || columnIndex == TYPE_POS;
  }
}
