/*
 * Turns a query result into an editable Swing table model for an Oracle connection. open() reruns
 * the query as a SELECT of ROWID, plus ORA_ROWSCN on an Oracle10gR2 database, plus every column
 * label, against _tablename, then pages the rows in through a SwingWorker. Edits, inserts and
 * delete marks stay in ResultSetTableModelBuffer objects in _rows until save() writes them in one
 * transaction: deletes first, then updates, then inserts, committing only when every statement
 * succeeds. Model column 0 is a row-number column, so model column c is list index c-1 and result
 * set column c+_colOffset. Work on _conn is synchronized on the connection and paging on LOCK.
 */
package oracle.dbtools.raptor.models;

import java.awt.Color;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.table.TableColumnModel;

import oracle.dbtools.raptor.extendedtype.ExtendedType;
import oracle.dbtools.raptor.utils.DataTypesUtil;
import oracle.dbtools.raptor.utils.Log;
import oracle.dbtools.raptor.utils.NLSUtils;
import oracle.dbtools.raptor.utils.Translate;
import oracle.ide.Ide;
import oracle.ide.controls.WaitCursor;
import oracle.ide.util.Assert;
import oracle.ide.util.SwingWorker;
import oracle.javatools.db.Database;
import oracle.javatools.db.ora.Oracle10gR2;
import oracle.javatools.util.ModelUtil;
import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleResultSet;
import oracle.jdbc.OracleResultSetMetaData;
import oracle.jdeveloper.cm.dt.ConnectionArb;
import oracle.jdeveloper.cm.dt.dialog.SQLErrorDialog;
import oracle.sql.ROWID;

/**
 * Column 0 is synthetic: reads give a marker or number and writes are ignored. Insert, update and
 * delete statements take column names from getColumnDBName, which reads the model given to
 * setColumnModel.
 */
public final class EditableResultSetTableModel extends ResultSetTableModel {

  /**
   * Statement that runs the original and rebuilt queries; save() replaces it after switching
   * auto-commit off.
   */
  private Statement _stmt;
  private ResultSetMetaData _rsmd;
  /**
   * SQL text of each statement built by the current save, with values written inline for display;
   * cleared at the start of save() and rollback().
   */
  private ArrayList _log;
  /**
   * Once set by setInsertOnly it is never cleared: existing rows cannot be edited or marked
   * deleted, and save() skips deletes and updates.
   */
  private boolean _insertOnly;
  /**
   * Query built by _buildModifiedSql with the hidden leading columns; null until open() gets that
   * far.
   */
  private String _modifiedSql;
  private boolean _changed;
  /**
   * False when the metadata cannot be read or the table is external; save() and rollback() then
   * return 1 and addRow returns false.
   */
  private boolean _valid = true;
  /**
   * Number of hidden leading result set columns: 1 with ROWID, 2 with ROWID and ORA_ROWSCN; 0
   * until _buildModifiedSql adds either.
   */
  private int _colOffset;
  /**
   * True only when ORA_ROWSCN was selected; updates and deletes then also match the SCN read for
   * the row.
   */
  private boolean _dataIntegrity;
  /**
   * Set when an update matches no row; cleared only by rollback().
   */
  private boolean _updatedByAnotherUser;

  /**
   * Appended raw after WHERE by _buildModifiedSql, so it only takes effect at the next open().
   */
  private String _whereClause;
  private String _orderByClause;
  /**
   * Fetch in progress; while it is non-null, getValueAt and setValueAt do not start another fetch.
   * finished() clears it under LOCK.
   */
  private SwingWorker _worker;

  /**
   * Session NLS masks read at the start of each save and used in the TO_DATE, TO_TIMESTAMP and
   * to_timestamp_tz calls of insert and update statements.
   */
  private String _nlsDateFormat;
  private String _tsFormat;
  private String _tstzFormat;
    private TableColumnModel _tabColModel;


  /**
   * Only reads the metadata of the given result set; no query runs until open().
   */
  public EditableResultSetTableModel(Connection conn, ResultSet rs, String sql,
                                     Database db) {
    super(conn, rs, sql, db);

    try {
      _rsmd = _rs.getMetaData();
    } catch (Exception ex) {
      // A model built on unreadable metadata refuses save, rollback and addRow.
      _valid = false;
    }
    _stmt = null;
    _log = new ArrayList();
    _insertOnly = false;
    _changed = false;
    _updatedByAnotherUser = false;
    // translated col names do not imply that columns are writable since sql may be arbitrary
    setTranslatedColNames(false);

  }


  public boolean open() {
    return (open(false));
  }

  /**
   * skipSCN leaves ORA_ROWSCN out of the rebuilt query. The first failure of a run without skipSCN
   * retries once with it set; that call then returns false whatever the retry does, and only a
   * failed retry shows the error dialog.
   */
  public boolean open(boolean skipSCN) {

    boolean ret = true;

    synchronized (_conn) {
      try {

        // Save the result set
        if (_stmt == null) {
          // Created once and reused across opens until save() replaces it.
          _stmt = _conn.createStatement();
        }

        // Run the SQL to get updatable result set metadata
        if (_rs == null || skipSCN) {
          // clear any max rows
          try {
               // Zero lifts any row limit left on the statement, so the metadata query is not cut
               // short; drivers that fail or lack the method are ignored.
               _stmt.setMaxRows(0);
          } catch (SQLException e) {}
          catch (AbstractMethodError e) {}

          // _buildModifiedSql reads column labels and types from this result set, so it must be
          // the plain query.
          _rs = (OracleResultSet)_stmt.executeQuery(_sanitizeOracleSQL(_sql));
        }
        // Try and determine what the table is
        _isExternalTable = isExternalTable(_tablename);
        if (_isExternalTable) {
          // An external table also makes every cell read-only in isCellEditable.
          _valid = false;
        }

        // Build a new select statement
        _buildModifiedSql(skipSCN);

        // Create the updatable result set
        _rs = (OracleResultSet)_stmt.executeQuery(_sanitizeOracleSQL(_modifiedSql));
        // From here on, indexes into this metadata are shifted by _colOffset past the hidden
        // columns.
        _rsmd = _rs.getMetaData();

        // Get the column names
        _createColumnNamesList();

        // Load rows
        _fetchNext(0);
        fireTableStructureChanged();
      } catch (SQLException ex) {
        if (!skipSCN) {
          // Try again without ORA_ROWSCN
          open(true);
          ret = false;
        } else {
          ret = false;
          SQLErrorDialog.showErrorDialog(null,
                                    ConnectionArb.getString(201),
                                    ex);
        }
      }
    }

    return ret;
  }

  /**
   * A row past the loaded rows starts a fetch unless one is running; the fetch is asynchronous, so
   * that call usually returns null and the table asks again after fireTableDataChanged.
   */
  public Object getValueAt(int row, int column) {
    if (_rows != null) {
      // Fetch more rows if needed
      if (row >= _rows.size()) {
         synchronized (LOCK) {
          if (_worker == null) {
            _fetchNext(row - _rows.size());
          }
         }
      }

      // if we now have what we expect...
      if (row < _rows.size()) {
        Object rowObj = _rows.get(row);
        if (rowObj != null) {
          List rowList = null;

          // Get a handle to the row
          if (rowObj instanceof ResultSetTableModelBuffer) {
            ResultSetTableModelBuffer rowBuffer =
              (ResultSetTableModelBuffer)rowObj;

            // Markers are tested in order: deleted, new, changed. A row added by addRow and then
            // marked deleted at index 2 shows "-3".
            if (column == 0 && rowBuffer.getDeleted()) {
              return (new String("-" + (row + 1)));
            }
            if (column == 0 && rowBuffer.getNew()) {
              return (new String("+" + (row + 1)));
            }
            if (column == 0 && rowBuffer.getChanged()) {
              return (new String("*" + (row + 1)));
            }

            // Edited and new rows show the working copy; untouched rows show the values as
            // fetched.
            if (rowBuffer.getChanged() || rowBuffer.getNew()) {
              rowList = rowBuffer.getChangedRow();
            } else {
              rowList = rowBuffer.getOriginalRow();
            }

          } else {
            // Rows kept as plain lists are read directly, with no flags.
            rowList = (ArrayList)rowObj;

          }

          // Return as appropriate
          if (column == 0) {
            // An unmarked row shows its 1-based position as an Integer.
            return (new Integer(row + 1));
          } else if (rowList != null) {
            return (rowList.get(column - 1));
          }
        }
      }
    }
    return null;
  }

  public boolean isCellEditable(int row, int col) {
    if (_isExternalTable) {
      return false;
    }
    if (col == 0)
      return false;
    // In insert-only mode only rows added through addRow are editable.
    if (_insertOnly && !isRowNew(row))
      return false;
    return true;
  }

  /**
   * Edits go to a working copy so the original row is still there for updateRow to diff against
   * and for rollback() to return to.
   */
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    List changedRow = null;
    // Same fetch-ahead as getValueAt; the row is usually not loaded yet, so the edit is dropped.
    if (_rows != null && rowIndex >= _rows.size()) {
        synchronized (LOCK) {
          if (_worker == null) {
            _fetchNext(rowIndex - _rows.size());
          }
        }
    }
    // cannot change rowcount
    if (columnIndex == 0) {
      return;
    }

    // if we now have what we expect...
    if (rowIndex < _rows.size()) {
      Object rowObj = _rows.get(rowIndex);
        ResultSetTableModelBuffer rowBuffer = null;
      if (rowObj != null) {
        List rowList = null;

        // Get a handle to either the original or changed row
        if (rowObj instanceof ResultSetTableModelBuffer) {
          rowBuffer = (ResultSetTableModelBuffer)rowObj;
          // An untouched buffer gets a copy of its original row as the working copy, so changing
          // it leaves the original alone.
          if (rowBuffer.getChanged() ||
              rowBuffer.getNew())
            changedRow = rowBuffer.getChangedRow();
          else
            changedRow =
                new ArrayList(rowBuffer.getOriginalRow());
        } else {
            // A plain-list row is cloned for the working copy and wrapped in a buffer whose
            // original is that list.
            ArrayList r = (ArrayList)rowObj;
            changedRow = (ArrayList)(r.clone());
            rowBuffer = new ResultSetTableModelBuffer((ArrayList)rowObj);
        }
      }

      // Change the value only if new or different
      if (changedRow != null &&
          (changedRow.get(columnIndex - 1) == null ||
          !DataTypesUtil.isEqual(changedRow.get(columnIndex - 1), aValue, _conn, getType(columnIndex - 1)))
           &&
           (changedRow.get(columnIndex - 1) != null || aValue.toString().length() != 0)) {

        // Mark the row as changed and change the value
        changedRow.set(columnIndex - 1, aValue);
        rowBuffer.setChangedRow(changedRow);
        rowBuffer.setChanged(true);
        rowBuffer.setError(false);
        // Replaces a plain-list row with its new buffer, so later edits find the buffer.
        _rows.set(rowIndex, rowBuffer);
        // if the value is set back to the original then mark as not changed
        if (rowBuffer.getOriginalRow() != null && !ModelUtil.areDifferent(rowBuffer.getOriginalRow().get(columnIndex - 1),
                                                                          rowBuffer.getChangedRow().get(columnIndex - 1))) {
           rowBuffer.reset();
        }

        _changed = true;
      }
    }
  }


    /**
     * Save a set of changes to the database
     *
     * @return errorCount  Number of errors encountered
     */
    public int save() {

      int numberOfErrors = 0;
      boolean autoCommit = true;

      // Nothing is sent to the database for an invalid model; the 1 is reported as one error.
      if (!_valid)
        return 1;

      _log.clear();

      synchronized (_conn) {
      // Masks are read per save so the SQL uses the session settings in force now.
      _nlsDateFormat = NLSUtils.getDateFormat(_conn);
      _tsFormat = NLSUtils.getFormat(_conn, "NLS_TIMESTAMP_FORMAT");
      _tstzFormat = NLSUtils.getFormat(_conn, "NLS_TIMESTAMP_TZ_FORMAT");
      try {

            // Save original auto commit but switch off
        autoCommit = _conn.getAutoCommit();
        // With auto-commit off, every delete, update and insert below is in one transaction that
        // is committed or rolled back as a whole.
        _conn.setAutoCommit(false);
        // The statement is recreated after auto-commit is switched off; the one whose result set
        // still pages the rows is left open. Failures in this block are ignored and the save continues.
        if (_stmt != null && _stmt != _rs.getStatement()) {
        _stmt.close();
        }
        _stmt = _conn.createStatement();
      } catch (Exception ex) {}

      // Delete first if not inserts only, then update
      if (!_insertOnly) {
        // Only rows that came from the database are deleted; a new row marked deleted gets no
        // statement and clearChanges drops it after a successful save.
        for (int i = 0; i < _rows.size(); i++) {
          Object rowObj = _rows.get(i);
          if (rowObj != null && rowObj instanceof ResultSetTableModelBuffer) {
            ResultSetTableModelBuffer rowBuffer =
              (ResultSetTableModelBuffer)rowObj;
            if (rowBuffer.getDeleted() && !rowBuffer.getNew()) {
              if (!deleteRow(rowBuffer)) {
                numberOfErrors += 1;
              }
            }
          }
        }
        // Deleted rows are left out of updates, and new rows are written by the insert pass.
        for (int i = 0; i < _rows.size(); i++) {
               Object rowObj = _rows.get(i);
               if (rowObj != null && rowObj instanceof ResultSetTableModelBuffer) {
                 ResultSetTableModelBuffer rowBuffer =
                   (ResultSetTableModelBuffer)rowObj;
                 if (rowBuffer.getChanged() && !rowBuffer.getNew() &&
                     !rowBuffer.getDeleted()) {
                   if (!updateRow(rowBuffer)) {
                     numberOfErrors += 1;
                   }
                 }
               }
        }
      }

      // Do inserts last
      for (int i = 0; i < _rows.size(); i++) {
        Object rowObj = _rows.get(i);
        if (rowObj != null && rowObj instanceof ResultSetTableModelBuffer) {
          ResultSetTableModelBuffer rowBuffer =
            (ResultSetTableModelBuffer)rowObj;
          // addRow marks rows both new and changed, so every added row that is not marked deleted
          // is inserted.
          if (rowBuffer.getNew() && rowBuffer.getChanged() && !rowBuffer.getDeleted()) {
            if (!insertRow(rowBuffer)) {
              numberOfErrors += 1;
            }
          }
        }
      }

          // Commit or Rollback
      boolean saveSuccess = true;
      // Any failure rolls back the whole transaction and skips clearChanges, so the rows keep
      // their marks and error messages for another try.
      if (numberOfErrors > 0) {
            saveSuccess = false;
        try {
              _conn.rollback();
        } catch (SQLException ex) {

        }

      } else {
        try {
              _conn.commit();
        } catch (SQLException ex) {
              saveSuccess = false;
          // A failed commit is reported as one error and leaves the changes in place.
          numberOfErrors = 1;
        }
      }

      // A commit gives changed rows a new ORA_ROWSCN, so each buffered row reads its SCN again,
      // one query per row; without this the next update or delete would match no row.
      if (saveSuccess && _dataIntegrity) {

              // Get updated rowscn's
        for (int i = 0; i < _rows.size(); i++) {
          Object rowObj = _rows.get(i);
          if (rowObj != null && rowObj instanceof ResultSetTableModelBuffer) {
            ResultSetTableModelBuffer rowBuffer =
              (ResultSetTableModelBuffer)rowObj;
            selectRowscn(rowBuffer);
          }
        }
      }

      // Clear any changes
      if (saveSuccess) {
        clearChanges();
        }
      fireTableDataChanged();
      // Reset auto commit to original value
      try {
            // Runs whether the save succeeded or not.
            _conn.setAutoCommit(autoCommit);
      } catch (Exception ex) {}

      } // sync
        return (numberOfErrors);

     }


    /**
     * Remove any changes made to the model
     */
    public int rollback() {

      // Only the in-memory changes are dropped; no database call is made, and a valid model always
      // returns 0.
      int numberOfErrors = 0;

      if (!_valid)
        return 1;

      _log.clear();

      // traverse from highest row to lowest allowing deletion
      Object rowObj;
      // Going from the last index down keeps the indexes not yet visited in place when a new row
      // is removed; forward, removing index 2 would make the old index 3 be skipped.
      for (int i = _rows.size() - 1; i >= 0; i--) {

        rowObj = _rows.get(i);

        if (rowObj != null && rowObj instanceof ResultSetTableModelBuffer) {
          ResultSetTableModelBuffer rowBuffer =
            (ResultSetTableModelBuffer)rowObj;

          // if it is a newly added row then remove it from a collection
          if (rowBuffer.getNew()) {
            _rows.remove(i);
          } else {
            // Existing rows go back to their fetched values with every flag cleared.
            rowBuffer.setChangedRow(null);
            rowBuffer.setChanged(false);
            rowBuffer.setError(false);
            rowBuffer.setDeleted(false);
            rowBuffer.setNew(false);
          }
        }
      }

      _changed = false;
      _updatedByAnotherUser = false;
      fireTableDataChanged();

      return (numberOfErrors);
    }


    /**
     * Only buffered rows carry flags; an index past the loaded rows or a plain-list row reports
     * false. The three checks below work the same way.
     */
    public boolean isRowDeleted(int row) {

      if (row < _rows.size()) {
        Object rowObj = _rows.get(row);
        if (rowObj != null && rowObj instanceof ResultSetTableModelBuffer) {
          ResultSetTableModelBuffer rowBuffer =
            (ResultSetTableModelBuffer)rowObj;
          if (rowBuffer.getDeleted())
            return true;
        }
      }
      return false;
    }


    public boolean isRowChanged(int row) {

      if (row < _rows.size()) {
        Object rowObj = _rows.get(row);
        if (rowObj != null && rowObj instanceof ResultSetTableModelBuffer) {
          ResultSetTableModelBuffer rowBuffer =
            (ResultSetTableModelBuffer)rowObj;
          if (rowBuffer.getChanged())
            return true;
        }
      }
      return false;
    }


    public boolean isRowNew(int row) {

      if (row < _rows.size()) {
        Object rowObj = _rows.get(row);
        if (rowObj != null && rowObj instanceof ResultSetTableModelBuffer) {
          ResultSetTableModelBuffer rowBuffer =
            (ResultSetTableModelBuffer)rowObj;
          if (rowBuffer.getNew())
            return true;
        }
      }
      return false;
    }


    public boolean isRowError(int row) {

      if (row < _rows.size()) {
        Object rowObj = _rows.get(row);
        if (rowObj != null && rowObj instanceof ResultSetTableModelBuffer) {
          ResultSetTableModelBuffer rowBuffer =
            (ResultSetTableModelBuffer)rowObj;
          if (rowBuffer.getError())
            return true;
        }
      }
      return false;
    }


    /**
     * Null for a row past the loaded rows or a plain-list row.
     */
    public String getErrorMessage(int row) {

      if (row < _rows.size()) {
        Object rowObj = _rows.get(row);
        if (rowObj != null && rowObj instanceof ResultSetTableModelBuffer) {
          ResultSetTableModelBuffer rowBuffer =
            (ResultSetTableModelBuffer)rowObj;
          return rowBuffer.getErrorMessage();
        }
      }
      return null;
    }


    /**
     * Returns false and changes nothing in insert-only mode; otherwise it returns true, even for
     * an index past the loaded rows, where nothing is changed. Passing false clears the mark.
     */
    public boolean markRowDeleted(int row, boolean deleted) {
      if (_insertOnly)
      return false;   // don't allow this

      if (row < _rows.size()) {
        Object rowObj = _rows.get(row);
        if (rowObj != null) {
        if (rowObj instanceof ResultSetTableModelBuffer) {
          ResultSetTableModelBuffer rowBuffer =
            (ResultSetTableModelBuffer)rowObj;
          rowBuffer.setDeleted(deleted);
          rowBuffer.setError(false);
        } else {
          // A plain-list row is wrapped in a buffer so it can carry the mark.
          ResultSetTableModelBuffer rowBuffer =
            new ResultSetTableModelBuffer((ArrayList)rowObj);
          rowBuffer.setDeleted(deleted);
          _rows.set(row, rowBuffer);
        }
        }
        fireTableDataChanged();
        _changed = true;
      }
      return true;
    }

    /**
     * Inserts a blank row at the given index, pushing later rows down. The row has
     * getColumnCount()-1 empty strings, one per data column, and insertRow writes empty strings as
     * NULL.
     */
    public boolean addRow(int row) {

      if (!_valid)
        return false;

    ArrayList newRow = null;
    ResultSetTableModelBuffer newBuffer = null;

      // Create the container
      newRow = new ArrayList();

      // Add blank columns to the row.
      for (int i = 1; i < getColumnCount(); i++) {
        newRow.add("");
      }

      newBuffer = new ResultSetTableModelBuffer();
      newBuffer.setChangedRow(newRow);
      newBuffer.setNew(true);
      newBuffer.setChanged(true);
      _rows.add(row, newBuffer);
      _changed = true;
      fireTableDataChanged();

      return true;
    }

    public String getTableName () {
      return _tablename;
    }


    /**
     * Returns the live list, which the next save() or rollback() clears.
     */
    public ArrayList getLog() {
      return (_log);
    }

    public void setInsertOnly() {
      _insertOnly = true;
    }


    /**
     * Builds a PL/SQL block such as "BEGIN INSERT INTO T (A, B) VALUES (?, NULL) RETURNING ROWID
     * INTO ?; END;" for a row whose A is set and B is null. It stores the returned ROWID and SCN
     * in the buffer, then writes ExtendedType values with saveToDb using that ROWID. A
     * NumberFormatException or IllegalArgumentException names the column at the loop index reached
     * when it was thrown.
     */
    private boolean insertRow(ResultSetTableModelBuffer rowBuffer) {

      Map<String, ExtendedType> streamCols = new HashMap<String, ExtendedType>();
      List rowList = rowBuffer.getChangedRow();
      StringBuffer sqlText = new StringBuffer("BEGIN INSERT INTO ");
      ArrayList<Integer> nchars = new ArrayList<Integer>();
      sqlText.append(_tablename + " (");

      // First col is just row number...
      boolean first = true;
      int i;
      // The column list names every column: VALUES has NULL for a null value.
      for (i = 1; i < getColumnCount(); i++) {
        if (rowList.get(i - 1) instanceof ExtendedType) {
          // ExtendedType values are kept by column name for writing after the row exists.
          streamCols.put(getColumnDBName(i), (ExtendedType)rowList.get(i - 1));
        }
        if (!first) {
          sqlText.append(", ");
        } else {
          first = false;
        }
        sqlText.append(getColumnDBName(i));
      }
      sqlText.append(") " + "VALUES (");
      // Drops the leading "BEGIN " (6 characters) so the log shows a plain INSERT.
      StringBuffer logText = new StringBuffer(sqlText.substring(6));
      first = true;
      for (i = 0; i < rowList.size(); i++) {
        Object o = rowList.get(i);
        if (!first) {
          sqlText.append(", ");
          logText.append(", ");
        } else {
          first = false;
        }

          // Null values are written as NULL; other values are bound with ?
          if (o instanceof ExtendedType) {
              sqlText.append("NULL"); // streamed types are written after the insert
          } else
          if (o != null) {
              String type = "unknown";
              try {
                  // i + 1 + _colOffset skips the hidden columns; with _colOffset 2, list index 0
                  // is result set column 3.
                  type = _rsmd.getColumnTypeName(i + 1 + _colOffset);
                  if (type == null) {
                      type = "unknown";
                  }
              } catch (Exception ex) {
                  type = "unknown";
              }
              try {
                  if (((OracleResultSetMetaData)_rsmd).isNCHAR(i + 1 + _colOffset)) {
                      // Stores the 1-based list position; the bind loop checks it to set the
                      // national character form.
                      nchars.add(new Integer(i + 1));
                  }
              } catch (SQLException e) {
                  e.printStackTrace();
              }
              // On Oracle, date and timestamp values are bound as text and converted with the
              // session mask, so the text must match that mask; the log shows at most the first 19
              // characters of the value.
              if (_db.getDatabaseType() == "Oracle Database" && type.equals("DATE")) {
                  sqlText.append("TO_DATE(?, '" + _nlsDateFormat + "')");
                  logText.append("TO_DATE(" + "'" + o.toString().substring(0, Math.min(19, o.toString().length())) + "'" + ", '" +
                                 _nlsDateFormat + "')");
              } else if (_db.getDatabaseType() == "Oracle Database" && type.equals("TIMESTAMP")) {
                  sqlText.append("TO_TIMESTAMP(?, '" + _tsFormat + "')");
                  logText.append("TO_TIMESTAMP(" + "'" + o.toString().substring(0, Math.min(19, o.toString().length())) + "'" + ", '" +
                                 _tsFormat + "')");
              } else if (_db.getDatabaseType() == "Oracle Database" && (type.equals("TIMESTAMPTZ") || type.equals("TIMESTAMPLTZ") )) {
                  sqlText.append("to_timestamp_tz(?, '" + _tstzFormat + "')");
                  logText.append("to_timestamp_tz(" + "'" + o.toString().substring(0, Math.min(19, o.toString().length())) + "'" + ", '" +
                                 _tstzFormat + "')");
              } else {
                  sqlText.append("?");
                  // Single quotes are doubled for the log only, so O'Neil is logged as 'O''Neil';
                  // the statement itself binds the value.
                  logText.append("'" + o.toString().replaceAll("'", "''") + "'");
              }

          } else {
              sqlText.append("NULL");
              logText.append("NULL");
          }
      }

      sqlText.append(")");
      logText.append(")");

      _log.add(logText.toString());
      // The ROWID comes back through the last bind so the new row can be addressed by updates,
      // deletes and stream writes.
      sqlText.append(" RETURNING ROWID INTO ?; END;");

      CallableStatement prep = null;
      try {
       // Prepare the statement with binds for values
        prep = _conn.prepareCall(sqlText.toString());

        // For each column in the row, set and bind data
        int bindCount = 1;
        for (i = 0; i < rowList.size(); i++) {
          Object o = rowList.get(i);
          // Binds are numbered in the order of the ? marks, which only non-null, non-ExtendedType
          // values get, so bindCount runs behind i when any value is skipped.
          if (o != null && !(o instanceof ExtendedType)) { // streamed types are not bound
            String type = "unknown";
            try {
              type = _rsmd.getColumnTypeName(i + 1 + _colOffset);
              if (type == null) type = "unknown";
            } catch (Exception ex) {
              type = "unknown";
            }
            // Form of use 2 asks the driver to send this bind in the national character set.
            if (nchars.contains(new Integer(i + 1))) {
                ((OraclePreparedStatement)prep).setFormOfUse(bindCount, (short) 2);
            }

            // Handle cases where the values are dates
            if (type.equals("DATE") || type.equals("TIMESTAMP")) {
                if (_db.getDatabaseType() == "Oracle Database") {
                    if (o.toString().length() == 0) {
                        // An empty string is bound as SQL NULL with the column's JDBC type.
                        prep.setNull(bindCount, _rsmd.getColumnType(i + 1 + _colOffset));
                    } else {
                        prep.setString(bindCount, o.toString());
                    }
              } else {
                    // parse and set date
                    if (o.toString().length() == 0) {
                        prep.setNull(bindCount, _rsmd.getColumnType(i + 1 + _colOffset));
                    } else {
                        Date dt = Date.valueOf(o.toString().substring(0, Math.min(10, o.toString().length())));
                        prep.setDate(bindCount, dt);
                    }
                }

            } else {
                // an empty string is bound as null
                if (o.toString().length() == 0) {
                    prep.setNull(bindCount, _rsmd.getColumnType(i + 1 + _colOffset));
                } else {
                    prep.setString(bindCount, o.toString());
                }
            } // nonDate

              bindCount++;
          }  // nonNull

        } // for columns

        // register the output parameter(ROWID)
        prep.registerOutParameter(bindCount, java.sql.Types.CHAR);
        boolean ret = prep.execute();
        rowBuffer.setRowId(prep.getString(bindCount));

        // set the row scn
        selectRowscn(rowBuffer);
        rowBuffer.setCommitted();

        // Now save streams
        Iterator it = streamCols.keySet().iterator();
        boolean inserted = true;
        while (it.hasNext()) {
          String colName = (String)it.next();
          ExtendedType o = streamCols.get(colName);
              // Each call overwrites ret, so only the last stream write decides the result;
              // HashMap order is not defined.
              ret = o.saveToDb(_conn, _tablename, colName, rowBuffer.getRowId() ,rowBuffer.getRowscn(), _dataIntegrity);
            }
          if (streamCols.size() > 0) {
              // Without ExtendedType columns the insert counts as done once execute returns.
              inserted = ret;
          }
          return inserted;
      } catch (NumberFormatException ex) {
        rowBuffer.setError(MessageFormat.format(ConnectionArb.getString(667), new Object[] { getColumnName(i + 1)}));
        return false;
      } catch (IllegalArgumentException ex) {
        rowBuffer.setError(MessageFormat.format(ConnectionArb.getString(667), new Object[] { getColumnName(i + 1)}));
        return false;
      } catch (SQLException ex) {
          Log.log(ex.getLocalizedMessage());
        rowBuffer.setError(ex.getLocalizedMessage());
        return false;
        } catch (Exception e) {
        return false;
      } finally {
        try {
              if (prep != null)
          prep.close();
        } catch (SQLException ex) {}
      }

    }

    /**
     * Sets only the columns whose value is non-null, not an ExtendedType and different from the
     * original by ModelUtil.areDifferent; with A and C changed and ORA_ROWSCN selected the
     * statement is "UPDATE T SET A = ?, C = ? WHERE ROWID = ? AND ORA_ROWSCN = ?". ExtendedType
     * values are written with saveToDb after the row update.
     */
    private boolean updateRow(ResultSetTableModelBuffer rowBuffer) {

      StringBuffer sqlText = new StringBuffer("UPDATE ");
      List rowList = rowBuffer.getChangedRow();
      List oldRow = rowBuffer.getOriginalRow();
      List changedValues = new ArrayList();
      ArrayList<Integer> changedCols = new ArrayList<Integer>();

      sqlText.append(_tablename + " SET ");
      StringBuffer logText = new StringBuffer(sqlText.toString());
      ArrayList<Integer> nchars = new ArrayList<Integer>();
      boolean first = true;
      int i;
      for (i = 0; i < rowList.size(); i++) {
        Object o = rowList.get(i);
        Object old = oldRow.get(i);
        // extended types are written separately
        if (o != null && !(o instanceof ExtendedType) && ModelUtil.areDifferent(o, old)) {
          // changedValues and changedCols are filled together so a bind position maps back to its
          // list index.
          changedValues.add(o);
          changedCols.add(new Integer(i));
          // Add a comma appropriately
          if (!first) {
            sqlText.append(", ");
            logText.append(", ");
          } else {
            first = false;
          }
            // TODO share code with insert
            String type = "unknown";
            try {
                type = _rsmd.getColumnTypeName(i + 1 + _colOffset);
                if (type == null) {
                    type = "unknown";
                }
            } catch (Exception ex) {
                type = "unknown";
            }
            try {
                if (((OracleResultSetMetaData)_rsmd).isNCHAR(i + 1 + _colOffset)) {
                    nchars.add(new Integer(i + 1));
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (_db.getDatabaseType() == "Oracle Database" && type.equals("DATE")) {
                sqlText.append(getColumnDBName(i + 1) + " = TO_DATE(?, '" + _nlsDateFormat + "')");
                logText.append(getColumnDBName(i + 1) + " = TO_DATE(" + "'" + o.toString().substring(0, Math.min(19, o.toString().length())) + "'" + ", '" +
                               _nlsDateFormat + "')");
            } else if (_db.getDatabaseType() == "Oracle Database" && type.equals("TIMESTAMP")) {
                sqlText.append(getColumnDBName(i + 1) + " = TO_TIMESTAMP(?, '" + _tsFormat + "')");
                logText.append(getColumnDBName(i + 1) + " = TO_TIMESTAMP(" + "'" + o.toString().substring(0, Math.min(19, o.toString().length())) + "'" + ", '" +
                               _tsFormat + "')");
            } else if (_db.getDatabaseType() == "Oracle Database" && (type.equals("TIMESTAMPTZ") || type.equals("TIMESTAMPLTZ"))) {

                sqlText.append(getColumnDBName(i + 1) + " = to_timestamp_tz(?, '" + _tstzFormat + "')");
                logText.append(getColumnDBName(i + 1) + " = to_timestamp_tz(" + "'" + o.toString().substring(0, Math.min(19, o.toString().length())) + "'" + ", '" +
                               _tstzFormat + "')");
            } else {
                sqlText.append(getColumnDBName(i + 1) + " = ?");
                // The log shows an empty string as null, matching the NULL bind below.
                logText.append(getColumnDBName(i + 1) + " = " +
                               formatValue(o.toString().length() == 0? null: o));
          }
        }
      }

      sqlText.append(" WHERE ROWID = ?");
      logText.append(" WHERE ROWID = " + quote(rowBuffer.getRowId()));

      // If there is an rowscn attribute add it to update statement
      if (_dataIntegrity && rowBuffer.getRowscn() != null) {
         sqlText.append(" AND ORA_ROWSCN = ?");
          logText.append(" AND ORA_ROWSCN = " + quote(rowBuffer.getRowscn()));
      }
      _log.add(logText.toString());

      PreparedStatement prep = null;
      try {
        // Prepare the statement with binds for values
        prep = _conn.prepareStatement(sqlText.toString());

        // For each changed column in the row, set and bind data
        int bindCount = 1;

        for (Object o : changedValues) {
            // Every entry in changedValues is non-null, so bindCount goes up once per entry and
            // bindCount - 1 indexes changedCols.
            i = changedCols.get(bindCount - 1).intValue();
            if (o != null) {
                String type = "unknown";
                try {
                    type = _rsmd.getColumnTypeName(i + 1 + _colOffset);
                    if (type == null) {
                        type = "unknown";
                    }
                } catch (Exception ex) {
                    type = "unknown";
                }
                if (nchars.contains(new Integer(i + 1))) {
                    ((OraclePreparedStatement)prep).setFormOfUse(bindCount, (short) 2);
                }

                // Handle cases where the values are dates
                if (type.equals("DATE") || type.equals("TIMESTAMP")) {
                    if (_db.getDatabaseType() == "Oracle Database") {
                        prep.setString(bindCount, o.toString());
                    } else {
                        if (o.toString().length() == 0) {
                            prep.setNull(bindCount, _rsmd.getColumnType(i + 1 + _colOffset));
                        } else {
                            prep.setString(bindCount, o.toString());
                        }

                    }
                } else {
                    // an empty string is bound as null
                    if (o.toString().length() == 0) {
                        prep.setNull(bindCount, _rsmd.getColumnType(i + 1 + _colOffset));
                    } else {
                        prep.setString(bindCount, o.toString());
                    }
                } // nonDate

                bindCount++;
            }
      }
      // The ROWID bind follows the changed values, as in the statement text.
      prep.setString(bindCount, rowBuffer.getRowId());
      bindCount++;

      // If there is an rowscn attribute add it to update statement
      if (_dataIntegrity && rowBuffer.getRowscn() != null) {
        prep.setString(bindCount, rowBuffer.getRowscn());
      }

      // Exec the update and get the modified row count
      if (changedValues.size() > 0) {
        int numUpdates = prep.executeUpdate();
        // If the update was OK, mark row as success
           if (numUpdates == 1) {
           // The row is marked committed before the streams are written; a failed stream write
           // still fails the row and so the whole save.
           rowBuffer.setCommitted();
           // Now save any streaming types
           for (i = 0; i < rowList.size(); i++) {
               Object o = rowList.get(i);
               if (o != null && o instanceof ExtendedType) {
                   ExtendedType t = (ExtendedType)o;
                   if (!t.saveToDb(_conn, _tablename, getColumnDBName(i + 1), rowBuffer.getRowId(), rowBuffer.getRowscn(),
                                   _dataIntegrity)) {
                       return false;
                   }
                }
            }
          return true;

           } else if (numUpdates == 0) {
            // If the update was not OK, probably updated elsewhere
           rowBuffer.setError(ConnectionArb.getString(665) +
                              System.getProperty("line.separator"));
           // A 0-row update sets the flag that getUpdatedByAnotherUser reports.
           _updatedByAnotherUser = true;
           return false;
        }
          // A count other than 0 or 1 returns true without marking the row committed.
          return true;
       }
        // otherwise only streamed columns changed, so write them
           boolean commitedStreamingType = false;
              // Only the last saveToDb result decides the outcome; with no ExtendedType value in
              // the row the method returns false, which counts as a save error.
              for (i = 0; i < rowList.size(); i++) {
                  Object o = rowList.get(i);
                  if (o != null && o instanceof ExtendedType) {
                      ExtendedType t = (ExtendedType)rowList.get(i);
                      commitedStreamingType = t.saveToDb(_conn, _tablename, getColumnDBName(i + 1), rowBuffer.getRowId(), rowBuffer.getRowscn(), _dataIntegrity);
              }
              }
           if (commitedStreamingType) {
               rowBuffer.setCommitted();
               return true;
           }
           return false;
      } catch (NumberFormatException ex) {
        rowBuffer.setError(MessageFormat.format(ConnectionArb.getString(667), new Object[] { getColumnName(i + 1)}));
        return false;
      } catch (IllegalArgumentException ex) {
        rowBuffer.setError(MessageFormat.format(ConnectionArb.getString(667), new Object[] { getColumnName(i + 1)}));
        return false;
      } catch (SQLException ex) {
          Log.log(ex.getLocalizedMessage());
        rowBuffer.setError(ex.getLocalizedMessage());
        return false;
      } catch (Exception ex) {
          ex.printStackTrace();
        return false;
      } finally {
        try {
              if (prep != null)
          prep.close();
        } catch (SQLException ex) {}
        }
    }

    /**
     * Deletes by ROWID, plus the SCN when _dataIntegrity is set. A count of 1 marks the row
     * committed; more than one returns true without that mark; 0 sets a message and returns false,
     * without setting the flag an update sets.
     */
    private boolean deleteRow(ResultSetTableModelBuffer rowBuffer) {

        StringBuffer sqlText = new StringBuffer("DELETE FROM ");
        sqlText.append(_tablename + " WHERE ROWID = ");
        StringBuffer logText = new StringBuffer(sqlText.toString());

        sqlText.append("?");
        logText.append(quote(rowBuffer.getRowId()));

        if (_dataIntegrity) {
          sqlText.append(" AND ORA_ROWSCN = ?");
          logText.append(" AND ORA_ROWSCN = " + quote(rowBuffer.getRowscn()));
            // The added predicate holds for any value of the first data column, so it does not
            // change which row matches.
            String col = getColumnDBName(1);
            sqlText.append(" and ( " + col + " is null or " + col + " is not null )");
            logText.append(" and /* workaround for base db bug */( " + col + " is null or " + col + " is not null )");
        }
        _log.add(logText.toString());

        PreparedStatement prep = null;
        try {
            // Prepare the statement with binds for values
            prep = _conn.prepareStatement(sqlText.toString());
            prep.setString(1, rowBuffer.getRowId());

          // If there is an rowscn, add it
          if (_dataIntegrity) {
            // The SCN bind is at position 2 only when the SCN predicate was added.
            prep.setString(2, rowBuffer.getRowscn());
          }

          // Exec the delete and get the modified row count
          int numDeletes = prep.executeUpdate();
          // If the delete was OK, mark row as success
          if (numDeletes == 1) {
            rowBuffer.setCommitted();
            return true;
            // If the delete was not OK, probably updated elsewhere
          } else if (numDeletes == 0) {
            rowBuffer.setError(ConnectionArb.getString(666) +
                               System.getProperty("line.separator"));
          } else {
            return true;
        }
      } catch (Exception ex) {
          Log.log(ex.getLocalizedMessage());
        rowBuffer.setError(ex.getLocalizedMessage());
        } finally {
        try {
            if (prep != null)
          prep.close();
        } catch (SQLException ex) {}
        }
        return false;
    }

    /**
     * Called after a successful save. Rows marked deleted that were committed or new, and new rows
     * no longer changed, are removed; other changed or new rows get the buffer's clearChanges.
     * Walks from the end so removals do not shift unvisited rows.
     */
    public void clearChanges() {

      // traverse from highest row to lowest allowing deletion
      Object rowObj;
      for (int i = _rows.size() - 1; i >= 0; i--) {

        rowObj = _rows.get(i);

        if (rowObj != null && rowObj instanceof ResultSetTableModelBuffer) {
          ResultSetTableModelBuffer rowBuffer =
            (ResultSetTableModelBuffer)rowObj;

          // if it had been deleted and is saved then we are finished with it
          if (((rowBuffer.getDeleted()) && (rowBuffer.getCommitted() || rowBuffer.getNew()) ) ||
              rowBuffer.getNew() && !rowBuffer.getChanged()) {
            _rows.remove(i);
          } else if ((rowBuffer.getChanged()) || (rowBuffer.getNew())) {
            rowBuffer.clearChanges();
          }
        }
      }
      _changed = false;
    }


    public boolean getChanged() {
      return _changed;
    }


    public boolean getValid() {
      return _valid;
    }


    public boolean getUpdatedByAnotherUser() {
      return _updatedByAnotherUser;
    }


    /**
     * Overrides the model-wide flag only; the row buffers keep their marks.
     */
    public void setChanged(boolean changed) {
      _changed = changed;
  }

  /**
   * Appended raw after ORDER BY at the next open().
   */
  public void setOrderBy(String orderBy) {
    _orderByClause = orderBy;
  }

  public void setWhere(String where) {
    _whereClause = where;
  }


    /**
     * Copies the fields into finals because construct() runs on the worker and open() can replace
     * _rs while it reads. It does not check _worker itself; getValueAt and setValueAt do that
     * under LOCK.
     */
    protected void _fetchNext(final int fetchAtLeast) {

    final int fetchSize = _getFetchSize();
    // The total column count of the rebuilt query: hidden columns plus visible ones.
    final int numCols = _colNames.size() + _colOffset;
    final ResultSet rs = _rs;
    final int colOffset = _colOffset;
    final boolean dataIntegrity = _dataIntegrity;
    WaitCursor wc = Ide.getWaitCursor();
    wc.show(500);

      synchronized (LOCK) {
    if (_rows == null) {
            _rows = new ArrayList();
    }

    final List rows = _rows;

          _worker = new SwingWorker() {
      public Object construct() {

        // A fetch of at least a full page; with a page of 50 and a request 20 rows past the end,
        // 50 rows are read.
        int count = Math.max(fetchSize, fetchAtLeast);
        List newRows = new ArrayList(fetchSize);
        try {
                  for (; (count > 0) && rs.next(); count--) {
            ArrayList row = new ArrayList();
            // Start from the cols specified in the result set
                      for (int i = 1 + colOffset; i <= numCols; i++) {
                          Object o;

                          int type = getType(i - (1 + colOffset));

                              o = ((OracleResultSet)rs).getOracleObject(i);
                              // A ROWID under a column of type OTHER is rebuilt from its string
                              // bytes.
                              if (type == java.sql.Types.OTHER && o instanceof ROWID) {
                                  // rebuild the ROWID from its string form
                                  String urowidStr = rs.getString(i);
                          byte[] urowidBytes = urowidStr.getBytes();
                          o = new ROWID(urowidBytes);
                        } else if (o instanceof byte[]) {
                              // Raw bytes are kept as hex text so the cell edits and binds as a
                              // string.
                              o = rawToHex((byte[])o);
                        }

                row.add(o);
            }

                      ResultSetTableModelBuffer rowBuffer =
                          new ResultSetTableModelBuffer(row);
                      rowBuffer.setRowId(rs.getString(1));
                      if (dataIntegrity) {
                          rowBuffer.setRowscn(rs.getString(2));
            }
            newRows.add(rowBuffer);
          }
              } catch (SQLException sqlEx) {
            Assert.printStackTrace(sqlEx);
              } catch (Exception ex) {
          }
        return newRows;
      }


      public void finished() {
                try {
                  Object result = get();
          if (result instanceof List) {
            List l = (List)result;
            int size = l.size();
            if (size > 0) rows.addAll(l);
                      // A short page means the cursor is done; with a page of 50 and 30 rows
                      // returned, _allFetched is set and getRowCount stops adding extra rows.
                      if (size < fetchSize) {
              _allFetched = true;
                          Log.status(Translate.translate("All Rows Fetched: ") +
                                           getRowCount());
            } else {
                          Log.status(Translate.translate("Fetched Rows: ") +
                                           getRowCount());
            }
            fireTableDataChanged();
          }
                } finally {
        wc.hide();
                    // Cleared in finally so a failed fetch does not block later fetch requests.
                    synchronized (LOCK) {
                      _worker = null;
                    }
                }
      }
    };

          _worker.start();
        }
    }

    /**
     * Until every row is fetched the count has 5 extra rows; the table asks for them, those reads
     * return null, and getValueAt starts the next fetch.
     */
    public int getRowCount() {
    int count = 0;
    if (_rows != null) {
      count = _rows.size();
            if (!_allFetched) {
                count += 5;
            }
    }
    return count;
  }

    /**
     * Used for the log only: the quoteIdentifier result, or quote() if it throws, and " null " for
     * null.
     */
    private String formatValue(Object value) {
      if (value == null) return " null ";
      try {
          return _db.quoteIdentifier(value.toString(), true);
      } catch (Exception ex) {
          return quote(value.toString());
      }
    }

  /**
   * Doubles single quotes and wraps the value in them; null gives an empty string, so a missing
   * ROWID or SCN logs as nothing after the equals sign.
   */
  private String quote(String value) {
  if (value == null) return "";

    String ret = value.replaceAll("'", "''");
    return "'" + ret + "'";
  }

    /**
     * Skips the hidden columns, so names and types start at the first data column, matching
     * getType(column - 1) and getRawColumnName(column - 1).
     */
    private void _createColumnNamesList() throws SQLException {

    ResultSetMetaData rsmd = _rs.getMetaData();
    int numCols = rsmd.getColumnCount();
    _colNames = new ArrayList(numCols - 1);
    int[] types = new int[numCols - _colOffset];
      int typeIdx = 0;
      for (int i = 1 + _colOffset; i <= numCols; i++) {

      _colNames.add(rsmd.getColumnLabel(i));
      types[typeIdx++] = rsmd.getColumnType(i);

    }

    setTypes(types);
  }


    /**
     * Selects each label of the plain query, double-quoted to keep its case, from _tablename,
     * after ROWID and, on Oracle10gR2 without skipSCN, ORA_ROWSCN. A table T with labels A and B
     * gives SELECT ROWID, ORA_ROWSCN,"A","B" FROM T. The plain query's labels must therefore be
     * columns of _tablename.
     */
    private void _buildModifiedSql(boolean skipSCN) throws SQLException {
        ResultSetMetaData rsmd = null;
        boolean skipRowID = false;
        StringBuffer modSql = new StringBuffer("SELECT ");
        _dataIntegrity = false;

        // Without ROWID there is no SCN either.
        if (_isExternalTable && !(_db instanceof Oracle10gR2)) {
            // external tables have no ROWID
            skipRowID = true;
            skipSCN = true;
        }
        if (!skipRowID) {modSql.append("ROWID,");
                        _colOffset = 1;
        }
        if (_db instanceof Oracle10gR2 && !skipSCN) {
            modSql.append(" ORA_ROWSCN,");
            _colOffset = 2;
            _dataIntegrity = true;
        }

        rsmd = _rs.getMetaData();
        int numCols = rsmd.getColumnCount();

        for (int i = 1; i <= numCols; i++) {
            modSql.append("\"" + rsmd.getColumnLabel(i) + "\"");
            int type = rsmd.getColumnType(i);
            // Columns of type OTHER are concatenated with '' so they are
            // fetched as character data.
            if (type == java.sql.Types.OTHER) {
                // A column named X becomes "X" ||''  "X", keeping its label.
                modSql.append(" ||''  \"" + rsmd.getColumnLabel(i) + "\"");
            }
            if (i != numCols)
                modSql.append(",");
            Assert.println("Type:" + type);
        }
        modSql.append(" FROM " + _tablename);
        // Add any where or order by details
        if (_whereClause != null && _whereClause.length() > 0) {
            modSql.append(" WHERE " + _whereClause);
        }
        if (_orderByClause != null && _orderByClause.length() > 0) {
            modSql.append(" ORDER BY " + _orderByClause);
        }

        // Put the new sql in place to be used for queries during execution
        _modifiedSql = modSql.toString();


    }

  /**
   * Reads the row's current ORA_ROWSCN by ROWID; a failure or missing row is ignored and the
   * buffer keeps the SCN it had.
   */
  private void selectRowscn(ResultSetTableModelBuffer rowBuffer) {

    String rowscnSql =
      "SELECT ORA_ROWSCN FROM " + _tablename + " WHERE ROWID = ?";

    ResultSet rs = null;
    PreparedStatement prepRowscn = null;

    try {
      // Prepare the statement with binds for values
      prepRowscn = _conn.prepareStatement(rowscnSql);

      // Bind the row id
      prepRowscn.setString(1, rowBuffer.getRowId());
      // Exec the query and read the rowscn
      rs = prepRowscn.executeQuery();
      if (rs.next()) {
        rowBuffer.setRowscn(rs.getString(1));
      }
    } catch (SQLException ex) {} finally {
      try {
        if (rs != null)
          rs.close();
      } catch (SQLException ex) {}
      try {
        if (prepRowscn != null)
          prepRowscn.close();
      } catch (SQLException ex) {}
    }
  }

    // Maps the model column index to the column name, for a column the view shows
    public String getColumnDBName(int column) {
            // Returns null for column 0 and for a model column that is not in the column model
            // given to setColumnModel.
            int viewIndex = -1;
            for (int col = 0; col < getColumnCount(); col++) {
                if (_tabColModel.getColumn(col).getModelIndex() == column) {
                    viewIndex = col;
                    break;
                }
            }
            if (column > 0 && viewIndex != -1) {
                return getRawColumnName(column - 1);
            } else {
                return null;
            }
    }

    /**
     * Takes a 0-based index into the data columns, that is, the model column minus 1.
     */
    public String getRawColumnName(int column) {
        return (String)_colNames.get(column);
    }

    // return the border for the row count column
    public Border getRowCountBorder(int row, int column) {

      // Red marks a deleted row and blue a changed row in column 0; green marks the other cells of
      // changed or new rows, and column 0 of a row that is new but not changed.
      Object rowObj = _rows.size() > row? _rows.get(row): null;
      Border ret = null;
      if (rowObj != null && rowObj instanceof ResultSetTableModelBuffer) {
        ResultSetTableModelBuffer rowBuffer =
          (ResultSetTableModelBuffer)rowObj;
        if (column == 0 && rowBuffer.getDeleted()) {
          ret = BorderFactory.createEtchedBorder(Color.RED, Color.BLACK);
        } else if (column == 0 && rowBuffer.getChanged()) {
          ret =
              BorderFactory.createEtchedBorder(Color.BLUE, Color.BLACK);
        } else if (rowBuffer.getChanged() || rowBuffer.getNew()) {
          ret =
              BorderFactory.createEtchedBorder(Color.GREEN, Color.BLACK);
        }
      }
      return ret;
    }

    @Override
    public String getSQL() {
        // strip the internal ROWID and ORA_ROWSCN columns
        if (_modifiedSql != null) {
            // Removes each occurrence of the text anywhere in the statement, so SELECT ROWID,
            // ORA_ROWSCN,"A" FROM T becomes SELECT  "A" FROM T; null before open() builds the
            // query.
            return _modifiedSql.replaceAll("ROWID,", "").replaceAll("ORA_ROWSCN,", "");
        } else {
            return null;
    }
    }


    /**
     * Must be set before any save, since insert, update and delete statements take their column
     * names from getColumnDBName.
     */
    public void setColumnModel(TableColumnModel columnModel) {
        _tabColModel = columnModel;
    }

}
