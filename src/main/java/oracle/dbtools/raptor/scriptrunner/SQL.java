/*
 * Runs one script command on the inherited connection and reports the result to the inherited
 * output. The path is chosen by the command's results type or statement id: an update with a row
 * count, a query written to the output stream, a commit, a rollback, or a plain execute with a
 * success or warning message. A SQL failure is reported with the command's start line, plus line
 * and column when the database gives an error offset. It then calls doWhenever(true), while an I/O
 * failure calls doWhenever(false).
 */
package oracle.dbtools.raptor.scriptrunner;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetFormatter;
import oracle.dbtools.raptor.utils.NLSUtils;
import oracle.dbtools.raptor.utils.Translate;
import oracle.dbtools.util.Debug;

public class SQL extends SQLCommandRunner 
{

  public SQL(SQLCommand cmd, BufferedOutputStream out) {
    super(cmd, out);
  }
  /**
   * The null results-type check comes first so the later equals calls cannot fail on null.
   * Statement ids "21" and "68" are tested before type "3", so a command with type "3" and id "21"
   * commits instead of executing.
   */
  public void run() {
    try {
      Debug.debug(cmd);
      if (cmd.getResultsType() == null)
      {
        execute(true);
      }
      else if (cmd.getResultsType().equals("2")) {
        reportDML(cmd.getStmtId() , processDML());
      }
      else if (cmd.getResultsType().equals("1")) {
        executeQuery();
      }
      else if (cmd.getStmtId().equals("21")){
        conn.commit();
        report(Translate.translate("commited"));
      }
      else if (cmd.getStmtId().equals("68")){
        conn.rollback();
        report(Translate.translate("rolledback"));
      }
      else if (cmd.getResultsType().equals("3")) {
        // Passing false suppresses execute's own success message, because reportThreeWord reports
        // the statement instead.
        execute(false);
        reportThreeWord();
      }
      else{
          Debug.error("else in SQL was reached with " +cmd);
          execute(true);
      }
      
    }catch (SQLException se) {
      boolean defaultErrorHandling = true;
      StringBuffer sb = new StringBuffer();
      // A position-aware message is tried only for queries and the listed statement ids, and never
      // when the original text starts with DESC in any letter case.
      if ((cmd.getResultsType() != null &&cmd.getResultsType().equals("1") ||
        cmd.getStmtId().equals("48") ||cmd.getStmtId().equals("88")||
        cmd.getStmtId().equals("31") || cmd.getStmtId().equals("72")||
        cmd.getStmtId().equals("51") || cmd.getStmtId().equals("92"))
        && !cmd.getSQLOrig().toUpperCase().startsWith("DESC") 
        )
      {
        int offset = DBUtil.getInstance().getErrorOffset(conn, cmd.getSql());
        // A negative offset means no position is known, so the default message below is used.
        if(offset >=0 ) {
            String[] lines = cmd.getSql().substring(0,offset).split("\n");
            int col = lines[lines.length -1 ].length();
            int line = lines.length;
            // Adding one to startLine gives the line number shown to the user.
            Object[] oarray = new Object[] {new Integer(cmd.startLine +1),  cmd.getSql(), new Integer(line), new Integer(col),ScriptRunnerDbArb.format(23, se.getMessage())};
            report(ScriptRunnerDbArb.format(39, oarray  ));
            defaultErrorHandling = false;
        }
      }
      if(defaultErrorHandling) {
          report(ScriptRunnerDbArb.format(16, new Integer( cmd.startLine +1 ), cmd.getSQLOrig(), ScriptRunnerDbArb.format(23, se.getMessage())));
      }
      doWhenever(true);      
      
    }
    catch (IOException ioe) {
      report(ScriptRunnerDbArb.format(16, new Integer( cmd.startLine +1 ), cmd.getSQLOrig(), ScriptRunnerDbArb.format(15, ioe.getMessage())));
      doWhenever(false);
    }
  }

  /**
   * Ids "48", "88", "31" and "51" select the translated inserted, updated, deleted or merged text.
   * For example, num 3 with id "88" reports "3" followed by the translated words for rows and
   * updated.
   */
  public void reportDML(String dmlType, int num) throws IOException
  {
     String action =  null;   
     if (dmlType.equals("48")){
         action = Translate.translate("inserted");
     }
     else if (dmlType.equals("88")){
         action = Translate.translate("updated");
     }
     else if (dmlType.equals("31")){
         action = Translate.translate("deleted");
     }
     else if (dmlType.equals("51")){
         action = Translate.translate("merged");
     }
     action = num + " " + Translate.translate("rows") + " " + action;
     report(action);
  }  
  
  /**
   * Escape processing is off so brace escape syntax in the SQL reaches the database as written.
   * The statement is closed on both the error and normal paths.
   */
  public int processDML() throws SQLException {
    int rowsEffected;
    try {
      stmt = conn.prepareStatement(cmd.getSql());
      stmt.setEscapeProcessing(false);
      dbUtil.bind(stmt,cmd.getBinds());
      rowsEffected = stmt.executeUpdate();
    }
    catch (SQLException se) {
      if (stmt != null)
        stmt.close();
      throw se;
    }
    finally {
      if (stmt != null)
        stmt.close();
    }
    return rowsEffected;
  }
    
  /**
   * Output format comes from a marker comment in the SQL, checked as html, then csv, then xml,
   * with SQL*Plus-style text as the default. Because the test is indexOf > 0, a marker at the very
   * start of the text is not recognized. The row count reported comes from the formatter.
   */
  public void executeQuery() throws SQLException, IOException {
    ResultSet rset = null;
    try {
      stmt = conn.prepareStatement(cmd.getSql());
      stmt.setEscapeProcessing(false);
      dbUtil.bind(stmt,cmd.getBinds());
      rset = stmt.executeQuery();
      ResultSetFormatter rFormat = new ResultSetFormatter();
      int cnt;
      if (cmd.getSql().indexOf("/*html*/") > 0)
          cnt = rFormat.rset2html(rset, out);
      else if (cmd.getSql().indexOf("/*csv*/") > 0)
          cnt = rFormat.rset2csv(rset, out);
      else if (cmd.getSql().indexOf("/*xml*/") > 0){
          cnt = rFormat.rset2xml(rset, out);}
      else
          cnt = rFormat.rset2sqlplus(rset, out);
      report("\n" +cnt  + " " + Translate.translate("rows_selected") +"\n");
      rset.close();
      stmt.close();
    }
      
    catch (SQLException se) {
      if (stmt != null)
        stmt.close();  
      if (rset != null)
        rset.close();
      throw se;
    }
    finally {
      if (stmt != null)
        stmt.close();
    }
  }
  
  /**
   * Builds the statement label for messages from the first two words, or four when the second and
   * third are "or replace". For example, "create or replace procedure p" gives "create or replace
   * procedure". Splitting on single whitespace characters means "drop  table" gives "drop " plus
   * an empty token.
   */
  private String firstTwo(String command){
      String retVal = "";
      String stringArray[] = command.trim().split("[ \t\n\r]");
      if (stringArray!= null){
          if (stringArray.length > 0){
              retVal = stringArray[0];
          }
          if (stringArray.length > 1){
              if (stringArray[1].equalsIgnoreCase("or") && 
                  stringArray[2].equalsIgnoreCase("replace")){
              retVal = retVal +" " + stringArray[1] + " " + stringArray[2] + " " + stringArray[3];
              }
              else
              {
                  retVal = retVal + " " + stringArray[1];
              }
          }
      }
     return retVal;
  }
  
  /**
   * When status is true and there are no warnings, a success message is reported. Warnings are
   * always reported, whatever status is, with each warning message in the chain appended on its
   * own line.
   */
  public void execute(boolean status) throws SQLException,IOException {
    try {
      st = conn.createStatement();
      st.setEscapeProcessing(false);
      st.execute(cmd.getSql().trim());
      
      // Matches a lower-cased " set nls" after the first character, as in ALTER SESSION SET
      // NLS_..., and then reloads the NLS settings from the connection.
      if (cmd.getSql().toLowerCase().indexOf(" set nls")> 0){
        NLSUtils.populateNLS(conn);
      }
      SQLWarning warn = st.getWarnings();
      if (warn == null && status)
        report(ScriptRunnerDbArb.format(24, firstTwo(cmd.getSql())));
      else if (warn != null) {
        String warnText = ScriptRunnerDbArb.format(22, firstTwo(cmd.getSql()));
        for(;warn != null ;warn = warn.getNextWarning())
          warnText += "\n" + ScriptRunnerDbArb.format(12, warn.getMessage());
        report(ScriptRunnerDbArb.format(16, new Integer(cmd.startLine + 1), cmd.getSQLOrig(), warnText));
      }
    }
    catch (SQLException se) {
   //when finished executing closing the statement will close the resultset
   if (st != null)
        st.close();
   throw se;
    }
    finally {
      if (st != null)
        st.close();
    }
  }
  public void reportObjectAction()
  {
  }
  
  /**
   * Expects at least three whitespace-separated tokens in the SQL and reports them as the
   * statement label.
   */
  public void reportThreeWord()
  {
    String[] tokens = null;
    tokens = cmd.getSql().split("[ \n\r\t]");
    report(ScriptRunnerDbArb.format(24,tokens[0] +" " + tokens[1] + " " + tokens[2]));
  }
}
