/*
 * Base class for exporting result rows. It gathers column names and display widths, then walks the
 * rows from a ResultSet or a JTable model and hands each cell to subclass hooks. print calls start
 * once, then startRow, printColumn for each column and endRow for each row, and finally end. A
 * formatter is built from a live ResultSet, from a connection name plus SQL that it runs itself,
 * or from a JTable. printWithDialog runs print on a cancellable progress runner, and cancelling
 * sets a flag that the row loops check between rows.
 */
package oracle.dbtools.raptor.format;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.controls.IProgressFeedback;
import oracle.dbtools.raptor.models.ResultSetTableModel;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.raptor.utils.Log;
import oracle.dbtools.raptor.utils.NLSUtils;
import oracle.dbtools.raptor.utils.Translate;
import oracle.ide.dialogs.ProgressException;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.ide.net.DefaultURLFilter;
import oracle.ide.net.URLFilter;
import oracle.jdbc.OracleResultSet;
import oracle.sql.DATE;

public abstract class ResultsFormatter {
  /**
   * File filters for the export types; their descriptions are translated once, when the class
   * loads.
   */
  public static final URLFilter SQL_FILTER = new DefaultURLFilter( Translate.translate("SQL File"), ".sql" );
  public static final URLFilter CSV_FILTER = new DefaultURLFilter( Translate.translate("CSV File"), ".csv" );
  public static final URLFilter XML_FILTER = new DefaultURLFilter( Translate.translate("XML File"), ".xml" );
  public static final URLFilter LDR_FILTER = new DefaultURLFilter( Translate.translate("SQL Loader File"), ".ldr" );
  public static final URLFilter TXT_FILTER = new DefaultURLFilter( Translate.translate("Text File"), ".txt" );
  
  public static final int SQLPLUS = 0;
  public static final int CSV     = 1;
  public static final int XML     = 2;
  public static final int HTML    = 3;
  public static final int INSERT  = 4;
  public static final int LOADER  = 5;
  public static final int TEXT    = 6;

  protected int _format;
  protected OutputStreamWriter _out;
  /**
   * Per-column display widths. On the query path index 0 stays unused and date, time and timestamp
   * columns get a fixed 25.
   */
  protected int[] _colSizes;
  /**
   * On the query path index 0 holds an empty placeholder, so index i matches JDBC column i. On the
   * JTable path there is no placeholder.
   */
  protected ArrayList<String> _colNames;
  protected JTable _table;
  protected IProgressFeedback _feedback;
  private String _conn;
  private String _sql;
  private ResultSet _rs;
  /**
   * Read from the result set's statement and used for the column count in printSQL.
   */
  private ResultSetMetaData _meta;
  /**
   * A value of -1 makes the row-limit tests in printResultSet pass.
   */
  private int _max_rows_allowed=-1;
  protected String _nullValue = "";

  //Allows us to interrupt the run
  private volatile boolean _interrupt = false;
  
  public abstract void start()throws IOException;
  public abstract void startRow() throws IOException;
  public abstract void printColumn( Object col, int idx) throws IOException;
  public abstract void endRow() throws IOException;
  public abstract void end() throws IOException;
    
  /**
   * Headers are read here at construction, so the result set's statement must still be open.
   */
  public ResultsFormatter( ResultSet rs, OutputStreamWriter out ) {
    _rs = rs;
    _out = out;
    setRSHeaders(rs);
  }
  
  public ResultsFormatter( JTable table, OutputStreamWriter out ) {
    _table = table;
    _out = out;
    setJTableHeaders();
  }
  
  /**
   * The SQL runs during construction through DBUtil to read the headers; printSQL later closes
   * that statement and its result set.
   */
  public ResultsFormatter( String conn, String sql, OutputStreamWriter out ) {
    _sql = sql;
    _conn = conn;
    _out = out;
    setSQLHeaders();
  }

  private void setRSHeaders(ResultSet rs){
    _rs = rs;
    setSQLHeaders();
  }
  
  private void setSQLHeaders(){
    //Get Column Headers
    _colNames = new ArrayList<String>();
    //This is to allow the 0 and ends up with being the # of entries
    _colNames.add( "" );
      
    // A query is run only when no result set was supplied and both the connection name and the SQL
    // are set.
    if(_rs == null && _conn != null && _sql != null)
      _rs = DBUtil.getInstance().executeQuery(_conn,_sql, (ArrayList)null);

    try{
      // The statement must be a PreparedStatement, because the metadata is read from it through a
      // cast.
      _meta = ((PreparedStatement)_rs.getStatement()).getMetaData();
      
      //Now determine column sizes for viewing evenness
      _colSizes = new int[_meta.getColumnCount() + 1];
            
      // Metadata column i goes to _colNames at index i. Its width is 25 for date and time types
      // and the name length otherwise, so SALARY gives 6.
      for( int i = 1; i < _meta.getColumnCount()+1; i++ ){
        _colNames.add( _meta.getColumnName(i) );
        
        //set date fields
        if( _meta.getColumnType(i) == Types.DATE ||
            _meta.getColumnType(i) == Types.TIME ||
            _meta.getColumnType(i) == Types.TIMESTAMP )
          _colSizes[i] = 25;
        else
          _colSizes[i] = _meta.getColumnName(i).length();
      }
      
    }
    catch(SQLException e){
      // On failure the error is reported and the headers are left only partly filled.
      ExceptionHandler.handleException(e);
    }
  }
  
  /**
   * Builds one name per model column, starting at index 0, with the array sized to the model's
   * column count.
   */
  public void setJTableHeaders(){
    //Get table Headers
    _colNames = new ArrayList<String>();
        
    int colCnt = _table.getModel().getColumnCount();
    _colSizes = new int[ colCnt ];
    ResultSetTableModel model = (_table.getModel() instanceof ResultSetTableModel ?
         (ResultSetTableModel)_table.getModel() : 
         null);

    // Index 0 starts at 25 for a ResultSetTableModel, and the loop may overwrite it.
    if(model != null)
      _colSizes[0] = 25;
    
    for(int i=0;i<colCnt;i++){
      if(model != null){
        //Having the colSizes and types[] correct is dependant on resultInfo
        if(model.getTypes().length >= colCnt ){
          // Date and time types get 25. Other columns take the larger of the model width and the
          // header length, so a width of 3 with header NAME gives 4.
          if( model.getTypes()[i] == Types.DATE ||
          model.getTypes()[i] == Types.TIME || 
          model.getTypes()[i] == Types.TIMESTAMP )
            _colSizes[i] = 25;
          else
            if(((ResultSetTableModel) _table.getModel()).getColSizes()[i] < _table.getModel().getColumnName(i).length())
              _colSizes[i] = _table.getModel().getColumnName(i).length();
            else
              _colSizes[i] = ((ResultSetTableModel) _table.getModel()).getColSizes()[i];
        }
      }else{
        _colSizes[i] = _table.getModel().getColumnName( i ).length();
        
      }
      String name = _table.getModel().getColumnName(i);
      _colNames.add(name);
    }
    
  }

  /**
   * Redirects the output to out and then prints.
   */
  public void print(OutputStreamWriter out){
    _out = out;
    print();
  }

  public void printWithDialog(){

    final ResultsFormatter finalFormatter = this;
    // The writer is captured now, so calling setOut later does not change where the runner writes.
    // doWork closes this writer after printing.
    final OutputStreamWriter out = _out;
    ProgressRunnable runner = new ProgressRunnable() {

        // Sets the interrupt flag, so the current row loop stops before its next row.
        protected void doCancel() {
          super.doCancel();
          finalFormatter.interrupt();
        }

        protected Object doWork() throws Exception {
          finalFormatter.print();
          out.close();
          return null;
        }
      };
      
      // Progress messages from log go to the status bar through Log.status.
      IProgressFeedback feedback = new IProgressFeedback(){
        public void feedback(String s){
          Log.status(s);
        }
      };
      
      finalFormatter.setFeedback(feedback);
      
      runner.setTitle(Translate.translate("Exporting..."));
      runner.setCancelable(true);
      try{
        // A ProgressException is only printed and does not reach the caller.
        runner.start(true);
      }
      catch(ProgressException e){
        e.printStackTrace();
      }
  }
    
  /**
   * Chooses the row source. A result set, whether given or queried, comes first; otherwise a
   * ResultSetTableModel goes through printResultSetTableModel and any other model through
   * printTable. Returns that path's row count, or 0 when an exception is handled here.
   */
  public int print(){
    int ret=0;
    try{
      if(_rs != null)
          ret = printSQL();
      else
        if(_table.getModel() instanceof ResultSetTableModel)
          ret = printResultSetTableModel();
        else
          ret = printTable();
      // Flushes so buffered text reaches the stream even when the caller keeps it open.
      if(_out != null)     
        _out.flush();
    }
    catch(Exception e){
      ExceptionHandler.handleException(e);
    }
    
    return ret;
  }
  
  public int printSQL() throws IOException{
    int ret=0;
    start();
    try{
      // The flag is tested after next(), so on cancel one row has been fetched but is not printed.
      while(_rs.next() && !_interrupt){      
 
        // Need to do a log of some sort
        log(Translate.translate("Row:" + _rs.getRow()));
        startRow();
      
        // JDBC columns are 1-based, so column ii+1 is passed as index ii+1 and index 0 never
        // reaches printColumn on this path.
        for(int ii=0;ii<_meta.getColumnCount();ii++){
          printColumn( _rs.getObject( ii+1 ), ii+1);
        }
        endRow();
        // ret ends as the number of the last printed row.
        ret=_rs.getRow();
      }   
      
    }
    catch (SQLException e){
      ExceptionHandler.handleException(e);
    }
    catch (IOException e){
      ExceptionHandler.handleException(e);
    }
    finally{
      // A query this formatter ran itself from a connection name and SQL text is closed here.
      if(_conn != null){
        try{_rs.getStatement().close();}catch (SQLException e) {}
        try{_rs.close();}catch (SQLException e) {}
      }
    }
    // end still runs after a handled SQLException, so the output structure is closed.
    end();
    return ret;
  }
  
  public int printResultSetTableModel() throws Exception{
    
    // When the model has fetched every row, printing goes through the model. Otherwise a copy of
    // its result set is printed, so the rest of the rows get fetched.
    ResultSetTableModel model = (ResultSetTableModel)_table.getModel();
    _rs = model.getResultSet();
    if(model.allFetched()){
      return printTable();
    }else{
      // Follow the print results print instead
      _rs = model.getResultSetCopy();
      return printResultSet();
    }
   
  }
  
  public int printResultSet() throws IOException{
    int ret=0;
    try{
      start();
      int i=0;
      // Fetches 100 rows per round trip.
      _rs.setFetchSize(100);
      while(_rs.next() && !_interrupt && (_max_rows_allowed==-1 || _max_rows_allowed <= _rs.getRow())){
        
        // Need to do a log of some sort
        log(Translate.translate("Row:" + _rs.getRow()));
        startRow();
        // Index 0 receives the row number, which subclasses skip or print.
        printColumn( _rs.getRow(), 0 );
        for(i=1;i<=_colNames.size()-1;i++){
          // The values are read as Oracle objects, so the result set must be an OracleResultSet.
          printColumn( getValue(((OracleResultSet)_rs).getOracleObject( i )), i );
        }
        endRow();
        ret=_rs.getRow();
      }
      end();
      if(_max_rows_allowed!=-1 && _max_rows_allowed <= ret)
        write("Only "+_max_rows_allowed+" rows currently supported in a script results"); // Really need a translate string and c_type specific
    }
    catch(SQLException se){
      ExceptionHandler.handleException(se);
    }
    finally{
      // The statement and result set are closed here on every exit, including a copy obtained from
      // the table model.
      try{_rs.getStatement().close();}catch (SQLException e) {}
      try{_rs.close();}catch (SQLException e) {}
    }
    return ret;
  }

  
  public int printTable() throws IOException{
    

    // Rows and columns come straight from the model, and column ii is passed as index ii, so model
    // column 0 arrives at index 0.
    AbstractTableModel model = (AbstractTableModel)_table.getModel();
    
    start();
    
    for(int i=0;i<model.getRowCount() && !_interrupt;i++){

      // Need to do a log of some sort
      log(Translate.translate("Row:" + i));
      startRow();
      
      for(int ii=0;ii<model.getColumnCount();ii++){
        printColumn( getValue(model.getValueAt(i,ii)), ii);
      }
      endRow();
    }
    end();
    // Returns the model's full row count, even when the loop was interrupted early.
    return model.getRowCount();
  }

  /**
   * Requires _out to be set before any print path runs.
   */
  protected void write(String s) throws IOException{
    _out.write(s);
  }
  
  protected void log(String s){
    if(_feedback != null)
      _feedback.feedback(s);
  }

  /**
   * Getters and Setters
   * @param headers
   */
  
  public void setHeaders(ArrayList<String> headers){
    // Replaces the list used by the hooks, so the new list should keep the same index layout.
    this._colNames = headers;
  }
  
  public OutputStreamWriter getOut(){
    return _out;
  }
  
  public void setOut(OutputStreamWriter out){
    this._out = out;
  }
  
  public JTable getTable(){
    return _table;
  }
  
  public void setTable(JTable table){
    this._table = table;
  }
  
  public IProgressFeedback getFeedback(){
    return _feedback;
  }
  
  public void setFeedback(IProgressFeedback feedback){
    this._feedback = feedback;
  }
  
  public void interrupt(){
    _interrupt = true;
  }
  
  /**
   * Without a result set the values pass through unchanged. With one, NLSUtils converts them using
   * the statement's connection, and any failure returns the original object.
   */
  protected Object getValue(Object obj){
    try{
      if (_rs == null)
        return obj;
      return NLSUtils.getValue(_rs.getStatement().getConnection(),obj);
    }catch(Exception e){
      return obj;
    }
  }

  /**
   * Takes a 1-based index. A ResultSetTableModel is asked for colIdx - 1 and a result set for
   * colIdx; the method returns -1 if neither source exists or the metadata lookup fails.
   */
  public int getDataType(int colIdx)
  {
    int ret=-1;
    try{
      if(_table != null && _table.getModel() instanceof ResultSetTableModel)
        ret = ((ResultSetTableModel)_table.getModel()).getType(colIdx - 1);
      else if(_rs != null)
        ret = _rs.getMetaData().getColumnType(colIdx);
    }
    catch(SQLException e){}
        
    return ret;
  }

  /**
   * With no table, the format comes from the result set's connection, and null is returned if that
   * lookup throws. With a table, the model must be a ResultSetTableModel.
   */
  public String getTimeStampFormat()
  {
    if (this._table == null)
    {
      try
      {
        return NLSUtils.getTimeStampFormat(_rs.getStatement().getConnection());
      }
      catch (SQLException e)
      {
        e.printStackTrace();
      }
    }
    else
      return NLSUtils.getTimeStampFormat(((ResultSetTableModel)_table.getModel()).getConn());
    return null;
    
  }
  
  /**
   * Follows the same source rules as getTimeStampFormat, here for timestamps with a time zone.
   */
  public String getTimeStampTZFormat()
  {
    if (this._table == null)
    {
      try
      {
        return NLSUtils.getTimeStampTZFormat(_rs.getStatement().getConnection());
      }
      catch (SQLException e)
      {
        e.printStackTrace();
      }
    }
    else
      return NLSUtils.getTimeStampTZFormat(((ResultSetTableModel)_table.getModel()).getConn());
    return null;
  }

  /**
   * Follows the same source rules as getTimeStampFormat; InsertFormatter writes plain quoted dates
   * when this returns null.
   */
  public String getDateFormat()
  {
    if (this._table == null)
    {
      try
      {
        return NLSUtils.getDateFormat(_rs.getStatement().getConnection());
      }
      catch (SQLException e)
      {
        e.printStackTrace();
      }
    }
    else      
      return NLSUtils.getDateFormat(((ResultSetTableModel)_table.getModel()).getConn());
    return null;
  }
  
  /**
   * Requires a ResultSetTableModel and an oracle.sql.DATE value. On SQLException it falls back to
   * toString.
   */
  public String getFormattedDATE(Object obj)
  {
    try
    {
      return NLSUtils.formatDate(((ResultSetTableModel)_table.getModel()).getConnName(), (DATE)obj );
    }
    catch (SQLException e)
    {
      return obj.toString();
    }
  }
  
  /**
   * Returns the live list, not a copy.
   */
  public ArrayList<String> getColumns(){
    return this._colNames;
  }
}
