/*
 * Writes results as a SQL*Loader control file with the data inline. start emits a header that
 * truncates the named table, lists the fields from _colNames and ends with begindata. Each row
 * then follows as one line of comma-separated, double-quoted values, and a null value becomes an
 * empty quoted field.
 */
package oracle.dbtools.raptor.format;

import java.io.IOException;
import java.io.OutputStreamWriter;

import javax.swing.JTable;

public class LoaderFormatter extends ResultsFormatter{

  String tableName = null; 
  
  public LoaderFormatter( String conn, String sql, OutputStreamWriter out , String tName) {
    super( conn, sql, out );
    tableName = tName;
  }
  
  public LoaderFormatter( JTable table, OutputStreamWriter out, String tName) {
    super( table, out );
    tableName = tName;
  }
  
  public void start() throws IOException{
    write("LOAD DATA\n");
    write("INFILE *\n");
    write("Truncate\n");
    write("INTO TABLE \"" + tableName + "\"\n");
    write("FIELDS TERMINATED BY ',' optionally enclosed by '\"'\n");
    write("TRAILING NULLCOLS\n");
    write("(");
    // Field names start at index 1, past the placeholder, and the last name closes the
    // parenthesis. For example, ID and NAME give (ID, then NAME) on the next line.
    for (int i = 1; i < _colNames.size(); i++)
    {
      if (i == _colNames.size() -1)
        write(_colNames.get(i).toString() + ")\n");
      else
        write(_colNames.get(i).toString() + ",\n");
    }

    // INFILE * together with begindata makes the lines that follow in this same output the data
    // records.
    write("begindata\n");
  }
  
  public void startRow() throws IOException{
    
  }
  
  /**
   * Every value is written in double quotes and null becomes an empty quoted field; embedded
   * quotes are doubled by cleanString.
   */
  public void printColumn( Object col, int idx) throws IOException{
    String colm = "";
        
    // Index 0 holds a row number or the model's first column and is not loaded.
    if( idx == 0)
    return;
    
    if (col != null && idx == 1)
      colm = "\"" + cleanString(getValue(col).toString()) + "\"";
    else if (col == null && idx == 1)
      colm = "\"\"";
    else if (col != null && idx > 1)
      colm = ",\"" + cleanString(getValue(col).toString()) + "\"";
    else if (col == null && idx > 1)
      colm = ",\"\"";

    write(colm);

  }
  
  /**
   * Copies the string character by character, doubling each double quote.
   */
  public String cleanString(String str)
  {
    String newStr = "";
    Character ch;

    for (int i = 0; i < str.length(); i++)
    {
      ch = str.charAt(i);
      // Each character is appended first, and a double quote is then appended again, so a"b
      // becomes a""b.
      newStr += ch;
      if (ch == '"')
        newStr += ch;
    }
    return newStr;
  }
  
  public void endRow() throws IOException{
    // Each record ends with a newline.
    write("\n");
  }
  
  public void end() throws IOException{
  }
  

}
