/*
 * Writes query or table results as a bare HTML table. start opens the html, body and table tags,
 * each row becomes a tr element with one td per column, and end closes the tags. Cell text is
 * converted by getValue and entity-escaped, and a null value gives an empty cell.
 */
package oracle.dbtools.raptor.format;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.ResultSet;

import javax.swing.JTable;

public class HTMLFormatter extends ResultsFormatter {
  /**
   * When true, which is the default, index 0 is skipped, because the base class passes a row
   * number or the table model's first column at that index.
   */
  private boolean _result=true;
  
  public HTMLFormatter( String conn, String sql, OutputStreamWriter out ) {
    super( conn, sql, out );
  }
  
  public HTMLFormatter( JTable table, OutputStreamWriter out ) {
    super( table, out );
  }    
  
  public HTMLFormatter( ResultSet rset, OutputStreamWriter out ) {
    super( rset, out );
  }
  
  public void start() throws IOException{
    write("<html><body><table>\n");
  }
  
  public void startRow() throws IOException{
    write("\t<tr>\n");
  }
  
  public void printColumn( Object col, int idx) throws IOException{
    if( idx == 0 && _result)
      return;
    
    write("<td>");
    if( col != null)
      write( escapeHtml( getValue( col ).toString() ) );
    write("</td>\n");
  }
  
  /**
   * Replaces the five HTML-special characters with entities, so a value cannot close a cell or
   * tag, e.g. a<b becomes a&lt;b.
   */
  private static String escapeHtml(String s){
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++){
      char c = s.charAt(i);
      switch (c){
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
  
  public void endRow() throws IOException{
    write("\t</tr>\n");
  }
  
  public void end() throws IOException{
    write("</table></body></html>");
  }
  
  /**
   * Passing false makes printColumn write the index-0 value as an ordinary cell.
   */
  public void setResult(boolean result){
    this._result = result;
  }
}
