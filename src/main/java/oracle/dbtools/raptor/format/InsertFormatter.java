/*
 * Turns each result row into one INSERT statement for the table name given at construction. start
 * writes a comment line naming the table, and startRow writes the statement prefix with the quoted
 * column names. printColumn appends one literal per column, choosing its form from the column's
 * JDBC type, and endRow closes the statement. Index 0 is skipped, index 1 is written without a
 * leading comma and later indexes are written with one.
 */
package oracle.dbtools.raptor.format;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import javax.swing.JTable;

public class InsertFormatter extends ResultsFormatter{


  /**
   * Set only by the constructors. It is written bare in the comment line and inside double quotes
   * in every statement.
   */
  String tableName = null; 
  
  public InsertFormatter( String conn, String sql, OutputStreamWriter out , String tName) {
    super( conn, sql, out );
    tableName = tName;
  }
  
  public InsertFormatter( JTable table, OutputStreamWriter out, String tName) {
    super( table, out );
    tableName = tName;
  }
  
  public void start() throws IOException{

    write("-- INSERTING into " + tableName);

    write("\n");
  }
  
  public void startRow() throws IOException{
    ArrayList<String> colNames = getColumns();
    String header = "";
    // The column list is rebuilt on every row from getColumns, starting at 1 to skip the
    // placeholder at index 0. For example, ID and NAME give "ID","NAME".
    for (int i = 1; i < colNames.size(); i++)
    {
     if (i > 1)
       header += ",\"" + colNames.get(i).toString() + "\"";
     else
       header += "\"" + colNames.get(i).toString() + "\"";
    }
    // For table EMP this writes Insert into "EMP" ("ID","NAME") values ( and the column literals
    // follow.
    write("Insert into \"" + tableName + "\" (" + header + ") values (");
    
  }
  
  public void printColumn( Object col, int idx) throws IOException{
    String colm = "";
        
    // Index 0 holds a row number or the model's first column and is not part of the statement.
    if( idx == 0)
      return;
    
      // This branch and the one for later indexes build the same literals; they differ only in the
      // leading comma. A null value becomes the keyword null.
      if (col != null && idx == 1)
      {
        // A DATE uses to_date with the session date format when getDateFormat returns one;
        // otherwise it becomes a plain quoted string.
        if(getDataType(idx) == java.sql.Types.DATE){
          if (getDateFormat() == null)
            colm = "'" + cleanString(col.toString()) + "'";
          else
            colm = "to_date('" + cleanString(col.toString()) + "','" + getDateFormat() + "')";
        }
        else if( getDataType( idx ) == java.sql.Types.DECIMAL ||
                 getDataType( idx ) == java.sql.Types.TINYINT ||
                 getDataType( idx ) == java.sql.Types.DOUBLE ||
                 getDataType( idx ) == java.sql.Types.FLOAT ||
                 getDataType( idx ) == java.sql.Types.INTEGER || 
                 getDataType( idx ) == java.sql.Types.NUMERIC ||
                 getDataType( idx ) == java.sql.Types.SMALLINT || 
                 getDataType( idx ) == java.sql.Types.REAL ||
                 getDataType( idx ) == java.sql.Types.BIGINT )
        {        
          // Numeric types are written without quotes, so 42 stays 42.
          colm = cleanString(col.toString());
        }
        else if(getDataType( idx ) == java.sql.Types.TIMESTAMP || 
                getDataType( idx ) == -102 )
        {
          // TIMESTAMP and type code -102 are wrapped in to_timestamp with the session timestamp
          // format. The text comes from getValue and does not pass through cleanString.
          colm = "to_timestamp('" + getValue( col ) + "','" + getTimeStampFormat() + "')";        
        }
        else if(getDataType( idx ) == -101 )
        {     
          // Type code -101 takes the same to_timestamp form.
          colm = "to_timestamp('" + getValue( col ) + "','" + getTimeStampFormat() + "')";
        }
        else
          colm = "'" + cleanString(col.toString()) + "'";     
      }
      else if (col == null && idx == 1)
        colm = "null";
      else if (col != null && idx > 1)
      {
        if(getDataType(idx) == java.sql.Types.DATE){
          if (getDateFormat() == null)
            colm = ",'" + cleanString(col.toString()) + "'";
          else
            colm = ",to_date('" + cleanString(col.toString()) + "','" + getDateFormat() + "')";
        }
        else if( getDataType( idx ) == java.sql.Types.DECIMAL ||
                 getDataType( idx ) == java.sql.Types.TINYINT ||
                 getDataType( idx ) == java.sql.Types.DOUBLE ||
                 getDataType( idx ) == java.sql.Types.FLOAT ||
                 getDataType( idx ) == java.sql.Types.INTEGER || 
                 getDataType( idx ) == java.sql.Types.NUMERIC ||
                 getDataType( idx ) == java.sql.Types.SMALLINT || 
                 getDataType( idx ) == java.sql.Types.REAL ||
                 getDataType( idx ) == java.sql.Types.BIGINT )
        {        
          colm =  "," + cleanString(col.toString());
        }
        else if(getDataType( idx ) == java.sql.Types.TIMESTAMP || 
                getDataType( idx ) == -102 )
        {
          colm = ",to_timestamp('" + getValue( col ) + "','" + getTimeStampFormat() + "')";
        }
        else if(getDataType( idx ) == -101 )
        {     
          colm = ",to_timestamp('" + getValue( col ) + "','" + getTimeStampFormat() + "')";
        }
        else
          colm = ",'" + cleanString(col.toString()) + "'";                
      }
      else if (col == null && idx > 1)
        colm = ",null";
    // Exactly one literal is written per column. For example, a null in column 2 gives ,null.
    write(colm);

  }
  
  /**
   * Doubles each single quote so the text can sit inside a SQL string literal. For example,
   * O'Brien becomes 'O''Brien' once the default branch wraps it in quotes.
   */
  public String cleanString(String str)
  {
    String newStr = "";
    Character ch;
    Character qt = '\'';
    for (int i = 0; i < str.length(); i++)
    {
      ch = str.charAt(i);
      if (ch.equals(qt))
      {  
        newStr += "''";
      }    
      else
        newStr += ch;
      
    }
    return newStr;
  }

  
  public void endRow() throws IOException{
    // Closes the values list and ends the statement with a semicolon and a newline.
    write(");\n");
  }
  
   /**
    * Nothing is written after the last row.
    */
   public void end() throws IOException{
  }

}
