/*
 * Presents the rows of an SQL query, read from an Oracle JDBC result set, as a Swing table model,
 * loading them in batches only when the table asks for rows. Column 0 shows a 1-based row number,
 * and the other columns come from the result-set metadata, minus the three link columns and any
 * caller-supplied skip columns. While rows remain, getRowCount reports more rows than are loaded,
 * so a getValueAt call past the loaded rows starts _fetchNext. That method runs a
 * ProgressRunnable, which reads the next batch under the static LOCK, appends it to _rows and
 * fires fireTableDataChanged on the event thread. If no result set was supplied, the first fetch
 * opens one from getSQL using the bind list or the bind map.
 */
package oracle.dbtools.raptor.models;

import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.raptor.utils.Log;
import oracle.dbtools.raptor.utils.Translate;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.jdbc.OracleResultSet;
import oracle.jdeveloper.cm.dt.CmUtil;
import oracle.jdeveloper.cm.dt.ConnectionArb;
import oracle.sql.ROWID;

public class ResultSetTableModel extends AbstractTableModel {
	/**
	 * Static, so every instance shares it; it guards result-set reads and the loaded-row check in
	 * getValueAt.
	 */
	protected static final Object LOCK = new Object();
	/**
	 * Hidden from display in every model; their values in each row build the drill-down URL for
	 * that row.
	 */
	private static final String LINK_COLS[] = {
		"SDEV_LINK_OWNER",
		"SDEV_LINK_NAME",
		"SDEV_LINK_TYPE"
	};

	protected volatile ProgressRunnable _runner;
	protected Connection _conn;
	protected String _sql;
	protected OracleResultSet _rs;
	/**
	 * Closed by _cleanup and close; the separate stmt field below holds the statement most
	 * recently prepared by openResultSet, which cancelStmt targets.
	 */
	private PreparedStatement _stmt;
	private Query _query = null; // only set by the constructor that takes a query object
	protected List _colNames;
	/**
	 * Each element is an ArrayList of one row's visible values, in _colNames order.
	 */
	protected List _rows;
	/**
	 * Set once a batch returns fewer rows than the fetch size; after that, _fetchNext returns at
	 * once.
	 */
	protected volatile boolean _allFetched;
	/**
	 * openResultSet binds from this list when it is non-null and uses _bindMap only otherwise.
	 */
	protected ArrayList _bindList = null; // bind variable values
	protected HashMap _bindMap = null; // bind variable values

	protected DBUtil _dbUtil = new DBUtil();
	protected Database _db;

	/**
	 * Indexed by visible column, without the row-number column; each width is the larger of the
	 * label's pixel width and the column's display size.
	 */
	private int[] _colSizes;
	private int[] _types;
	/**
	 * Used only to measure the pixel width of header text.
	 */
	private JLabel _label = new JLabel("");
	private boolean _runInThread = true;
	private boolean _translatedColNames = true;

	private boolean _verticalDisplay = false;

	private static final int FETCH_SIZE = 50;
	private final ArrayList<String> _skipCols = new ArrayList<String>();
	private String _whereClause;
	private String _orderByClause;
	/**
	 * While true, getValueAt starts no further fetch.
	 */
	private boolean _isRunning;
	private final ArrayList<URL> _drillUrls = new ArrayList<URL>();
	private String _connName;
	
	protected String _schemaName;
    protected boolean _isExternalTable  = false;
    protected String _tablename;
    private PreparedStatement stmt = null;
    private static final int MAX_RS_FETCHSIZE = 1000;

    /**
     * Cancels the statement last prepared by openResultSet and prints any failure without
     * rethrowing; with a supplied result set that was never reopened, stmt is null and nothing
     * happens.
     */
    public void cancelStmt(){
        if(stmt != null){
            try{
                stmt.cancel();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

	
	/**
	 * Performs no setup; the connection and SQL must be set, and init or open called, before use.
	 */
	public ResultSetTableModel() {
	}

	/**
	 * Clears the bind map so that openResultSet binds positionally.
	 */
	public ResultSetTableModel(Connection conn, ResultSet rs, String sql,
			ArrayList binds) {
		setBindList(binds);
		setBindMap(null);
		init(conn, rs, sql);
	}

	public ResultSetTableModel(Connection conn, ResultSet rs, Query query) {
		// The query's skip columns are set before init, so the first fetch already hides them.
		_query = query;
		setSkipCols(query.getSkipCols());
		setBindList(query.getBindValues());
		setBindMap(null);
		init(conn, rs, query.getSql());
	}

	public ResultSetTableModel(Connection conn, ResultSet rs, String sql,
			HashMap binds) {
		// Clears the bind list, because openResultSet would prefer a non-null list over this map.
		setBindMap(binds);
		setBindList(null);
		init(conn, rs, sql);
	}

	public ResultSetTableModel(Connection conn, ResultSet rs, String sql) {
		init(conn, rs, sql);
	}

	public ResultSetTableModel(Connection conn, ResultSet rs, String sql,
			Database db) {
		// Set before init; isExternalTable depends on it to quote identifiers.
		_db = db;
		init(conn, rs, sql);
	}

	/**
	 * Adds the link columns to the skip list before the first fetch reads it; when setSkipCols has
	 * already added them, they appear twice, which matching tolerates. It then keeps the given
	 * result set and, if its statement is a PreparedStatement, that statement too, and runs the
	 * first fetch through open.
	 */
	public void init(Connection conn, ResultSet rs, String sql) {
		for (String s : LINK_COLS) {
			_skipCols.add(s);
		}
		setConn(conn);
		setSql(sql);
		if (rs != null) {
			/*
			 * this may or may not be possible, so lets catch this exception and
			 * go without
			 */
			_rs = (OracleResultSet) rs;
			// A non-prepared statement or a driver error leaves _stmt null; close can still close
			// the statement through the result set.
			try {
				// this might fail, but we still want to work here
				_stmt = (PreparedStatement) rs.getStatement();
			} catch (SQLException ex) {
			} catch (ClassCastException e) {
			}
		}
		    // Takes everything after the first 14 characters, so "select * from emp" gives "emp";
		    // SQL shorter than 14 characters makes substring throw.
		    _tablename = _sql.substring(14,_sql.length());
		open();
		
	}

	/**
	 * Builds OWNER.TABLE_NAME strings, quoted through _db, for every external table the connection
	 * can see and matches tableName against them exactly, so the caller must pass the same quoted
	 * form. A query failure leaves the list partial, so the answer is then false unless the name
	 * was already read.
	 */
	protected boolean isExternalTable(String tableName) {
        String selectExtTab = "SELECT OWNER,TABLE_NAME FROM all_external_tables";
        ArrayList extTabList = new ArrayList();
        ResultSet rs = null;
        PreparedStatement prep = null;

        try {

            prep = _conn.prepareStatement(selectExtTab);

            /*
             * Always get the rows making a Database Call
             */
            rs = prep.executeQuery();

            while (rs.next()) {
                String extTab = _db.quoteIdentifier(rs.getString(1), true) + "." + _db.quoteIdentifier(rs.getString(2), true);
                extTabList.add(extTab);
            }
        } catch (SQLException ex) {
        } catch (DBException e) {
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (SQLException ex) {
            }

            try {
                if (prep != null) {
                    prep.close();
                }

            } catch (SQLException ex) {
            }

        }

        if(extTabList.contains(tableName)){
            return true;
        }
        else
            return false;

    }

	/**
	 * Appends the where and order-by clauses, adding the keyword when the clause lacks it: a where
	 * of "deptno = 10" on "select * from emp" gives "select * from emp where deptno = 10". The
	 * result then loses any trailing semicolon.
	 */
	public String getSQL() {
		final StringBuilder ret = new StringBuilder(_sql);
		if (_whereClause != null && _whereClause.trim().length() > 0) {
			if (!(_whereClause.trim().toLowerCase().indexOf("where") == 0)) {
				ret.append(" where ");
			}
			ret.append(_whereClause);
		}
		if (_orderByClause != null && _orderByClause.trim().length() > 0) {
			if (!(_orderByClause.trim().toLowerCase().indexOf("order by") == 0)) {
				ret.append(" order by  ");
			}
			ret.append(_orderByClause);
		}
		return _sanitizeOracleSQL(ret.toString());
	}

	/**
	 * Stores the prepared statement in stmt so cancelStmt can reach a running query; map binding
	 * also receives the unmodified SQL text.
	 */
	public ResultSet openResultSet() throws SQLException {
		Log.log("Opening:" + getSql());
		stmt = getConn().prepareStatement(getSQL());
		if (getBindList() != null) {
			_dbUtil.bind(stmt, getBindList());
		} else if (getBindMap() != null) {
			_dbUtil.bind(getSql(), stmt, getBindMap());
		}
        return stmt.executeQuery();
	}

	/**
	 * Records the connection name used for drill-down URLs and clears old URLs before the first
	 * batch adds new ones.
	 */
	public boolean open() {
		if (Connections.getInstance().getDatabase(_conn) != null) {
			_connName = Connections.getInstance().getDatabase(_conn).getConnectionName();
		}
		_drillUrls.clear();
		_fetchNext(_getFetchSize());
		fireTableStructureChanged();
		_setColWidths();
		return true;
	}

	/**
	 * Resetting _rows and _allFetched makes the next fetch start from an empty list; _stmt is not
	 * nulled here, and close does that.
	 */
	private void _cleanup() {
		_rows = null;
		_allFetched = false;
		try {
			if (_rs != null) {
				_rs.close();
			}
			_rs = null;
			if (_stmt != null) {
				_stmt.close();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Takes the statement from the result set before _cleanup nulls _rs, then closes it as well;
	 * when _rs is already null this does nothing.
	 */
	public boolean close() {
		if (_rs != null) {
			try {
				java.sql.Statement stmt = _rs.getStatement();
				_cleanup();
				if (stmt != null){
				stmt.close();
				}
				_stmt = null;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return true;
	}

	public void fetchAll() {
		if (_allFetched) {
			Log.status(Translate.translate("All_Rows_Fetched"));
			return;
		}
		// The read loop stops at the end of the result set, so this requests every remaining row
		// in one batch.
		_fetchNext(Integer.MAX_VALUE);
	}

	/**
	 * Writes two uppercase hex digits per byte, high nibble first: byte -1 becomes 255, nibbles 15
	 * and 15, giving "FF"; byte 10 gives "0A". An empty array gives "".
	 */
	String rawToHex(byte[] ba) {
		int length = ba.length;

		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < length; i++) {
			int n = (int) ba[i] & 0xff;
			int firstnibble = n >>> 4;
			sb.append(nibbletochar(firstnibble));
			int secondnibble = n & 0xf;
			sb.append(nibbletochar(secondnibble));
		}
		return sb.toString();
	}

	/**
	 * Values 0 to 9 become digits and 10 to 15 become A to F; any other value falls through to
	 * '0'.
	 */
	char nibbletochar(int nibble) {
		char localChar = '0';

		if (nibble < 10) {
			localChar = (char) ('0' + nibble);
		} else if (nibble == 10) {
			localChar = 'A';
		} else if (nibble == 11) {
			localChar = 'B';
		} else if (nibble == 12) {
			localChar = 'C';
		} else if (nibble == 13) {
			localChar = 'D';
		} else if (nibble == 14) {
			localChar = 'E';
		} else if (nibble == 15) {
			localChar = 'F';
		}
		return localChar;
	}

	/**
	 * Counts only rows actually held, without the padding that getRowCount adds.
	 */
	public int getLoadedCount() {
		int count = 0;
		if (_rows != null) {
			count = _rows.size();
		}
		return count;
	}

	public int getRowCount() {
		int count = 0;
		if (_rows != null) {
			count = _rows.size();
			// report extra rows so the table asks for them and triggers the next fetch
			if (!_allFetched) {
				// With 50 rows loaded and more pending, this reports 50 + 50 + 1 = 101.
				count += _getFetchSize() + 1;
			}
		}
		return count;
	}

	public int getColumnCount() {
		int realCount = (_colNames != null) ? _colNames.size() : 0;
		// The extra column is the row-number column at index 0.
		return realCount + 1;
	}

	/**
	 * Indexes _colNames directly, without the row-number offset and without translation.
	 */
	public String getRawColumnName(int column) {
		return (String) _colNames.get(column);
	}

	@Override
	public String getColumnName(int column) {
		if (column == 0) {
			// The row-number header text comes from a ConnectionArb string resource; data headers
			// are shifted down by one index.
			return ConnectionArb.getString(185);
		} else {
			if (!_translatedColNames) {
				return (String) _colNames.get(column - 1);
			} else {
				return _colNames != null ? Translate.translate((String) _colNames.get(column - 1)) : null;
			}
		}
	}

	/**
	 * A row past the loaded ones asks _fetchNext for the missing count, which is raised to at
	 * least the fetch size. With 50 rows loaded, row 60 asks for 10 rows and 50 are read. When the
	 * fetch runs on a worker thread, the row is usually not yet loaded and null is returned; the
	 * later data-changed event makes the table ask again.
	 */
	public Object getValueAt(int row, int column) {
		if (_rows != null) {
			boolean needMore = false;
			synchronized (LOCK) {
				if (row >= _rows.size() && !_isRunning) {
					needMore = true;
				}
			}
			if (needMore) {
				_fetchNext(row - _rows.size());
			}
			if (row < _rows.size()) {
				if (column == 0) {
					return new Integer((row + 1));
				} else {
					ArrayList rowList = (ArrayList) _rows.get(row);
					// Rows shorter than the column index yield null rather than throwing.
					if (rowList != null && rowList.size() > column - 1) {
						return rowList.get(column - 1);
					}
				}
			}
		}
		return null;
	}

	@Override
	public Class<?> getColumnClass(int column) {
		// Reading row 0 can itself start the first fetch; with no rows, or a null value, the class
		// is Object.
		Object obj = getValueAt(0, column);
		return obj != null ? obj.getClass() : Object.class;
	}

	// strips a trailing semicolon unless the statement ends a PL/SQL block
	protected static String _sanitizeOracleSQL(String sql) {
		String sqlStmt = sql.trim();

		String sqlStmtUp = sqlStmt.toUpperCase();

		// "select 1 from dual;" becomes "select 1 from dual", while "begin null; end;" keeps its
		// semicolon because the uppercased text ends in END;.
		if (sqlStmt.endsWith(";") && !sqlStmtUp.endsWith("END;")) {
			sqlStmt = sqlStmt.substring(0, sqlStmt.lastIndexOf(";"));
		}

		return sqlStmt;
	}

	/**
	 * Skip columns are matched case-insensitively against the column name, but the label is what
	 * is shown. The arrays are sized for all columns and only the first j slots are filled: with 5
	 * columns of which 3 are link columns, _colSizes has length 5 and only indexes 0 and 1 are
	 * set.
	 */
	private void _createColumnNamesList() throws SQLException {
		ResultSetMetaData rsmd = _rs.getMetaData();
		int numCols = rsmd.getColumnCount();
		boolean skipCol = false;
		_colNames = new ArrayList();
		if (_verticalDisplay) {
			// Vertical display always shows two text columns, Name and Value, with fixed widths of
			// 30 and 60.
			_types = new int[2];
			_colSizes = new int[2];
			_colNames.add(Translate.translate("Name"));
			_colNames.add(Translate.translate("Value"));
			_colSizes[0] = 30;
			_colSizes[1] = 60;
			_types[0] = Types.VARCHAR;
			_types[1] = Types.VARCHAR;
		} else {
			int labelW = 0;
			int colW = 0;
			final int[] types = new int[numCols];
			final int[] colSizes = new int[numCols];
			int j = 0;
			for (int i = 1; i <= numCols; i++) {
				skipCol = false;
				String columnName = rsmd.getColumnLabel(i);
				for (int ii = 0; (_skipCols != null) && (ii < _skipCols.size()); ii++) {
					if (_skipCols.get(ii).toUpperCase().equals(rsmd.getColumnName(i).toUpperCase())) {
						skipCol = true;
					}
				}
				if (skipCol == false) {
					_colNames.add(rsmd.getColumnLabel(i));
					_label.setText(rsmd.getColumnLabel(i));
					labelW = new Double(_label.getPreferredSize().getWidth()).intValue();
					colW = rsmd.getColumnDisplaySize(i);
					colSizes[j] = labelW > colW ? labelW : colW;
					types[j] = rsmd.getColumnType(i);
					j++;
				}
			}
			_types = types;
			_colSizes = colSizes;
		}
	}

	/**
	 * Swaps, rather than shifts, the entries at the two visible-column indexes in the types, sizes
	 * and names; in vertical display it does nothing.
	 */
	public void reorderColumnNamesList(int colMovedFrom, int colMovedTo) throws Exception {
		if (!_verticalDisplay) {
			if (_types != null) {
				int fromType = _types[colMovedFrom];
				_types[colMovedFrom] = _types[colMovedTo];
				_types[colMovedTo] = fromType;
			}
			if (_colSizes != null) {
				int fromSize = _colSizes[colMovedFrom];
				_colSizes[colMovedFrom] = _colSizes[colMovedTo];
				_colSizes[colMovedTo] = fromSize;
			}
			if (_colNames != null) {
				String fromName = (String) _colNames.get(colMovedFrom);
				_colNames.set(colMovedFrom, (String) _colNames.get(colMovedTo));
				_colNames.set(colMovedTo, fromName);
			}
		}
	}

	/**
	 * Discards the result of getColumnCount; as a protected method, subclasses can override this
	 * hook, which open calls after the first fetch.
	 */
	protected void _setColWidths() {
		getColumnCount();
	}

	/**
	 * Reads max(fetch size, fetchAtLeast) rows; the task opens the result set and builds the
	 * column list only on the first fetch, when _rs is still null.
	 */
	protected synchronized void _fetchNext(int fetchAtLeast) {
		if (_allFetched) {
			return;
		}

		final int fetchSize = _getFetchSize();
		if (_rows == null) {
			_rows = Collections.synchronizedList(new ArrayList());
		}
		// Captured so that the rows are appended to this list even if _cleanup replaces _rows
		// while the task runs.
		final List rows = _rows;
		int count = Math.max(fetchSize, fetchAtLeast);
		final List newRows = new ArrayList(fetchSize);

		_runner = new ProgressRunnable() {
			@Override
			@SuppressWarnings("unchecked")
			protected Object doWork() throws Exception {
				setRunning(true);
				int cnt = count;
				ArrayList row = null;
				synchronized (LOCK) {
					try {
						if (_rs == null) {
							_rs = (OracleResultSet) openResultSet();
							_stmt = stmt;
							_createColumnNamesList();
						}

						while ((cnt > 0) && _rs.next()) {
							if (_verticalDisplay) {
								// one name/value row per column
								for (int i = 1; i <= _rs.getMetaData().getColumnCount(); i++) {
									row = new ArrayList();
									row.add(_rs.getMetaData().getColumnName(i));
									Object o = _rs.getOracleObject(i);
									// Raw bytes become hex text, a ROWID in a Types.OTHER column
									// is rebuilt from its string form, and DATE columns are read
									// as Oracle DATE objects.
									if (o instanceof byte[]) {
										row.add(rawToHex((byte[]) o));
									} else if (_rs.getMetaData().getColumnType(i) == Types.OTHER &&
											o instanceof ROWID) {
										String urowidStr = _rs.getString(i);
										byte[] urowidBytes = urowidStr.getBytes();
										row.add(new ROWID(urowidBytes));
									} else if(_rs.getMetaData().getColumnType(i) == Types.DATE){
										row.add(_rs.getDATE(i));									
									} else {
										row.add(o);
									}
									newRows.add(row);
								}
								// This continue skips the drill-down URL, the status message and
								// the counter decrement, so in vertical display the loop reads
								// until the result set ends.
								continue;
							} else {
								row = new ArrayList();
								for (int i = 1; i <= _rs.getMetaData().getColumnCount(); i++) {
									boolean skipCol = false;
									for (int ii = 0; !skipCol && (_skipCols != null)
											&& (ii < _skipCols.size()); ii++) {
										if (_skipCols.get(ii).toUpperCase()
												.equals(_rs.getMetaData().getColumnName(i).toUpperCase()))
											skipCol = true;
									}
									if (!skipCol) {
										Object o = _rs.getOracleObject(i);
										if (o instanceof byte[]) {
											row.add(rawToHex((byte[]) o));
										} else if (_rs.getMetaData().getColumnType(i) == Types.OTHER &&
												o instanceof ROWID) {
											String urowidStr = _rs.getString(i);
											byte[] urowidBytes = urowidStr.getBytes();
											row.add(new ROWID(urowidBytes));
										} else if(_rs.getMetaData().getColumnType(i) == Types.DATE){
										   row.add(_rs.getDATE(i));									
										} else {
											row.add(o);
										}
									}
								}
							}
							try {
								// add the drilldown url
					            String name = _rs.getString("SDEV_LINK_NAME");
					            String owner = _rs.getString("SDEV_LINK_OWNER");
					            String type = _rs.getString("SDEV_LINK_TYPE");
					            if ("PACKAGE BODY".equals(type)) {
					                type = "PACKAGE/Body";
					            }
					            _drillUrls.add(CmUtil.getNodeURL(_connName, null, owner, type, name));
					        } catch (SQLException e) {
					        }

					        Log.status(Translate.translate("Fetched Rows:") + (getLoadedCount() + newRows.size()));
							newRows.add(row);
							cnt--;
							// Sleeps one millisecond every 100 rows, letting other threads run
							// during large fetches.
							if (cnt % 100 == 0) {
								Thread.sleep(1);
							}
						}
					} catch (SQLException sqlException) {
						// The error is shown on the event thread, together with the error position
						// the connection reports for the SQL.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								int offset = DBUtil.getInstance().getErrorOffset(_conn, _sql);
								ExceptionHandler.handleException(sqlException, _sql, offset);
							}
						});
					} catch (Exception ex) {
					}

					int size = newRows.size();
					if (size > 0) {
						rows.addAll(newRows);
					}

					// With a fetch size of 50, a batch that reads 30 rows marks the result as
					// fully fetched.
					if ((size < fetchSize) || _allFetched) {
						_allFetched = true;
						Log.status(Translate.translate("All Rows Fetched: ") + getLoadedCount());
					} else {
						Log.status(Translate.translate("Fetched Rows: ") + getLoadedCount());
					}
				}
				setRunning(false);
				// The fetch may run on a worker thread; the table hears of its rows on the event thread.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						fireTableDataChanged();
					}
				});
				return null;
			}
		};

		try {
			_runner.setTitle("Running Query");
			_runner.setMessage("Fetching Results");
			// The thread flag decides both whether the fetch is cancelable and how the runner is
			// started.
			_runner.setCancelable(_runInThread);
			_runner.start(_runInThread);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Because _cleanup nulls _rs, the first fetch reopens the query through openResultSet,
	 * applying the current where, order-by and bind values.
	 */
	public void refresh() {
		_cleanup();
		open();
	}

	/**
	 * Used both as the batch size and as the padding in getRowCount, so an override changes both.
	 */
	protected int _getFetchSize() {
		return FETCH_SIZE;
	}

	@SuppressWarnings("unused")
	private String _getDataAsTabDelimitedText() {
		StringBuffer buf = new StringBuffer(getRowCount() * getColumnCount() * 20);

		try {
			Iterator colNamesIter = _colNames.iterator();
			boolean firstTime = true;

			while (colNamesIter.hasNext()) {
				if (!firstTime) {
					buf.append("\t");
				} else {
					firstTime = false;
				}
				Object o = colNamesIter.next();
				buf.append(o != null ? o.toString() : "");
			}
			buf.append("\n");
		} catch (Exception ex) {
		}

		try {
			Iterator rowsIter = _rows.iterator();
			while (rowsIter.hasNext()) {
				ArrayList curRow = (ArrayList) rowsIter.next();
				Iterator colIter = curRow.iterator();
				boolean firstTime = true;

				while (colIter.hasNext()) {
					if (!firstTime) {
						buf.append("\t");
					} else {
						firstTime = false;
					}
					Object o = colIter.next();
					buf.append(o != null ? o.toString() : "");
				}
				buf.append("\n");
			}
		} catch (Exception ex) {
		}

		return buf.toString();
	}

	/**
	 * Clamps to the range 1 to 1000: 0 gives 1, 5000 gives 1000, and 50 gives 50.
	 */
	private static int getRSFetchSize(int size) {
		return Math.max(Math.min(size, MAX_RS_FETCHSIZE), 1);
	}

	public int[] getColSizes() {
		return _colSizes;
	}

	public void setColSizes(int[] colSizes) {
		_colSizes = colSizes;
	}

	public int[] getTypes() {
		return _types;
	}

	public int getType(int column) {
		// The index is a visible column without the row-number offset; out-of-range indexes and
		// missing types give 0.
		return _types != null && _types.length > column ? _types[column] : 0;
	}

	public void setTypes(int[] types) {
		_types = types;
	}

	public Query getQuery() {
		return _query;
	}

	public boolean allFetched() {
		return _allFetched;
	}

	public ResultSet getResultSet() {
		return _rs;
	}

	public void setResultSet(OracleResultSet rs) {
		_rs = rs;
	}

	/**
	 * Runs the query again on a new statement; stmt then points at it, so cancelStmt targets this
	 * copy.
	 */
	public ResultSet getResultSetCopy() throws SQLException {
		return openResultSet();
	}

	public void setRunning(boolean running) {
		_isRunning = running;
	}

	public boolean getRunning() {
		return _isRunning;
	}

	/**
	 * Must be set before a fetch starts, since _fetchNext reads it when starting the runner.
	 */
	public void setThreaded(boolean thread) {
		_runInThread = thread;
	}

	public boolean getThreaded() {
		return _runInThread;
	}

	public void setTranslatedColNames(boolean _translatedColNames) {
		this._translatedColNames = _translatedColNames;
	}

	public boolean isTranslatedColNames() {

		return _translatedColNames;
	}

	public void setConn(Connection _conn) {
		this._conn = _conn;
	}

	public Connection getConn() {
		return _conn;
	}

	public void setSql(String _sql) {
		this._sql = _sql;
	}

	protected String getSql() {
		return _sql;
	}

	public void setBindList(ArrayList _bindList) {
		this._bindList = _bindList;
	}

	protected ArrayList getBindList() {
		return _bindList;
	}

	public void setBindMap(HashMap _bindMap) {
		this._bindMap = _bindMap;
	}

	protected HashMap getBindMap() {
		return _bindMap;
	}

	public boolean isVerticalDisplay() {
		return _verticalDisplay;
	}

	/**
	 * Takes effect only when the column list is next built, which happens when the result set is
	 * opened from the SQL.
	 */
	public void setVerticalDisplay(boolean display) {
		_verticalDisplay = display;
	}

	/**
	 * Returns the live list, so changes made through it affect the next column-list build and row
	 * reads.
	 */
	public ArrayList<String> getSkipCols() {
		return _skipCols;
	}

	/**
	 * Resets the list to the link columns and then adds the given ones; null adds nothing.
	 */
	public void setSkipCols(ArrayList<String> cols) {
		_skipCols.clear();
		for (String s : LINK_COLS) {
			_skipCols.add(s);
		}
		if (cols != null) {
			_skipCols.addAll(cols);
		}
	}

	/**
	 * Applied only when openResultSet opens the query, as on refresh.
	 */
	public void setWhere(String where) {
		this._whereClause = where;
	}

	public void setOrderBy(String orderBy) {
		_orderByClause = orderBy;
	}

	/**
	 * Returns the live list, which open clears before each first batch.
	 */
	public ArrayList<URL> getDrillUrls() {
		return _drillUrls;
	}

	public String getConnName() {
		return _connName;
	}

    public void setSchemaName(String schemaName){
       _schemaName = schemaName;
    }
    
    /**
     * Returns the stored flag, which starts false; it does not run the query of the overload that
     * takes a table name.
     */
    public boolean isExternalTable(){
        return _isExternalTable;
    }
}
