/*
 * Splits a script, read line by line from a stream or a string, into an ordered list of SQLCommand
 * objects. Each command carries a statement class, id, runnable flag, optional results type, line
 * count and a zero-based start and end line. parse drives the work: getTop finds each statement's
 * first non-blank line, and the tables in SQLStatementTypes classify it by prefix or by first
 * word. A per-class loop then reads more lines until that class's terminator, using numberOfQuotes
 * so that terminators inside quotes and comments are ignored. numberOfQuotes keeps its scan
 * position in the state and quoteString fields, so a quote left open on one line carries over to
 * the next, and parse resets that state for each statement. Describe commands are rewritten by
 * parseDescribe into data-dictionary queries, which need a Connection.
 */
package oracle.dbtools.raptor.scriptrunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 *   This is the Parser class for Script Runner.
 *   The class would be instantiated with the InputStream which contains the SQL.
 *   This would be parsed to identify the blocks of SQL,PLSQL,SQlPlus commands etc
 *   and convert them into a array of SQLCommand objects
 *
 **/

public class ScriptParser
{

    /**
     * Used only by executeQuery for dictionary lookups while rewriting describe commands; it is
     * null when a constructor without a connection was used, and then every lookup returns null.
     */
    private Connection conn;
    private SQL sql;

    /**
     * Raw list of SQLCommand, appended to in script order by parse; it is never cleared, so
     * re-initialising and parsing again adds to the same list.
     */
    private ArrayList sqlArray = new ArrayList();
    /**
     * Holds the script text only when it is set by the String initialiser or by setRawSQL; stream
     * initialisation leaves it unchanged.
     */
    private String rawSQL;
    private BufferedReader reader = null;
    /**
     * Count of readLine calls on the current reader, including a final call that returns null;
     * both parse and getTop advance it so it tracks the position in the script.
     */
    private int readerLineCnt = 0;
    /**
     * Zero-based index of the current statement's first line; getTop sets it when it finds a
     * non-blank line, and parse copies it to SQLCommand.startLine.
     */
    private int startReaderLineCnt = 0;

    /**
     * Stream input is decoded by InputStreamReader with the platform default charset.
     */
    public ScriptParser(InputStream in)
    {
        scriptParserInit(in, null);
    }

    public ScriptParser(InputStream in,Connection conn)
    {
        scriptParserInit(in, conn);
    }

    /**
     * Replaces the reader and the connection but keeps the commands parsed so far.
     */
    public void scriptParserInit(InputStream in,Connection conn){
        this.conn = conn;
        reader = new BufferedReader(new InputStreamReader(in));
    }
    /**
     * String input is read through a StringReader and also kept as rawSQL.
     */
    public ScriptParser(String s)
    {
        scriptParserInit(s, null);
    }

    public ScriptParser(String s,Connection conn)
    {
        scriptParserInit(s, conn);
    }
    
    public void scriptParserInit(String s, Connection conn){
        this.conn = conn;
        rawSQL = s;
        reader = new BufferedReader(new StringReader(s));
    }

    public void setSQL(SQL sql){
        this.sql=sql;
    }
    /**
     * Parses the file named by the first argument; the commands are built but not printed, so only
     * stderr output from parsing is visible.
     */
    public static void main(String[] args) throws Exception
    {

        File f = new File(args[0]);
        FileInputStream in = new FileInputStream(f);

        ScriptParser s = new ScriptParser(in);
        s.parse();

    }

    /**
     * Reads the reader to its end and appends one SQLCommand per statement. A class for which
     * nothing is gathered ("6", "8") or one that is only reported ("1") adds no command. An I/O
     * error prints its stack trace and ends parsing, keeping the commands found so far.
     */
    public void parse()
    {

        StringBuffer currentStatement = null;
        String stmtClass = null;
        String stmtId = null;
        String line = null;
        String runnable = null;
        String resultsType = null;
        String tokens[] = null;
        String leftOver = null;
        int lineCnt = 0;

        // Reset so that the line indices count from the reader's current position, which is its
        // start right after an init call.
        readerLineCnt = 0;
        startReaderLineCnt = 0;

        try
        {
            while (true)
            {
                // The quote and comment scanner is reset for each statement, so an unclosed quote
                // in one statement does not carry into the next.
                state = INITIAL;
                int embeddedSemicolon = 0;
                String quoteString = "";
                // Provisional start; getTop overwrites it with the index of the first non-blank
                // line.
                startReaderLineCnt = readerLineCnt;
                lineCnt = 1;
                currentStatement = new StringBuffer();
                if (leftOver != null)
                {
                    // the left-over text is on the comment's last line, already counted
                    startReaderLineCnt = readerLineCnt - 1;
                    line = leftOver;
                    leftOver = null;
                } else
                {
                    // getTop skips blank lines and may join several lines for create, drop or
                    // alter, so line can hold embedded newlines.
                    line = getTop();

                    // End of input is the only normal way out of the outer loop.
                    if (line == null) return;
                }

                // Classify the statement based on the line content described
                // in SQLStatementTypes class
                stmtClass = null;
                stmtId = null;
                runnable = null;
                resultsType = null;

                // Each stmts row is {prefix, class, id, runnable, optional results type}; the
                // first row whose prefix starts the untrimmed line wins, so leading spaces defeat
                // a prefix match and send the line on to the token lookup. Row 0 also matches an
                // empty line.
                int stmtCount = SQLStatementTypes.stmts.length;
                for (int i = 0; i < stmtCount && stmtClass == null; i++)
                {
                    if (line.indexOf(SQLStatementTypes.stmts[i][0]) == 0 || (i == 0 && (line == null || line.equals(""))))
                    {
                        stmtClass = SQLStatementTypes.stmts[i][1];
                        stmtId = SQLStatementTypes.stmts[i][2];
                        runnable = SQLStatementTypes.stmts[i][3];
                        if (SQLStatementTypes.stmts[i].length >= 5) resultsType = SQLStatementTypes.stmts[i][4];
                    }

                }
                if (stmtClass == null)
                {
                    // unknown class - use token match on the first token
                    tokens = line.trim().split("[ \n\r\t]");
                    // strip ending ; if necessary
                    if(tokens[0]!=null && tokens[0].length() > 0 && tokens[0].charAt(tokens[0].length() - 1) == ';'){
                       // Removes every ';' from the first word, so a word written as "xyz;"
                       // matches the row for "xyz".
                       tokens[0]=tokens[0].replaceAll(";","");
                    }
                    // look up to see if a specific handler
                    int tokenStmtCount = SQLStatementTypes.tokenStmts.length;
                    // tokenStmts rows have the same layout as stmts, but their first column is
                    // compared with the whole lowercased first word of the trimmed line.
                    for (int i = 0; i < tokenStmtCount && stmtClass == null; i++)
                    {
                        if (tokens[0].toLowerCase().equals(SQLStatementTypes.tokenStmts[i][0]))
                        {
                            stmtClass = SQLStatementTypes.tokenStmts[i][1];
                            stmtId = SQLStatementTypes.tokenStmts[i][2];
                            runnable = SQLStatementTypes.tokenStmts[i][3];
                            if (SQLStatementTypes.tokenStmts[i].length >= 5) resultsType = SQLStatementTypes.tokenStmts[i][4];
                        }
                    }
                    // A line that matches nothing falls back to class "4", id "1", not runnable,
                    // so it is gathered with the hyphen-continuation rule.
                    if (stmtClass == null)
                    {
                        stmtClass = "4";
                        stmtId = "1";
                        runnable = "N";
                    }

                    // Whitespace-free lowercase copy used for the prefix checks, for example
                    // "CREATE OR\nREPLACE" becomes "createorreplace".
                    String strippedLine = stripLine(line);
                    // Class "10" is split by checkCreateType into class "3" (id 27) or class "2"
                    // (id 26), both runnable.
                    if (stmtClass.equals("10"))
                    {
                        if (checkCreateType(strippedLine).equals("plsql"))
                        {
                            stmtClass = "3";
                            stmtId = "27";
                            runnable = "Y";
                        } else
                        {
                            stmtClass = "2";
                            stmtId = "26";
                            runnable = "Y";
                        }
                    } else if (stmtClass.equals("9"))
                    {
                        // Class "9" is split by checkSetType into runnable class "2" (id 74) or
                        // non-runnable class "4" (id 73).
                        if (checkSetType(strippedLine).equals("sql"))
                        {
                            stmtClass = "2";
                            stmtId = "74";
                            runnable = "Y";
                        } else
                        {

                            stmtClass = "4";
                            stmtId = "73";
                            runnable = "N";
                        }

                    }
                }

                // searching stays true until a terminator or the end of input; enquote records
                // whether the text so far has an odd number of quote marks.
                boolean searching = true;
                boolean enquote = false;
                // Class "2" ends at a line ending in ';' outside quotes and comments, at a line
                // that is just "/" or ends with a newline and "/", or at a line that is just ".".
                if (stmtClass.equals("2"))
                {
                    while (searching)
                    {
                        int quotes;
                        if (line == null) quotes = 0;
                        else
                        {
                            int retval[] = numberOfQuotes(line);
                            quotes = retval[0];
                            embeddedSemicolon = retval[1];

                        }
                        // An odd count on one line flips enquote. For example, "values ('a" has
                        // one mark and opens a quote; a later "b');" has one mark and closes it,
                        // so that line can end the statement.
                        if (quotes % 2 != 0) enquote = !enquote;
                        // the user has have not closed the quote...stay in
                        // selecting mode
                        // until end of statement/file is reached with loss of
                        // data
                        if (line != null && !enquote)
                        {
                            // embeddedSemicolon is 1 when the final ';' lies inside an unclosed
                            // quote or comment, so "select 1 -- note;" keeps reading.
                            if (line.trim().endsWith(";") && embeddedSemicolon == 0)
                            {
                                searching = false;
                                // Drops the last ';' and anything after it, so the terminator is
                                // not part of the command text.
                                line = line.substring(0, line.lastIndexOf(";"));
                            } else if (line.trim().endsWith("\n/") || line.trim().equals("/"))
                            {
                                searching = false;
                                // A newline followed by "/" can occur only in text joined by
                                // getTop.
                                line = line.substring(0, line.lastIndexOf("/"));
                            } else if (line.trim().equals("."))
                            {
                                searching = false;
                                line = line.substring(0, line.lastIndexOf("."));
                            }
                            // Appended after the terminator is cut off, so the statement's last
                            // line is kept without it.
                            currentStatement.append(line + "\n");
                            if (searching)
                            { // if line read=null don't get next
                                line = reader.readLine();
                                lineCnt++; // increase lineCnt even if line
                                           // returned is null - need final
                                           // count
                                readerLineCnt++;
                            }

                        } else
                        {
                            // Inside an open quote no terminator is checked; lines are taken until
                            // the quote closes or the input ends.
                            currentStatement.append(line + "\n");
                            line = reader.readLine();
                            lineCnt++; // increase lineCnt even if line
                                       // returned is null - need final count
                            readerLineCnt++;
                        }
                        // The end of input ends the statement with whatever was gathered.
                        if (line == null) searching = false;
                    }
                } else if (stmtClass.equals("3"))
                {
                    // Class "3" ignores ';' and ends only at a "/" or "." line, so block bodies
                    // with inner semicolons stay in one command.
                    while (searching)
                    {
                        int quotes;
                        if (line == null) quotes = 0;
                        else
                        {
                            int retval[] = numberOfQuotes(line);
                            quotes = retval[0];
                            embeddedSemicolon = retval[1];
                        }

                        // Terminators are recognised only on lines with no quote marks or an odd
                        // count; a line with two quote marks never ends the block.
                        if (line != null && (quotes == 0 || quotes % 2 == 1))
                        {
                            if (line.trim().endsWith("\n/") || line.trim().equals("/"))
                            {
                                searching = false;
                                line = line.substring(0, line.lastIndexOf("/"));
                            } else if (line.trim().equals("."))
                            {
                                searching = false;
                                line = line.substring(0, line.lastIndexOf("."));
                            }
                        }
                        currentStatement.append(line + "\n");

                        if (searching)
                        { // if line read=null don't get next
                            line = reader.readLine();
                            lineCnt++; // increase lineCnt even if line returned
                                       // is null - need final count
                            readerLineCnt++;
                        }
                        if (line == null) searching = false;
                    }
                } else if (stmtClass.equals("4"))
                {
                    // a line ending with - continues onto the next line

                    while (searching)
                    {
                        // A hyphen at the end of the trimmed line continues the command onto the
                        // next line; the hyphen stays in the text.
                        if (line.trim().endsWith("-"))
                        {
                            searching = true;
                            currentStatement.append(line + "\n");
                            line = reader.readLine();
                            lineCnt++; // increase lineCnt even if line returned
                                       // is null - need final count
                            readerLineCnt++;
                            if (line == null) searching = false;
                        } else
                        {
                            searching = false;
                            currentStatement.append(line + "\n");
                        }
                    }
                } else if (stmtClass.equals("5"))
                {
                    // Class "5" is always exactly one line.
                    currentStatement.append(line + "\n");
                } else if (stmtClass.equals("6") || stmtClass.equals("8"))
                {

                } else if (stmtClass.equals("1"))
                {
                    // Class "1" is written to stderr through a formatted message and produces no
                    // command.
                    System.err.println(ScriptRunnerDbArb.format(30, line));
                } else if (stmtClass.equals("7"))
                {
                    while (searching)
                    {

                        int nearEndOfComment = line.indexOf("*/");
                        if (nearEndOfComment >= 0)
                        {
                            searching = false;
                            // keep anything after the comment for the next statement
                            if (nearEndOfComment + 2 == line.length())
                            {
                                leftOver = "";// dont append
                            } else
                            {
                                leftOver = line.substring(nearEndOfComment + 2);
                                line = line.substring(0, nearEndOfComment + 2);
                            }
                            currentStatement.append(line + "\n");

                        } else
                        {
                            currentStatement.append(line + "\n");
                            line = reader.readLine();
                            lineCnt++; // increase lineCnt even if line returned
                                       // is null - need final count
                            readerLineCnt++;
                            if (line == null)
                            {
                                searching = false;
                                currentStatement.append("*/");
                            }
                        }
                    }
                }

                // Empty buffers come from classes "6" and "8", which gather nothing, so those
                // lines are dropped without a command.
                if (currentStatement.length() > 0)
                {

                    // remove any end of line characters from the end
                    while (currentStatement.charAt(currentStatement.length() - 1) == '\n'
                            || currentStatement.charAt(currentStatement.length() - 1) == '\r')
                        currentStatement.deleteCharAt(currentStatement.length() - 1);

                    SQLCommand cmd = new SQLCommand(currentStatement.toString());
                    cmd.setRunnable(runnable);
                    cmd.setStmtClass(stmtClass);
                    cmd.setStmtId(stmtId);
                    // Physical lines read for this statement, counted from 1 and including a final
                    // read that returned null.
                    cmd.setLines(lineCnt);
                    cmd.setResultsType(resultsType);
                    // Zero-based inclusive range. For example, a blank line followed by "select 1"
                    // and "from dual;" read as class "2" gives startLine 1, and endLine 2 because
                    // readerLineCnt is 3 after the last read.
                    cmd.startLine = startReaderLineCnt;
                    cmd.endLine = readerLineCnt - 1;
                    // check to see if it describe command - need to so can convert to new sql
                    if (cmd.getStmtClass().equals("4")
                            && cmd.getStmtId().equals("32"))
                    {
                        // A class "4" command with id "32" is rewritten in place before it is
                        // stored.
                        parseDescribe(cmd);
                    }
                    sqlArray.add(cmd);
                }

            }
        }catch (IOException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Removes spaces, newlines, carriage returns and tabs and lowercases the rest, for example
     * "Set  Serveroutput\tON" becomes "setserveroutputon".
     */
    public String stripLine(String line)
    {
        String comp = line;
        comp = comp.replaceAll(" ", "");
        comp = comp.replaceAll("\n", "");
        comp = comp.replaceAll("\r", "");
        comp = comp.replaceAll("\t", "");
        comp = comp.toLowerCase();
        return comp;
    }

    /**
     * Returns "plsql" when any sqlCreate entry is a prefix of the stripped line, otherwise "sql";
     * every entry is checked, but the result is the same as stopping at the first match.
     */
    public String checkCreateType(String line)
    {
        String ret = "sql";
        int count = SQLStatementTypes.sqlCreate.length;
        for (int i = 0; i < count; i++)
        {

            if (line.indexOf(SQLStatementTypes.sqlCreate[i]) == 0) ret = "plsql";

        }
        return ret;
    }

    /**
     * Returns "sql" as soon as a setCmds entry is a prefix of the stripped line, otherwise
     * "sqlplus".
     */
    public String checkSetType(String line)
    {
        String ret = "sqlplus";
        int count = SQLStatementTypes.setCmds.length;
        for (int i = 0; i < count && !ret.equals("sql"); i++)
        {
            if (line.indexOf(SQLStatementTypes.setCmds[i]) == 0) ret = "sql";
        }
        return ret;

    }

    /**
     * Returns the next non-blank line, or null at the end of input; on an I/O error the trace is
     * printed and whatever was read so far is returned.
     */
    private String getTop()
    {
        String top = null;
        try
        {
            top = reader.readLine();
            // Every readLine call is counted, including one that returns null.
            readerLineCnt++;
            if (top == null) return null;

            while (true)
            {
                // skip blank lines
                if (!top.trim().equals(""))
                {
                    // Zero-based index of this line, because readerLineCnt already includes it.
                    startReaderLineCnt = readerLineCnt - 1;
                    // Create, drop and alter headers are joined with the following lines,
                    // separated by newlines, until the text holds ';', '/' or "begin" in any case,
                    // or the input ends. For example, "create or replace", "procedure p is" and
                    // "begin" become one three-line string, so classification sees the whole
                    // header.
                    if (top.trim().toLowerCase().startsWith("create") || top.trim().toLowerCase().startsWith("drop")
                            || top.trim().toLowerCase().startsWith("alter"))
                    {
                        String currLine = "";
                        while (top.indexOf(";") == -1 && top.indexOf("/") == -1
                                && top.toLowerCase().indexOf("begin") == -1 && currLine != null)
                        {
                            currLine = reader.readLine();
                            // A null read ends the join without adding text but is still counted.
                            if (currLine != null) top += ("\n" + currLine);
                            readerLineCnt++;

                        }
                    }
                    break;
                } else
                {
                    top = reader.readLine();
                    readerLineCnt++;
                    if (top == null) return null;
                }

            }
        }catch (IOException e)
        {
            e.printStackTrace();
        }

        return top;
    }

    public String getRawSQL()
    {
        return rawSQL;
    }

    public void setRawSQL(String rawSQL)
    {
        this.rawSQL = rawSQL;
    }

    /**
     * Array copy of every command parsed so far, in script order.
     */
    public SQLCommand[] getSqlStatements()
    {
        return (SQLCommand[]) sqlArray.toArray(new SQLCommand[sqlArray.size()]);
    }

    /**
     * Rewrites a describe command into a dictionary query for the named object, binds the owner
     * and name, and retags the command so it runs as a query. It uses getObjType, and
     * getBaseSynonymObj for synonyms. Without a connection, the type lookup returns "" and the
     * command becomes the error-message query.
     */
    public void parseDescribe(SQLCommand cmd)
    {

        // describeKeyword<SPACE>(schema.)objectname
        StringTokenizer st = new StringTokenizer(cmd.getSql()," .");
        String res[] = new String[2];
        // Tokens are split on spaces and dots only; the first token is the describe keyword and is
        // skipped.
        st.nextToken();
        // A dot anywhere in the text makes the next token the schema, with double quotes removed
        // and uppercased; for example, "desc hr.emp;" gives the schema "HR" and the name "emp;".
        if (cmd.getSql().indexOf(".") > -1){
           res[0] = st.nextToken().replaceAll("\"","").toUpperCase();
        }
        else
            res[0] = "";
        try
        {
            res[1] = st.nextToken();
        }catch (NoSuchElementException nsee)
        {
            // A bare keyword with no object name is looked up as "unknown_table".
            res[1] = "unknown_table";
        }

        // Since only spaces and dots split tokens, a newline, carriage return or ';' can stay
        // attached to the name and is removed here.
        res[1] = res[1].replaceAll("\n", "");
        res[1] = res[1].replaceAll("\r", "");
        res[1] = res[1].replaceAll(";", "");

        String objType = "";

        // The name is passed as written; getObjType uppercases it unless it starts with a double
        // quote.
        objType = getObjType(res[1], res[0]);

        // resolve synonyms and re-set objtype
        if (objType.equals("SYNONYM"))
        {
            // A synonym is replaced by its target's owner, name and type; when no row comes back
            // all three are empty, and the empty type leads to the error query.
            String details[] = getBaseSynonymObj(res[1], res[0]);
            objType = details[2];
            res[0] = details[0];
            res[1] = details[1];
        }

        // Column headings for the generated queries, taken from ScriptRunnerDbArb by number.
        String displayName = ScriptRunnerDbArb.getString(32);
        String displayNull = ScriptRunnerDbArb.getString(33);
        String displayType = ScriptRunnerDbArb.getString(34);
        String displayArgumentName = ScriptRunnerDbArb.getString(35);
        String displayDefault = ScriptRunnerDbArb.getString(36);

        // Quoted names keep their case with the quotes removed; unquoted names are uppercased.
        if (res[1].indexOf("\"") > -1) res[1] = res[1].replaceAll("\"", "");
        else res[1] = res[1].replaceAll("\"", "").toUpperCase();

        // Tables, views and materialized views list their columns in column order, with the type
        // text built in SQL. For example, NUMBER with precision 8 and scale 2 shows as
        // NUMBER(8,2), NUMBER with no precision shows as NUMBER, and NVARCHAR2 with data_length 40
        // shows as NVARCHAR2(20).
        if (objType.equals("TABLE") || objType.equals("VIEW") || objType.endsWith("MATERIALIZED VIEW"))
        {

            if (!res[0].equals(""))
            {

                // The owner is bound first and the name second. Character types show CHAR or BYTE
                // only when the column's length semantics differ from the session's
                // NLS_LENGTH_SEMANTICS.
                cmd.setSql("select t.column_name \"" + displayName + "\", \n"
                        + "decode(t.nullable,'Y',null,'NOT NULL') \"" + displayNull + "\", \n"
                        + "UPPER(t.data_type)||  \n" + "case when (   t.data_type='VARCHAR' \n"
                        + "           OR t.data_type = 'VARCHAR2' \n" + "           OR t.data_type ='RAW' \n"
                        + "           OR t.data_type='CHAR') AND (\n" + "           t.data_length <> 0 AND \n"
                        + "           nvl(t.data_length,-1) <> -1)   " + "     then \n"
                        + "           case when(t.char_used ='C' and 'BYTE' =(select value from nls_session_parameters where PARAMETER='NLS_LENGTH_SEMANTICS')) then '(' || t.char_length || ' CHAR)'\n"
                        + "                when(t.char_used ='B' and 'CHAR' =(select value from nls_session_parameters where PARAMETER='NLS_LENGTH_SEMANTICS')) then '(' || t.data_length || ' BYTE)'\n"
                        + "                else '(' || t.char_length || ')' \n" + "           end    \n"
                        + "     when (t.data_type='NVARCHAR2' OR t.data_type='NCHAR') then  \n"
                        + "     '(' || t.data_length/2 || ')'   \n"
                        + "     when (t.data_type like 'TIMESTAMP%' OR t.data_type like 'INTERVAL DAY%' OR t.data_type like 'INTERVAL YEAR%' OR t.data_type = 'DATE' OR"
                        + "(t.data_type = 'NUMBER' AND (t.data_precision = 0 OR nvl(t.data_precision,-1) = -1))) then\n"
                        + "      '' \n" + "     when (t.data_scale  = 0 OR nvl(t.data_scale,-1) = -1) then\n"
                        + "      '('|| t.data_precision ||')'\n" + "     else\n"
                        + "        '('|| t.data_precision ||',' ||t.data_scale ||')'    \n" + "end \"" + displayType
                        + "\"   \n"
                        + "from sys.all_tab_columns t, sys.all_col_comments c where t.column_name = c.column_name and c.owner = t.owner and c.table_name = t.table_name and t.owner = :1 and t.table_name = :2 order by t.column_id\n");
                cmd.addBind(res[0]);

                cmd.addBind(res[1]);

            } else
            {

                // With no schema, the owner is matched against the session's CURRENT_SCHEMA, so
                // only the name is bound.
                cmd.setSql("select t.column_name \"" + displayName + "\", \n"
                        + "decode(t.nullable,'Y',null,'NOT NULL') \"" + displayNull + "\", \n"
                        + "UPPER(t.data_type)||  \n" + "case when (   t.data_type='VARCHAR' \n"
                        + "           OR t.data_type = 'VARCHAR2' \n" + "           OR t.data_type ='RAW' \n"
                        + "           OR t.data_type='CHAR') AND (\n" + "           t.data_length <> 0 AND \n"
                        + "           nvl(t.data_length,-1) <> -1)  " + "     then \n"
                        + "           case when(t.char_used ='C' and 'BYTE' =(select value from nls_session_parameters where PARAMETER='NLS_LENGTH_SEMANTICS')) then '(' || t.char_length || ' CHAR)'\n"
                        + "                when(t.char_used ='B' and 'CHAR' =(select value from nls_session_parameters where PARAMETER='NLS_LENGTH_SEMANTICS')) then '(' || t.data_length || ' BYTE)'\n"
                        + "                else '(' || t.char_length || ')' \n" + "           end    \n"
                        + "     when (t.data_type='NVARCHAR2' OR t.data_type='NCHAR') then  \n"
                        + "     '(' || t.data_length/2 || ')'   \n"
                        + "     when (t.data_type like 'TIMESTAMP%' OR t.data_type like 'INTERVAL DAY%' OR t.data_type like 'INTERVAL YEAR%' OR t.data_type = 'DATE' OR"
                        + "(t.data_type = 'NUMBER' AND (t.data_precision = 0 OR nvl(t.data_precision,-1) = -1))) then\n"
                        + "      '' \n" + "     when (t.data_scale  = 0 OR nvl(t.data_scale,-1) = -1) then\n"
                        + "      '('|| t.data_precision ||')'\n" + "     else\n"
                        + "        '('|| t.data_precision ||',' ||t.data_scale ||')'    \n" + "end \"" + displayType
                        + "\"   \n"
                        + "from sys.all_tab_columns t, sys.all_col_comments c where t.column_name = c.column_name and c.owner = t.owner and c.table_name = t.table_name and  UPPER(t.owner)= UPPER(sys_context('USERENV', 'CURRENT_SCHEMA')) and t.table_name = :1 order by t.column_id\n");

                cmd.addBind(res[1]);
            }

        } else if (objType.startsWith("PACKAGE"))
        {

            if (!res[0].equals(""))
            {

                // When sys.argument$ can be read, it is joined in to show which arguments have
                // defaults; otherwise the default column holds the literal 'unknown'. Each call
                // runs the probe query again.
                if (isDefaultDetailsAvailable())
                {
                    cmd.setSql("select decode(t.overload,null,t.object_name,t.object_name||' ('||to_char(t.overload)||')')||decode(t.position,0,' (FUNCTION)','') procedure,\n nvl(t.argument_name,decode(t.in_out,'OUT','<return value>','<none>')) \""
                            + displayArgumentName + "\",\n"
                            + " decode(t.type_subname,null,decode(t.data_type,'VARCHAR2',decode(t.data_length,null,t.data_type,t.data_type||' ('||t.data_length||')'),t.data_type),t.data_type||' ('||t.type_subname||')') \""
                            + displayType
                            + "\" ,\n"
                            + " t.in_out \"IN/OUT\",\n"
                            + " decode(d.default#,1,'DEFAULT','') \""
                            + displayDefault
                            + "\"\n"
                            + " from all_arguments t ,sys.argument$ d\n"
                            + " where owner= :1 \n"
                            + " and package_name= :2 \n"
                            + " and data_level < 1 \n"
                            + " and d.obj#=t.object_id \n"
                            + " and d.procedure$ = t.object_name\n"
                            + " and d.position# || d.argument = t.position || t.argument_name\n"
                            + " order by t.object_name,t.overload,t.position");
                } else
                {
                    cmd.setSql("select decode(t.overload,null,t.object_name,t.object_name||' ('||to_char(t.overload)||')')||decode(t.position,0,' (FUNCTION)','') procedure,\n nvl(t.argument_name,decode(t.in_out,'OUT','<return value>','<none>')) \""
                            + displayArgumentName + "\",\n"
                            + " decode(t.type_subname,null,decode(t.data_type,'VARCHAR2',decode(t.data_length,null,t.data_type,t.data_type||' ('||t.data_length||')'),t.data_type),t.data_type||' ('||t.type_subname||')') \""
                            + displayType
                            + "\" ,\n"
                            + " t.in_out \"IN/OUT\",\n"
                            + " 'unknown' \""
                            + displayDefault
                            + "\"\n"
                            + " from all_arguments t"
                            + " where owner= :1 \n"
                            + " and package_name= :2 \n"
                            + " and data_level < 1 \n"
                            + " order by t.object_name,t.overload,t.position");
                }
                cmd.addBind(res[0]);

                cmd.addBind(res[1]);

            } else
            {

                if (isDefaultDetailsAvailable())
                {
                    cmd.setSql("select decode(t.overload,null,t.object_name,t.object_name||' ('||to_char(t.overload)||')')||decode(t.position,0,' (FUNCTION)','') procedure,\n nvl(t.argument_name,decode(t.in_out,'OUT','<return value>','<none>')) \"Argument Name\",\n decode(t.type_subname,null,decode(t.data_type,'VARCHAR2',decode(t.data_length,null,t.data_type,t.data_type||' ('||t.data_length||')'),t.data_type),t.data_type||' ('||t.type_subname||')') \""
                            + displayType
                            + "\" ,\n"
                            + " t.in_out \"IN/OUT\",\n"
                            + " decode(d.default#,1,'DEFAULT','') \""
                            + displayDefault
                            + "\"\n"
                            + " from all_arguments t ,sys.argument$ d\n"
                            + " where UPPER(owner)= UPPER(sys_context('USERENV', 'CURRENT_SCHEMA'))\n"
                            + " and package_name= :1 \n"
                            + " and d.obj#=t.object_id \n"
                            + " and d.procedure$ = t.object_name\n"
                            + " and d.position# || d.argument = t.position || t.argument_name\n"
                            + " and data_level < 1 \n" + " order by t.object_name,t.overload,t.position");
                } else
                {
                    cmd.setSql("select decode(t.overload,null,t.object_name,t.object_name||' ('||to_char(t.overload)||')')||decode(t.position,0,' (FUNCTION)','') procedure,\n nvl(t.argument_name,decode(t.in_out,'OUT','<return value>','<none>')) \""
                            + displayArgumentName + "\",\n"
                            + " decode(t.type_subname,null,decode(t.data_type,'VARCHAR2',decode(t.data_length,null,t.data_type,t.data_type||' ('||t.data_length||')'),t.data_type),t.data_type||' ('||t.type_subname||')') \""
                            + displayType
                            + "\" ,\n"
                            + " t.in_out \"IN/OUT\",\n"
                            + " 'unknown' \""
                            + displayDefault
                            + "\"\n"
                            + " from all_arguments t "
                            + " where UPPER(owner)= UPPER(sys_context('USERENV', 'CURRENT_SCHEMA'))\n"
                            + " and package_name= :1 \n"
                            + " and data_level < 1 \n"
                            + " order by t.object_name,t.overload,t.position");
                }
                cmd.addBind(res[1]);
            }

        } else if (objType.equals("FUNCTION") || objType.equals("PROCEDURE"))
        {

            // Functions and procedures list their arguments ordered by overload and position, with
            // the same default-column choice as packages.
            if (!res[0].equals(""))
            {

                if (isDefaultDetailsAvailable())
                {
                    cmd.setSql("  select \n  nvl(t.argument_name,decode(t.in_out,'OUT','<return value>','<none>')) \""
                            + displayArgumentName
                            + "\",\n"
                            + "  decode(t.type_subname,null,decode(t.data_type,'VARCHAR2',decode(t.data_length,null,t.data_type,t.data_type||' ('||t.data_length||')'),t.data_type),t.data_type||' ('||t.type_subname||')') \""
                            + displayType + "\" ,\n" + "  t.in_out \"In/Out\", \n"
                            + "  decode(d.default#, NULL,NULL,'DEFAULT') \"" + displayDefault + "\" \n"
                            + "  from all_arguments t,\n" + "  sys.argument$ d\n" + "  where owner= :1 \n"
                            + "  and object_name= :2 \n" + "  and t.object_id = d.obj#\n"
                            + "  and t.POSITION = d.POSITION#\n" + "  order by object_name,overload,position");
                } else
                {
                    cmd.setSql("  select \n  nvl(t.argument_name,decode(t.in_out,'OUT','<return value>','<none>')) \""
                            + displayArgumentName
                            + "\",\n"
                            + "  decode(t.type_subname,null,decode(t.data_type,'VARCHAR2',decode(t.data_length,null,t.data_type,t.data_type||' ('||t.data_length||')'),t.data_type),t.data_type||' ('||t.type_subname||')') \""
                            + displayType + "\" ,\n" + "  t.in_out \"In/Out\", \n" + "  'unknown' \""
                            + displayDefault + "\" \n" + "  from all_arguments t\n" + "  where owner= :1 \n"
                            + "  and object_name= :2 \n" + "  order by object_name,overload,position");
                }
                cmd.addBind(res[0]);
                cmd.addBind(res[1]);

            } else
            {

                if (isDefaultDetailsAvailable())
                {
                    cmd.setSql("  select \n  nvl(t.argument_name,decode(t.in_out,'OUT','<return value>','<none>')) \""
                            + displayArgumentName
                            + "\",\n"
                            + "  decode(t.type_subname,null,decode(t.data_type,'VARCHAR2',decode(t.data_length,null,t.data_type,t.data_type||' ('||t.data_length||')'),t.data_type),t.data_type||' ('||t.type_subname||')') \""
                            + displayType
                            + "\" ,\n"
                            + "  t.in_out \"In/Out\", \n"
                            + "  decode(d.default#, NULL,NULL,'DEFAULT') \""
                            + displayDefault
                            + "\" \n"
                            + "  from all_arguments t,\n"
                            + "  sys.argument$ d\n"
                            + "  where UPPER(owner)= UPPER(sys_context('USERENV', 'CURRENT_SCHEMA'))\n"
                            + "  and object_name= :1 \n"
                            + "  and t.object_id = d.obj#\n"
                            + "  and t.POSITION = d.POSITION#\n" + "  order by object_name,overload,position");
                } else
                {

                    cmd.setSql("  select \n  nvl(t.argument_name,decode(t.in_out,'OUT','<return value>','<none>')) \""
                            + displayArgumentName
                            + "\",\n"
                            + "  decode(t.type_subname,null,decode(t.data_type,'VARCHAR2',decode(t.data_length,null,t.data_type,t.data_type||' ('||t.data_length||')'),t.data_type),t.data_type||' ('||t.type_subname||')') \""
                            + displayType
                            + "\" ,\n"
                            + "  t.in_out \"In/Out\", \n"
                            + "  'unknown' \""
                            + displayDefault
                            + "\" \n"
                            + "  from all_arguments t\n"
                            + "  where UPPER(owner)= UPPER(sys_context('USERENV', 'CURRENT_SCHEMA'))\n"
                            + "  and object_name= :1 \n" + "  order by object_name,overload,position");
                }

                cmd.addBind(res[1]);
            }
        } else if (objType.startsWith("TYPE"))
        {

            // Types show their source rows from all_source with line feeds removed.
            String sqlStr = " select  replace(text,chr(10)) \"user type definition\" from all_source ";

            // With a schema, the owner and then the name are bound; otherwise only the name is
            // bound.
            if (!res[0].equals(""))
            {
                sqlStr += " where owner = :3 and name = :4 ";
                cmd.setSql(sqlStr);
                cmd.addBind(res[0]);
                cmd.addBind(res[1]);

            } else
            {
                sqlStr += " where name = :4 ";
                cmd.setSql(sqlStr);
                cmd.addBind(res[1]);
            }
        } else
        {
            // object not found - return the error as a query result
            cmd.setSql("select '" + ScriptRunnerDbArb.format(1, res[1]).replace("'", "''") + "' \"ERROR:\"  from dual");
        }
        // Every branch, including the error query that selects the formatted message from dual
        // with single quotes doubled, ends retagged as class "2" with results type "1".
        cmd.setStmtClass("2");
        cmd.setResultsType("1");

    }

    /**
     * Returns the synonym's target as {owner, name, type}, all empty when no row comes back;
     * quoted names keep their case, unquoted names are uppercased, and single quotes are doubled
     * before going into the SQL text.
     */
    private String[] getBaseSynonymObj(String synonymName, String synonymOwner)
    {
        String sql = "select table_owner ,table_name from all_synonyms where  synonym_name = '";
        String strippedSynonymName = synonymName.replaceAll("\"", "").replace("'", "''");
        if (synonymName.startsWith("\""))
        {

            sql += strippedSynonymName + "'";
        } else
        {

            sql += strippedSynonymName.toUpperCase() + "'";
        }
        if (!synonymOwner.trim().equals(""))
        {
            sql += " and owner ='" + synonymOwner.replace("'", "''") + "'";
        } else
        {
            // the current schema's synonym hides the public one, so its row comes first
            sql += " and ( owner = 'PUBLIC'  OR UPPER(owner)= UPPER(sys_context('USERENV', 'CURRENT_SCHEMA')) ) order by decode(owner, 'PUBLIC', 1, 0)";
        }

        // The query has two columns, so each row comes back as "owner:name:".
        String result = executeQuery(sql);
        String table_owner = "";
        String table_name = "";
        String obj_type = "";
        if (result == null || result.trim().equals(""))
        {
            result = "";
        } else
        {
            // result is "owner:name:", one line a row; the first row is taken
            result = result.split("\n")[0];
            // For example, "HR:EMP:" gives the owner "HR" and, after the trailing ':' is dropped,
            // the name "EMP".
            table_owner = result.substring(0, result.indexOf(":"));
            table_name = result.substring(result.indexOf(":") + 1);
            table_name = table_name.substring(0, table_name.length() - 1);
            // The target's type is looked up in the target's own schema.
            obj_type = getObjType(table_name, table_owner);
        }
        String res[] = { table_owner, table_name, obj_type };
        return res;
    }

    /**
     * True only when the probe returns the single value 'available'; a failed query makes
     * executeQuery return "", giving false.
     */
    private boolean isDefaultDetailsAvailable()
    {
        String sql = "select 'available' from sys.argument$ where rownum <=1";

        String result = executeQuery(sql);

        if (result.equals("available")) return true;
        else return false;
    }

    private boolean isSystemTable(String tablename)
    {
        String strippedTablename = tablename.replaceAll("\"", "").replace("'", "''");
        String sql = "";

        if (tablename.startsWith("\"")) // input was already in quotes
        {
            sql = "select table_name from dictionary where table_name = '" + strippedTablename + "'";
        } else
        {
            sql = "select table_name from dictionary where table_name = '" + strippedTablename.toUpperCase() + "'";
        }

        String result = executeQuery(sql);
        if (result == null || result.trim().equals(""))
        {
            return false;
        } else
        {
            return true;
        }
    }

    /**
     * Returns the object_type from all_objects for the name, or "" when nothing is found; several
     * matching objects give newline-separated types, and any result containing "TABLE PARTITION"
     * becomes "TABLE".
     */
    private String getObjType(String objName, String ownerName)
    {
        String sql = " select object_type "
                + " from all_objects "
                + " where object_name ='";

        String strippedObjName = objName.replaceAll("\"", "").replace("'", "''");
        if (objName.startsWith("\""))
        {
            sql += strippedObjName + "'";
        } else
        {
            sql += strippedObjName.toUpperCase() + "'";
        }
        String query = "";
        // With no owner, the search is limited to the session's CURRENT_SCHEMA.
        if (ownerName.equals(""))
        {
            query = sql + " and UPPER(owner)= UPPER(sys_context('USERENV', 'CURRENT_SCHEMA'))";
        } else
        {
            query = sql + " and owner= '" + ownerName.replace("'", "''") + "'";
        }

        String result = executeQuery(query);
        if (result == null) result = "";

        // When nothing is found in the current schema, the name is retried as a synonym in any
        // schema, and any hit is reported as "SYNONYM" for parseDescribe to resolve.
        if (ownerName.equals("") && result.trim().equals(""))
        {
            // sql already ends with the name's closing quote, so the extra clause follows it
            // directly.
            query = sql + "and OBJECT_TYPE ='SYNONYM'";
            result = executeQuery(query);

            if (result == null)
            {
                result = "";
            } else if (!result.trim().equals(""))
            {
                result = "SYNONYM";
            }
        }
        if (result.indexOf("TABLE PARTITION") != -1) result = "TABLE";

        return result;
    }

    /**
     * Runs a query and flattens every row into one string: a one-column row is its value, a wider
     * row is each value followed by ':', and rows are joined by newlines. For example, two rows of
     * ("A","B") give "A:B:\nA:B:".
     */
    private String executeQuery(String sql)
    {
        String result = "";
        Statement stmt = null;
        ResultSet rs = null;

        // Returns null rather than "" when there is no connection; the callers check for both.
        if (conn == null) return null;

        try
        {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sql);
            // The first row is read without checking next(); on an empty result getString throws,
            // and the catch returns "".
            rs.next();
            ResultSetMetaData rsmd = rs.getMetaData();
            int numCols = rsmd.getColumnCount();
            if (numCols == 1)
            {
                // A null column value is appended as the text "null".
                result = result + rs.getString(1);
            } else
            {
                for (int i = 1; i <= numCols; i++)
                {

                    result = result + rs.getString(i) + ":";

                }
            }

            while (rs.next())
            {
                result += "\n";

                if (numCols == 1)
                {
                    result = result + rs.getString(1);
                } else
                {
                    for (int i = 1; i <= numCols; i++)
                    {

                        result = result + rs.getString(i) + ":";

                    }
                }

            }
            rs.close();
            stmt.close();
            return result;
        }catch (SQLException ex)
        {
            // On any SQL error the text gathered so far is returned, so a failed query looks like
            // an empty or partial result.
            return result;
        }finally
        {
            // This close also covers the error path; closing an already closed Statement has no
            // effect.
            if (stmt != null) try
            {
                stmt.close();
            }catch (Exception ex)
            {
            }
        }
    }

    /**
     * Scans one line and returns {number of quote marks, embeddedSemicolon}. It resumes from the
     * state field and leaves it set, so a quote or comment open at the end of one line is still
     * open when the next line is scanned.
     */
    private int[] numberOfQuotes(String inString)
    {

        int noOfQuotes = 0;
        int position = 0;
        int embeddedSemicolon = 0;

        for (;;)
        {
            // In INITIAL, the earliest start marker from position wins; on a tie the lower row
            // wins, because only a strictly lower index replaces the match.
            if (state == INITIAL)
            {

                int lowestMatch = 100000; // arbitrarily large
                int matchVal = 0;
                int i = 1;

                i = 1; // skip over initial entry with no start string
                for (; i < startAndEnd.length; i++)
                {
                    int nextMatch = inString.indexOf(startAndEnd[i][0], position);
                    // A q' in the last two characters has no delimiter after it, so it is skipped;
                    // this also keeps the substring below within range.
                    if (nextMatch != -1 && nextMatch < lowestMatch) // exclude
                                                                    // ending
                                                                    // quote
                                                                    // q'
                        if (i != INQUOTEDQUOTE || nextMatch + 2 != inString.length())
                        {
                            lowestMatch = nextMatch;
                            matchVal = i;
                        }
                }
                // check Q'
                i = INQUOTEDQUOTE;
                // Upper-case Q' is checked separately because the table holds only q'; in "Q'[x]'"
                // it wins over the plain quote one character later.
                int nextMatch = inString.indexOf("Q'", position);
                if (nextMatch != -1 && nextMatch < lowestMatch) if (i != INQUOTEDQUOTE || nextMatch + 2 != inString.length())
                {
                    lowestMatch = nextMatch;
                    matchVal = i;
                }

                if (matchVal == INQUOTEDQUOTE)
                { // the character after q' decides the closing quote
                    // For example, q'[it's]' has the delimiter "[", which maps to "]", so the
                    // literal closes at "]'"; the inner quote is not counted and the line counts
                    // 2.
                    quoteString = inString.substring(lowestMatch + 2, lowestMatch + 3);
                    quoteString = getEndQuoteString(quoteString);
                }
                if (matchVal == INQUOTEDQUOTE)
                {
                    noOfQuotes++;
                    state = INQUOTEDQUOTE;
                    position = lowestMatch + 3;
                } else if (matchVal == INSINGLEQUOTE)
                {
                    // The opening and closing single quotes each add one, so a closed literal adds
                    // 2.
                    noOfQuotes++;
                    state = INSINGLEQUOTE;
                    position = lowestMatch + 1;
                } else if (matchVal == INITIAL)
                {
                    // No marker is left on the line, so the count so far is returned with
                    // embeddedSemicolon 0.
                    int[] retval =
                    { noOfQuotes, 0 };
                    return retval;
                } else
                {
                    // Comments and double-quoted names change the state but are not counted.
                    state = matchVal;
                    position = lowestMatch + startAndEnd[matchVal][0].length();
                }
            } else
            {
                String endString = startAndEnd[state][1];
                // A q' literal closes on its delimiter followed by a quote, for example "]'" for
                // q'[.
                if (state == INQUOTEDQUOTE) endString = quoteString + endString;
                int newPos = inString.indexOf(endString, position);
                // The closer for the current state is not on this line.
                if (newPos == -1)
                {
                    // not closed off
                    if (state == INSINGLELINECOMMENT)
                    {
                        // A "--" comment ends with the line because readLine strips the newline;
                        // only text joined by getTop can contain its "\n" closer.
                        state = INITIAL;
                        // would normally drop through to INITIAL at the end
                        if (inString.trim().endsWith(";")) embeddedSemicolon = 1;
                    } else if (state != INITIAL)
                    {
                        // still inside a quote or multi-line comment
                        if (inString.trim().endsWith(";")) embeddedSemicolon = 1;
                    }
                    int[] retval =
                    { noOfQuotes, embeddedSemicolon };
                    return retval;
                }
                // Scanning continues after the closer, so several quotes and comments on one line
                // are all handled.
                position = newPos + endString.length();
                if (state == INSINGLEQUOTE || state == INQUOTEDQUOTE)
                {
                    noOfQuotes++;
                    quoteString = "";
                }
                state = INITIAL; // go back to looking for any start again
            }
        }

    } // end of numberOfQuotes()

    /**
     * Returns false if the input string is a whitespace character that cannot be used as a quote mark.
     *
     * @param quoteString
     * @return boolean
     */
    boolean isQuoteStringValid(String quoteString) {
        boolean retVal = true;
        if (quoteString.equals("\t") || quoteString.equals("\r") || quoteString.equals("\n") || quoteString.equals(" ")) {
            retVal = false;  // skip due to invalid quoting
        }
        return retVal;
    }
    
    /**
     * Returns the associated input string to use as an end quote mark.
     *
     * @param inQuote
     * @return String
     */
    String getEndQuoteString(String inQuote) {
        // Opening brackets map to their closing partner; any other character closes itself, for
        // example "!" stays "!".
        String  retVal = inQuote;
        if (retVal.equals("["))
            retVal = "]";
        else if (retVal.equals("{")) {
            retVal = "}";
        } else if (retVal.equals("<")) {
            retVal = ">";
        } else if (retVal.equals("(")) {
            retVal = ")";
        }
        return retVal;
    }

    /**
     * Scanner states; each value is also the row index in startAndEnd, whose rows are {start
     * marker, end marker, row index as text}, with an empty row 0 skipped by the INITIAL search.
     */
    static final int INITIAL = 0;
    static final int INSINGLELINECOMMENT = 1;
    static final int INMULTILINECOMMENT = 2;
    static final int INALIAS = 3;
    static final int INSINGLEQUOTE = 4;
    static final int INQUOTEDQUOTE = 5; // one used by oracle to quote quotes' q'
                                        // for quoting
    private static String startAndEnd[][] = { 
            { "", "", "0" }, { "--", "\n", "1" }, { "/*", "*/", "2" },
            { "\"", "\"", "3" }, { "'", "'", "4" }, { "q'", "'", "5" } 
            };
    /**
     * Shared between parse, which resets it for each statement, and numberOfQuotes, which carries
     * it from line to line.
     */
    private int state = INITIAL;
    /**
     * Closing delimiter of the q' literal currently open; it is set when the literal opens and
     * cleared when it closes.
     */
    private String quoteString = ""; // used as single, double, triple etc to
                                     // quote quote
}
