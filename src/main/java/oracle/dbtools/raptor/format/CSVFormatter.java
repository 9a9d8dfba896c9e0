package oracle.dbtools.raptor.format;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.ResultSet;

import javax.swing.JTable;

public class CSVFormatter extends ResultsFormatter{
  public CSVFormatter( String conn, String sql, OutputStreamWriter out) {
    super( conn, sql, out );
  }
  
  public CSVFormatter( JTable table, OutputStreamWriter out) {
    super( table, out );
  }
  
  public CSVFormatter( ResultSet rset, OutputStreamWriter out) {
    super( rset, out );
  }
  
  public void start() throws IOException{
    // Index 0 of _colNames is a placeholder entry, so column names start at 1; the last name is
    // written without a trailing comma.
    for (int i = 1 ; i < _colNames.size() ; i++)
    {
       if (i > 0 && i < _colNames.size() -1)
          this.write("\"" + _colNames.get(i) + "\",");
       else
          this.write("\"" + _colNames.get(i) + "\"");
    }

    this.write("\n");
  }
  
  public void startRow() throws IOException{
    
  }
  
  /**
   * Every value is wrapped in double quotes, a double quote inside it is doubled, and null becomes
   * an empty quoted field.
   */
  public void printColumn( Object col, int idx) throws IOException{
    String colm = "";
    if( col != null)      
      colm = ",\"" + getValue( col ).toString().replace("\"", "\"\"") + "\"";  
    else
      colm = ",\"\"";
        
    // Index 0 carries the row number, not a data column, so it is skipped.
    if( idx == 0)
    return;
    
    // the first column drops the leading separator
    if (idx == 1)
      write("\"" + colm.substring(2));
    else
      write(colm);

  }
  
  public void endRow() throws IOException{
    this.write("\n");
  }
  
  public void end() throws IOException{
  }
  

}
