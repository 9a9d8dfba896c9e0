/*
 * Runs the non-SQL commands of a script: remarks, nested script calls by '@', '@@' or a leading
 * command word, exit, CONNECT, WHENEVER, DEFINE, UNDEFINE, ACCEPT, SET DEFINE/SCAN, and a form
 * that wraps its text in an anonymous PL/SQL block. run() dispatches on the command's statement id
 * and reads or updates the shared script runner context (substitution map, error flags, exit flag,
 * top-level flag, last directory). The inherited connection may be replaced by CONNECT or by a
 * nested script. User input comes from Swing dialogs run on the event thread through
 * invokeAndWait, with private helpers that split text at whitespace or at a character and join
 * dash-continued lines.
 */
package oracle.dbtools.raptor.scriptrunner;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.utils.TCPTNSEntry;
import oracle.dbtools.raptor.utils.TNSHelper;
import oracle.jdbc.driver.OracleConnection;

// class to handle SQL*Plus commands in a hybrid command/script
// NAMING of these files is a bit askew as this handles all
// SQL prefixed commands rather than SQL*Plus command commands

public class SQLPLUS extends SQLCommandRunner {
    /**
     * Filled by the ACCEPT dialog's Runnable, because an anonymous class cannot assign a local
     * variable of the enclosing method; a cancelled dialog leaves it null until getPromptedField
     * turns that into "".
     */
    private String substitutionString = "";
    /**
     * Prompt text handed to the ACCEPT dialog's Runnable through a field for the same reason: the
     * anonymous class reads it from the instance.
     */
    private String promptName = "";
    /**
     * Folder that '@@' resolves relative names against; a parent runner sets it to the calling
     * script's folder, and while it is null a relative '@@' name falls through to the context's
     * last directory name.
     */
    private String directory = null;
   
    public SQLPLUS(SQLCommand cmd,BufferedOutputStream out) {
        super(cmd,out);
    }
    /**
     * Every branch below keys on cmd.getStmtId(); any id not listed ends in the generic format-21
     * report, and id 22 is a comment that does nothing.
     */
    public void run() {
        String sql = cmd.getSql().trim();
        // A single ";" is left alone because of the length check; for longer text only one
        // trailing semicolon is removed, and any spaces before it stay in the command's SQL, which
        // later parsing relies on trimming.
        if(sql.endsWith(";") && sql.length() > 1)
        { cmd.setSql(sql.substring(0,sql.length() -1)); }
        
        if (cmd.getStmtId() == "1") // SQLPREFIX
        {
            // Statement id 1 is not executed; it only reports message 28 against the command's
            // line, counting lines from one.
            report(ScriptRunnerDbArb.format(16,new Integer(cmd.startLine+1),
                                         cmd.getSQLOrig(),ScriptRunnerDbArb.getString(28)));
        }
        else if (cmd.getStmtId() == "37") // SQLASSTMTPREFIX
        {
            String localSql = cmd.getSql();
            
            // Id 37 wraps everything after the first word in an anonymous block: "exec proc(1)"
            // finds the space at index 4, and " proc(1)" becomes "BEGIN proc(1); END;". If the
            // text already ends in ";", no extra ";" is added before END.
            localSql = localSql.trim();  // strip off leading spaces and trailing spaces
            boolean found = false;
            int i = 0;
            for(i = 0; i < localSql.length(); i++) {
                if(Character.isWhitespace(localSql.charAt(i))) {
                    found = true;
                    break;
                }
            }
            if(found)
            { 
                if(localSql.endsWith(";"))
                { cmd.setSql("BEGIN" + localSql.substring(i) + " END;"); }
                else
                { cmd.setSql("BEGIN" + localSql.substring(i) + ";" + " END;"); }
                // The wrapped block runs through a PLSQL runner on the same context and
                // connection, so its output, substitution and error settings match the rest of the
                // script.
                PLSQL plsql = new PLSQL(cmd,out);
                plsql.setScriptRunnerContext(getScriptRunnerContext());
               
                plsql.setConn(conn);
                plsql.run();
                plsql = null;
                return;
            }
            // A lone word with nothing after it has no statement to wrap, so message 17 is
            // reported with the command's text instead.
            report(ScriptRunnerDbArb.format(16,new Integer(cmd.startLine+1),
                                         cmd.getSQLOrig(), ScriptRunnerDbArb.format(17,cmd.getSql())));
            return;
        }
        else if (cmd.getStmtId() == "59") // REMARK
        {
            String localSql = cmd.getSql();
            
            // REMARK prints what follows the first word, trimmed: "REM  hello " prints "hello"; a
            // bare "REM" prints an empty line.
            localSql = localSql.trim();  // strip off leading spaces and trailing spaces
            boolean found = false;
            int i = 0;
            for(i = 0; i < localSql.length(); i++) {
                if(Character.isWhitespace(localSql.charAt(i))) {
                    found = true;
                    break;
                }
            }
            if(found)
            {
                report(localSql.substring(i).trim());
                return;
            }
            report("");
            return;
        }
        else if (cmd.getStmtId() == "81" || cmd.getStmtId() == "8" || cmd.getStmtId() == "9") // SQLEXECUTE
        {
            // Ids 81, 8 and 9 all call a script file; each first strips its own prefix, leaving
            // "file arg1 arg2 ..." in localSql.
            boolean callFile = false;
            
            String localSql = "";
            int i = 0;
            // get rid of the file name and leading spaces
            if(cmd.getStmtId() == "81") // SQLEXECUTE
            {
                // Id 81 drops its first word; with no whitespace after it, callFile stays false
                // and the command does nothing.
                localSql = cmd.getSql();
                localSql = localSql.trim();  // strip off leading spaces and trailing spaces
                
                boolean found = false;
                for(i = 0; i < localSql.length(); i++) {
                    if(Character.isWhitespace(localSql.charAt(i))) {
                        found = true;
                        break;
                    }
                }
                if(found)
                { 
                    localSql = localSql.substring(i).trim();
                    callFile = true;
                }
            }
            else if(cmd.getStmtId() == "8") // SINGLEAT
            {
                localSql = cmd.getSql();
                localSql = localSql.trim();  // strip off leading spaces and trailing spaces
                
                // A lone "@" names no file and returns without output; otherwise the text after
                // "@" is the file and its arguments.
                if(localSql.length() == 1) // bare at sign
                { return; }
                localSql = localSql.substring(1).trim();
                callFile = true;
            }
            else if(cmd.getStmtId() == "9") // SINGLEATAT
            {
                localSql = cmd.getSql();
                localSql = localSql.trim();  // strip off leading spaces and trailing spaces
                
                // A lone "@@" likewise returns quietly; "@@ sub.sql x" leaves "sub.sql x".
                if(localSql.length() == 2) // bare @@
                { return; }
                localSql = localSql.substring(2).trim();
                callFile = true;
            }
                    
            
            if(callFile) 
            {
                // get the first word here
                boolean found = false;
                // Splits the file name from its arguments at the first whitespace; "run.sql a b"
                // gives inputFile "run.sql" and arguments "a b".
                for(i = 0; i < localSql.length(); i++) {
                    if(Character.isWhitespace(localSql.charAt(i))) {
                        found = true;
                        break;
                    }
                }
                // An empty remainder, such as "@   " after trimming, has no file name and returns.
                if(!found && localSql.length() == 0) 
                { return; } // on end of command line
                String arguments = "";
                String inputFile = "";
                if(found) {
                    inputFile = localSql.substring(0,i);
                    if(localSql.length() > i+1)
                    { 
                        arguments = localSql.substring(i).trim(); 
                    }
                }
                else
                { // single word on command line
                    inputFile = localSql;
                }
               
                // look for ?
                if(inputFile.startsWith("?") && inputFile.length() > 1) { // starts with ? /xx or ?\xx
                    // A leading "?" stands for ORACLE_HOME: with ORACLE_HOME "/u01/oh/" the
                    // trailing separator is dropped and "?/rdbms/x" becomes "/u01/oh/rdbms/x". If
                    // the variable is unset, "?" is kept as the literal prefix.
                    String OH = System.getenv("ORACLE_HOME");
                    if(OH == null) { OH = "?"; }
                    
                    if(OH.endsWith(File.separator))
                    {
                        OH = OH.substring(0,OH.length()-1); 
                    }
                    inputFile = OH + inputFile.substring(1);
                }
                
                
                // add something on to filename if needed
                int filesep = inputFile.lastIndexOf(File.separator);
                // ".sql" is appended when the last dot is not after the last separator:
                // "dir.v2/script" has its dot at 3 and separator at 6, so it becomes
                // "dir.v2/script.sql", while "a.b" stays as is.
                int dot = inputFile.lastIndexOf('.');
                if (dot <= filesep)
                {  inputFile = inputFile+".sql"; }
                
                // if the starting char of the command is @@ then modify the path
                if(cmd.getStmtId() == "9")
                {
                    
                    // For '@@' a relative name is joined to this runner's directory, the folder of
                    // the script that issued the call, so sibling scripts are found wherever the
                    // parent lives.
                    boolean prependDirectory = false;
                    // determine if the path is absolute
                    if(System.getProperty("os.name").startsWith("Windows")) {
                        // On Windows a path counts as absolute only if it is longer than three
                        // characters and characters 1 to 2 are ":\", as in "C:\x.sql"; elsewhere
                        // it must start with the separator.
                        if(inputFile.length() > 3) {
                            if(inputFile.substring(1,3).equals(":\\")) {
                            }
                            else {
                                prependDirectory = true;
                            }
                        }
                        else {
                            prependDirectory = true;
                        }
                    }
                    else
                    { // Linux
                        if(!inputFile.startsWith(File.separator)) {
                            prependDirectory = true;
                        }
                    }
                    if(prependDirectory)
                    {
                        if(getDirectory() != null)
                        {
                            if(getDirectory().endsWith(File.separator))
                            { inputFile = getDirectory()+inputFile; }
                            else
                            { inputFile = getDirectory()+File.separator+inputFile; }
                        }
                    }
                }
                
                FileInputStream fileInputStream = null;
                try {
                    // The same absolute-path test runs again; any name still relative, including
                    // an '@' name or an '@@' name with no directory set, is resolved against the
                    // context's last directory name.
                    boolean prependUrl = false;
                    // determine if this path is absolute
                    if(System.getProperty("os.name").startsWith("Windows")) {
                        if(inputFile.length() > 3) {
                            if(inputFile.substring(1,3).equals(":\\")) {
                            }
                            else {
                                prependUrl = true;
                            }
                        }
                        else {
                            prependUrl = true;
                        }
                    }
                    else
                    { // Linux

                        if(!inputFile.startsWith(File.separator)) {
                            prependUrl = true;
                        }
                    }
                    
                    if(prependUrl)
                    { // see if we know about a directory
                        String lastDirName = getScriptRunnerContext().getLastDirName();
                        if(lastDirName.endsWith(File.separator))
                        { inputFile = lastDirName + inputFile; }
                        else
                        { inputFile = lastDirName + File.separator + inputFile; }
                    }
                    // Opening the file before parsing arguments means a missing file is reported
                    // before any positional substitution variable is changed.
                    fileInputStream = new FileInputStream(new File(inputFile));
                    
                    // Each whitespace-separated argument becomes a substitution variable named by
                    // its position: "@x.sql a b" stores "1"="a" and "2"="b" in the shared map,
                    // replacing earlier values under those keys.
                    if(!arguments.equals("")) {
                        int argnumber = 0;
                        while(!arguments.equals("")) {
                            argnumber++;
                            String[] localStringArray = nextWordAndRest(arguments);
                            Map m = getScriptRunnerContext().getMap();
                            m.put(Integer.toString(argnumber),localStringArray[0].trim());
                            arguments = localStringArray[1].trim();
                        }
                    }
                    // The nested runner shares this connection, output stream and context, so its
                    // DEFINEs, WHENEVER settings and exit flag stay visible after it returns.
                    ScriptRunner runner = new ScriptRunner("");
                    // share the connection with the nested script, then parse it with that connection
                    runner.setConn(conn);
                    runner.setStmt(fileInputStream);
                    runner.setOut(out);
                    // The caller's top-level flag is saved and the nested run is marked not
                    // top-level; the saved value is restored once the nested script finishes.
                    boolean localTopLevel = getScriptRunnerContext().getTopLevel();
                    getScriptRunnerContext().setTopLevel(false);
                    runner.setScriptRunnerContext(getScriptRunnerContext());
                    
                    // set the new directory - to what they said.
                    String pathval = new File(inputFile).getCanonicalPath();
                    // The nested runner's directory is the canonical parent folder of the file, so
                    // '@@' calls inside it resolve next to that file.
                    int lastSeparator = pathval.lastIndexOf(File.separator);
                    pathval = pathval.substring(0,lastSeparator);
                    runner.setDirectory(pathval);
                    
                    runner.run();
                    // After the nested run this runner takes back its context and connection,
                    // because a CONNECT inside the nested script may have replaced the connection.
                    setScriptRunnerContext(runner.getScriptRunnerContext());
                    getScriptRunnerContext().setTopLevel(localTopLevel);
                    setConn(runner.getConn());
                    return;
                }
                catch(FileNotFoundException fnfe) { // file not found
                    report(ScriptRunnerDbArb.format(16,new Integer(cmd.startLine+1),cmd.getSQLOrig(),ScriptRunnerDbArb.
                            format(26, inputFile)));
                    doWhenever(false);
                    return;
                }
                catch(IOException ioe) { // file could not be read
                    report(ScriptRunnerDbArb.format(16,new Integer(cmd.startLine+1),cmd.getSQLOrig(),ScriptRunnerDbArb.
                            format(26, inputFile)));
                    doWhenever(false);
                    return;
                }
            } // end if if callfile
        } // end call file sqlprefix
        else if (cmd.getStmtId() == "39" || cmd.getStmtId() == "61") // leave the script
        {
            // Exit commands finish the transaction: text ending in ROLLBACK, with or without a
            // trailing ";", rolls back, and anything else, including a bare EXIT, commits.
            String localSql = cmd.getSql().toUpperCase();
            if(localSql.endsWith(";"))
            { localSql = localSql.substring(0,localSql.length()-1).trim(); }
            if(localSql.endsWith("ROLLBACK")) {
                try {
                    conn.rollback();
                    report("Rollback");
                }
                catch(SQLException e) {
                    report(ScriptRunnerDbArb.format(16,new Integer(cmd.startLine+1),cmd.getSQLOrig(),
                            ScriptRunnerDbArb.format(11,"Rollback")));
                }
            }
            else {
                try {
                    conn.commit();
                    report("Commit");
                }
                catch(SQLException e) {
                    report(ScriptRunnerDbArb.format(16,new Integer(cmd.startLine+1),cmd.getSQLOrig(),
                            ScriptRunnerDbArb.format(11,"Commit")));
                }
            }
            // The exit flag is set even when the commit or rollback failed and was only reported.
            getScriptRunnerContext().setExited(true);
        }
        else if (cmd.getStmtId() == "24") // SQLCONNECT
        {
            // we need to parse the command to see if they used some
            // of it on the command line
            String connectName = "";
            String connectPassword = "";
            String connectDB = "";
            // CONNECT text is parsed as "user/password@db": "connect scott/tiger@orcl" gives name
            // scott, password tiger, db orcl. Without a slash, as in "connect scott@orcl", only
            // name and db are taken and a dialog asks for the rest.
            String localSql = cmd.getSql().trim();
            boolean callDialog = false;
            
            boolean found = false;
            int i = 0;
            for(i = 0; i < localSql.length(); i++) {
                if(Character.isWhitespace(localSql.charAt(i))) {
                    found = true;
                    break;
                }
            }
            if(found) { // something there
                localSql = localSql.substring(i).trim();  // there is more than just word "connect there"
                String remainder = "";
                if(localSql.indexOf("/") !=-1) {
                    String retVal[] = nextToChar(localSql,'/');
                    connectName = retVal[0].trim();
                    remainder = retVal[1].trim();
                    // An empty user name before the slash, as in "connect /", also sends the
                    // command to the dialog.
                    if(connectName.equals("")) {
                        callDialog = true;
                    }
                    if(remainder.indexOf("@") != -1) { // look for @ symbol 
                        retVal = nextToChar(remainder,'@');
                        connectPassword = retVal[0].trim();
                        connectDB = retVal[1].trim();
                    }
                    else {
                        connectPassword = remainder.trim();
                    }
                }
                else { // no slash in the command string
                    callDialog = true;
                    if(localSql.indexOf("@") != -1) { // there is a@ in there somewhere 
                        String retVal[] = nextToChar(localSql,'@');
                        connectName = retVal[0].trim();
                        connectDB = retVal[1].trim();
                    }
                    else {
                        connectName = localSql.trim();
                    }

                }
            }
            else {
                // word by itself
                callDialog = true;
            }
            // Cancel in any of the three dialogs sets cancelPressed, which skips the final
            // connection attempt below and leads to the failure branch.
            boolean cancelPressed = false;
            if(callDialog) {
                // At most three dialog rounds; from the second round the dialog title carries the
                // retry text, and each round starts from the values entered in the previous one.
                for(int attempt = 0; attempt < 3; attempt++) {
                    String threeFields[] = get3Fields(connectName, connectPassword,connectDB,attempt > 0);
                    if(threeFields == null) {
                        cancelPressed = true;
                        break;
                    }

                    connectName = threeFields[0];
                    connectPassword = threeFields[1];
                    connectDB = threeFields[2];
                    
                    // A test connection checks the entered fields; on success it is closed at once
                    // and a fresh connection is opened below with the same fields.
                    Connection myconn = getConnection(connectName,connectPassword,connectDB);
                    if(myconn != null) {
                        try { myconn.close();} catch(SQLException e) {}
                        myconn = null;
                        break;
                    }
                    else {
                        // A failed attempt runs the WHENEVER handling with true, which may set the
                        // exit flag and stop further retries.
                        doWhenever(true);
                    }
                    if(getScriptRunnerContext().getExited()) {
                        break;
                    }
                    // message saying retry?
                    report(ScriptRunnerDbArb.format(16,new Integer(cmd.startLine+1),
                            cmd.getSQLOrig(),
                            ScriptRunnerDbArb.getString(4)));

                }
            }
            // Once the script is marked exited, CONNECT does nothing more, leaving the current
            // connection in place.
            if(getScriptRunnerContext().getExited())
            { } // cancel
            else
            {
                Connection myconn = null;
                if(!cancelPressed) {
                    // With no dialog needed, this is the only attempt; a cancelled dialog leaves
                    // myconn null.
                    myconn = getConnection(connectName,connectPassword,connectDB);
                }
                if(myconn != null) {
                    // The old connection is committed and closed only when the context says this
                    // runner owns it; a failure in either step is printed and does not stop the
                    // switch.
                    if (getScriptRunnerContext().getCloseConnection()) {
                        try { 
                            conn.commit(); 
                        }
                        catch(SQLException e) { e.printStackTrace(); }
                        try {
                            conn.close();
                        }
                        catch(Exception e) { e.printStackTrace(); }
                        
                    }
                    conn = myconn;
                    // A connection opened by CONNECT is owned by the script, so a later CONNECT
                    // will commit and close it.
                    getScriptRunnerContext().setCloseConnection(true);
                    report("Connected");
                }
                else {
                    // Failing to connect reports message 3, applies WHENEVER handling, commits on
                    // the existing connection and ends the script by setting the exit flag.
                    try {
                        report(ScriptRunnerDbArb.format(16,new Integer(cmd.startLine+1),
                                                                                                            cmd.getSQLOrig(),
                                                                                                            ScriptRunnerDbArb.getString(3)));
                                                doWhenever(true);
                                               conn.commit();
                        report("Commit");
                    }
                    catch(SQLException e)
                      { report(ScriptRunnerDbArb.format(11,"Commit"));  }
                  getScriptRunnerContext().setExited(true);
                }
            }
            return;
        }
        else if (cmd.getStmtId() == "91") // WHENEVER
        {
            // WHENEVER is parsed word by word in upper case: the error kind picks SQLERROR or
            // OSERROR, EXIT sets bit 4, and COMMIT sets bit 1 or ROLLBACK bit 2, defaulting to bit
            // 1.
            boolean localMatchFound = false;
            boolean localSqlError = false;
            int localFlags = 0;
                                                
            String cmdUpper = cmd.getSql().toUpperCase();
            // One trailing ";" or "/" is removed so a final COMMIT or ROLLBACK word is recognised.
            if(cmdUpper.length() > 1 && (cmdUpper.endsWith(";") || cmdUpper.endsWith("/"))) {
                cmdUpper = cmdUpper.substring(0,cmdUpper.length()-1);
            }
                                                
            // The first split only drops the word WHENEVER; with nothing after it the usage text
            // is reported.
            String[] stringArray = nextWordAndRest(cmdUpper);
            if(stringArray!= null && !stringArray[1].equals("")) {
                String nextWord = stringArray[0];
                String theRest = stringArray[1];
                /* Possible forms are as follows: */

                // WHENEVER SQLERROR
                // WHENEVER SQLERROR CONTINUE
                // WHENEVER SQLERROR EXIT
                // WHENEVER OSERROR
                // WHENEVER OSERROR CONTINUE
                // WHENEVER OSERROR EXIT
                // WHENEVER OSERROR EXIT FAILURE
                // WHENEVER OSERROR EXIT SUCCESS
                // WHENEVER OSERROR COMMIT
                // WHENEVER OSERROR ROLLBACK
                // WHENEVER OSERROR EXIT FAILURE COMMIT
                // WHENEVER OSERROR EXIT SUCCESS COMMIT
                stringArray = nextWordAndRest(theRest);
                // The rest must be more than one word, so "WHENEVER SQLERROR" alone falls to the
                // usage text.
                if(stringArray!= null &&  !stringArray[1].equals("")) {
                    nextWord = stringArray[0];
                    theRest = stringArray[1];
                    if(nextWord.equals("SQLERROR") || nextWord.equals("OSERROR")) { // what type of error
                        if(nextWord.equals("SQLERROR"))
                        { localSqlError = true; }
                        else
                        { localSqlError = false; }
                        stringArray = nextWordAndRest(theRest);
                        if(stringArray != null) {
                            nextWord = stringArray[0];
                            theRest = stringArray[1];
                            if(nextWord.equals("CONTINUE") || nextWord.equals("EXIT")) {
                                // Worked values: "SQLERROR EXIT ROLLBACK" gives 4|2 = 6; "SQLERROR
                                // CONTINUE" gives 0|1 = 1; "OSERROR EXIT FAILURE" gives 4|1 = 5,
                                // since an unrecognised ending counts as COMMIT.
                                if(nextWord.equals("EXIT"))
                                { localFlags = 4; }
                                else
                                { localFlags = 0; }
                                // Only the last word is tested, so words between EXIT and COMMIT,
                                // such as FAILURE or a number, are accepted but not stored.
                                if((theRest.endsWith(" COMMIT") || theRest.endsWith("\tCOMMIT") ||
                                    theRest.endsWith("\nCOMMIT") || theRest.endsWith("\rCOMMIT") ||
                                    theRest.endsWith("/COMMIT") || theRest.equals("COMMIT"))) {
                                    localFlags = localFlags | 1;
                                }
                                else if((theRest.endsWith(" ROLLBACK") || theRest.endsWith("\tROLLBACK") ||
                                         theRest.endsWith("\nROLLBACK") || theRest.endsWith("\rROLLBACK") ||
                                         theRest.endsWith("/ROLLBACK") || theRest.equals("ROLLBACK"))) {
                                    localFlags = localFlags | 2;
                                }
                                else
                                { localFlags = localFlags | 1; }
                                localMatchFound = true;
                            }
                        }

                    }
                }
            }
            // Only the error kind that was named is changed; the other keeps its earlier setting.
            if(localMatchFound) {
                if(localSqlError)
                { getScriptRunnerContext().setSqlError(localFlags); }
                else
                { getScriptRunnerContext().setOsError(localFlags); }
            }
            else {
                // report the usage of WHENEVER OSERROR and WHENEVER SQLERROR
                report(ScriptRunnerDbArb.format(16,new Integer(cmd.startLine+1),
                                                                     cmd.getSQLOrig(),
                                                                     "Usage: WHENEVER OSERROR" + "\n    { EXIT" +
                                                                     "\n      [SUCCESS | FAILURE | n | variable | :BindVariable]" +
                                                                     "\n      [COMMIT | ROLLBACK]" +
                                                                     "\n    | CONTINUE [COMMIT | ROLLBACK | NONE] }" +
                                                                     "\nUsage: WHENEVER SQLERROR" + 
                                                                     "\n    { CONTINUE  [ COMMIT | ROLLBACK | NONE ]" +
                                                                     "\n     | EXIT  [ SUCCESS | FAILURE | WARNING | n | <variable> | :<bindvariable> ] " +
                                                                     "\n       [ COMMIT | ROLLBACK ] }" 
                                                                     ));
            }
        }
        else if (cmd.getStmtId() == "29") // DEFINE
        {
            // parse the command to get the variable name
            String stringArray[] = nextWordAndRest(cmd.getSql());
            // DEFINE alone lists every substitution variable as DEFINE NAME = "value".
            if(stringArray[1].trim().equals("")) { // list all definitions
                Map m = getScriptRunnerContext().getMap();
                Set s = m.keySet();
                // Iterating a map's key set while another thread changes it can fail; the lock is
                // taken on the map itself, so it only guards against code that also locks the map.
                synchronized(m)
                {
                 Iterator i = s.iterator();
                 while(i.hasNext()) {
                    String nextKey = (String)i.next();
                    String value = (String)m.get(nextKey);
                    report("DEFINE " + nextKey + " = \"" + value + "\"");
                }
                }
            }
            else
            { // look like there is something here.
                String localSubName = "";
                // "DEFINE x" with no "=" looks up X in upper case and reports message 27 if it is
                // not defined.
                if(stringArray[1].indexOf("=") == -1) { // no equal sign 
                    Map m = getScriptRunnerContext().getMap();
                    String nextKey = stringArray[1].trim().toUpperCase();
                    
                    String value = (String)m.get(nextKey);
                    if(value == null) {
                        report(ScriptRunnerDbArb.format(27,nextKey));
                    }
                    else {
                        report("DEFINE " + nextKey + " = \"" + value + "\"");
                    }
                }
                else {
                    // "define foo = \"bar\"" stores FOO -> bar; the name is upper-cased and one
                    // pair of matching double or single quotes around the value is removed.
                    localSubName = stringArray[1].substring(0,
                                                            stringArray[1].indexOf("=")).trim().toUpperCase();
                    String setValue = "";
                    // When "=" is the last character, as in "define x =" after trimming, message 6
                    // is reported and the map is left unchanged.
                    if(stringArray[1].indexOf("=") != stringArray[1].length()-1) { // there is another char
                        setValue = stringArray[1].substring(stringArray[1].indexOf("=") +
                                                            1).trim();
                        if(setValue.startsWith("\"") && setValue.endsWith("\"") &&
                            setValue.length() > 1) // strip off quotes
                        {
                            setValue = setValue.substring(1, setValue.length() - 1);
                        } else if (setValue.startsWith("'") && setValue.endsWith("'") &&
                                    setValue.length() > 1) {
                            setValue = setValue.substring(1, setValue.length() - 1);
                        }
                        
                        Map map = getScriptRunnerContext().getMap();
                        map.put(localSubName, setValue);
                    }
                    else // = sign with no value - or with spaces
                    {  report(ScriptRunnerDbArb.format(16,new Integer(cmd.startLine+1),
                                                                                                                                   cmd.getSQLOrig(),
                                                                                                                                   ScriptRunnerDbArb.getString(6)));
                    }
                }
            }
        }
        else if (cmd.getStmtId() == "87") // UNDEFINE
        {
            // parse the command to get the variable name
            cmd.setSql(removeDashNewline(cmd.getSql()));
            // Dash-continued lines are joined first so a variable list can span lines; each
            // following word is upper-cased and removed, and unknown names are ignored.
            String stringArray[] = nextWordAndRest(cmd.getSql());
            if(!stringArray[1].trim().equals("")) {
                // remove each variable from the list.
                String theRest = stringArray[1].trim();
                Map m = getScriptRunnerContext().getMap();
                while(!theRest.trim().equals("")) {
                    
                    stringArray = nextWordAndRest(theRest);
                    String localVarName = stringArray[0].toUpperCase();
                    theRest = stringArray[1];
                    m.remove(localVarName);
                }
            }        
        }
        else if (cmd.getStmtId() == "2") // ACCEPT
        {
            // parse the command to get the variable name
            cmd.setSql(removeDashNewline(cmd.getSql()));
            // ACCEPT stores a dialog answer under the upper-cased variable name; without a
            // variable name message 0 is reported.
            String stringArray[] = nextWordAndRest(cmd.getSql());
            if(!stringArray[1].trim().equals("")) {
                String localVarName = "";
                String rest = "";
                stringArray = nextWordAndRest(stringArray[1]);
                localVarName = stringArray[0].toUpperCase();
                rest = stringArray[1].trim();
                String restUpper = rest.toUpperCase();
                // A trailing HIDE and then a trailing NOPROMPT are stripped from both the original
                // and upper-case text, keeping the two the same length so an index found in one
                // applies to the other.
                if(restUpper.endsWith("HIDE") && restUpper.length() > 4)
                { 
                    restUpper = restUpper.substring(0,restUpper.length()-4).trim();
                    rest = rest.substring(0,rest.length()-4).trim();
                    // for now no use
                }
                if(restUpper.endsWith("NOPROMPT") && restUpper.length() >= 8)
                { 
                    restUpper = restUpper.substring(0,restUpper.length()-8).trim();
                    rest = rest.substring(0,rest.length()-8).trim();
                    // for now no use
                }
                // look for prompt 
                int index = restUpper.indexOf("PROMPT");
                String promptText = "";
                // the last word then if there
                boolean errorOut = false;
                // "ACCEPT name CHAR PROMPT 'Your name'" finds PROMPT at index 5 of "CHAR PROMPT
                // 'Your name'", so the prompt text becomes Your name with its quotes removed.
                if(index != -1) { // forward to prompt
                    rest = rest.substring(index);
                    stringArray = nextWordAndRest(rest);
                    // PROMPT with no text after it reports message 20 and no dialog is shown.
                    if(stringArray[1] == "") {
                        report(ScriptRunnerDbArb.format(16,new Integer(cmd.startLine+1),
                                  cmd.getSQLOrig(),
                                  ScriptRunnerDbArb.getString(20)));
                        errorOut = true;
                    }
                    else {
                        promptText = stringArray[1].trim();
                        
                        if(promptText.startsWith("\"") && promptText.endsWith("\"") &&
                            promptText.length() > 1) // strip off quotes
                        {
                            promptText = promptText.substring(1, promptText.length() - 1);
                        } else if (promptText.startsWith("'") && promptText.endsWith("'") &&
                                    promptText.length() > 1) {
                            promptText = promptText.substring(1, promptText.length() - 1);
                        }
                    }
                    
                }
                if(!errorOut)
                {
                    // Without PROMPT the dialog shows an empty prompt; a cancelled dialog stores
                    // "".
                    String retVal = getPromptedField(promptText);
                    Map m = getScriptRunnerContext().getMap();
                    m.put(localVarName,retVal);
                }
            }
            else
            {
                report(ScriptRunnerDbArb.format(16,new Integer(cmd.startLine+1),
                                              cmd.getSQLOrig(),
                                              ScriptRunnerDbArb.getString(0)));
            }        }
        else if (cmd.getStmtId() == "73") // SET
        {
            // SET is lower-cased and dash-joined, then only SET DEFINE (or the abbreviations def,
            // defi, defin) and SET SCAN are handled; any other SET option, or one missing a value,
            // gets the format-21 report.
            cmd.setSql(removeDashNewline(cmd.getSql().toLowerCase()));
            String[] retVal = nextWordAndRest(cmd.getSql());
            if(retVal != null) {
                retVal = nextWordAndRest(retVal[1]);
                if(retVal != null) {
                    String command = retVal[0];
                    if(retVal[0].equals("def") ||
                       retVal[0].equals("defi") ||
                       retVal[0].equals("defin") ||
                       retVal[0].equals("define") ||
                       retVal[0].equals("scan")) {
                        retVal = nextWordAndRest(retVal[1]);
                        if(retVal != null) {
                            String setChar = retVal[0];
                            boolean quoted = false;
                            
                            // some people think ", ' is a valid "set"
                            String originalSetChar = setChar;
                            // A quoted single character such as '^' or "^" is unwrapped and marked
                            // quoted, which is the only way a quote character itself can be
                            // chosen.
                            if(setChar.startsWith("'") && setChar.endsWith("'") && setChar.length() == 3) {
                                setChar = setChar.substring(1,2);
                                quoted = true;
                            }
                            if(setChar.startsWith("\"") && setChar.endsWith("\"") && setChar.length() == 3) {
                                setChar = setChar.substring(1,2);
                                quoted = true;
                            }
                            // "on" for DEFINE turns substitution on and resets the character to
                            // '&'; for SCAN it only turns scanning on.
                            if(setChar.equals("on")) {
                                // could be define on or scan on
                                if(command.startsWith("def")) {
                                    getScriptRunnerContext().setSubstitutionOn(true);
                                    getScriptRunnerContext().setSubstitutionChar('&');
                                }
                                else{
                                    getScriptRunnerContext().setScanOn(true);
                                }
                                return;
                            }
                            // "off" turns off substitution for DEFINE, or scanning for SCAN,
                            // leaving the character as it was.
                            if(setChar.equals("off")) {
                                if(command.startsWith("def")) { // define could be define or scan
                                    getScriptRunnerContext().setSubstitutionOn(false);
                                }
                                else {
                                    getScriptRunnerContext().setScanOn(false);
                                }
                                return;
                            }
                            // single char not whitespace not set char alphnumeric scan char or substitution char
                            // scan char (assume our scan its not settable )
                            if(setChar.length() == 1 &&
                               !Character.isWhitespace(setChar.charAt(0)) &&
                               !Character.isLetterOrDigit(setChar.charAt(0)) &&
                               !command.equals("scan") &&
                               (setChar.charAt(0) != '"' || quoted) &&
                               (setChar.charAt(0) != '\'' || quoted) &&
                               !originalSetChar.equals("\"\"\"") && 
                               !originalSetChar.equals("\'\'\'") &&
                               !(getScriptRunnerContext().getScanOn() &&
                                getScriptRunnerContext().getSubstitutionOn() && 
                                setChar.equals(Character.toString(
                                    getScriptRunnerContext().getSubstitutionChar())) 
                                )) {
                                // Reached only for SET DEFINE with one non-letter, non-digit,
                                // non-space character, a bare quote character only when it was
                                // quoted, and not the same character when scan and substitution
                                // are both on; "set define ^" makes '^' the substitution character
                                // and turns substitution on.
                                getScriptRunnerContext().setSubstitutionOn(true);
                                getScriptRunnerContext().setSubstitutionChar(setChar.charAt(0));
                                return;
                            }
                            // Anything else, such as "set scan #" or "set define ab", reports
                            // message 38 with the SET option name.
                            String errorReport = ScriptRunnerDbArb.format(38,"set " + command);
                            report(ScriptRunnerDbArb.format(16,
                                                                         new Integer(cmd.startLine+1),
                                                                         cmd.getSQLOrig(),
                                                                         errorReport
                                                                         ));
                            return;
                                                        
                        }
                    }
                }
            }
            report(ScriptRunnerDbArb.format(21,new Integer(cmd.startLine+1),cmd.getSQLOrig()));

        }
        else if (cmd.getStmtId() == "22") //sqlcomment
        {
            // ignore the comment and return
        }
        else {
            // Statement ids not handled above report the generic message 21 with the line and
            // original text.
            report(ScriptRunnerDbArb.format(21,new Integer(cmd.startLine+1),cmd.getSQLOrig()));
        }
        
    }
    
    
    
    /**
     * Hold the CONNECT dialog values and retry title so the anonymous Runnable can read and
     * replace them.
     */
    public String iconnectName;
    public String iconnectPassword;
    public String iconnectDB;
    public String retryText;

    /**
     * Shows up to three chained dialogs for user, password and database on the event thread and
     * waits for them; returns the entered values, or null if any dialog was cancelled.
     */
    private String[] get3Fields(String connectName, String connectPassword, String connectDB, boolean retry) {
        
        String[] retVal = {connectName, connectPassword, connectDB};
        iconnectName = connectName;
        iconnectPassword = connectPassword;
        iconnectDB = connectDB;
      
        // The retry text, message 13, is prefixed to the first dialog's title only on later
        // attempts.
        if(retry)
        { retryText = ScriptRunnerDbArb.getString(13);}
        else
        { retryText = ""; }
    
        try {
            // Each dialog opens only if the previous one was not cancelled, so a cancel leaves the
            // later fields null and the null check below catches it.
            Runnable showModalDialog = new Runnable() {

                public void run() {
                    
                    iconnectName = (String)JOptionPane.showInputDialog(null, ScriptRunnerDbArb.getString(7), retryText + ScriptRunnerDbArb.getString(18),
                            JOptionPane.PLAIN_MESSAGE, null,null, iconnectName);
                    if(iconnectName != null) {
                        iconnectPassword =(String)JOptionPane.showInputDialog(null, ScriptRunnerDbArb.getString(8), ScriptRunnerDbArb.getString(19),
                                JOptionPane.PLAIN_MESSAGE, null,null, iconnectPassword);
                  
                        if(iconnectPassword != null) {
                            iconnectDB = (String)JOptionPane.showInputDialog(null, ScriptRunnerDbArb.getString(25), ScriptRunnerDbArb.getString(5)
                                                                       , JOptionPane.PLAIN_MESSAGE,null,null, iconnectDB);
                        }
                    }            
                }
            }; 
        // invokeAndWait blocks this script thread until the dialogs close; if it is interrupted or
        // the Runnable throws, the values passed in are returned unchanged.
        SwingUtilities.invokeAndWait(showModalDialog);
        }
        catch(InterruptedException e) { return retVal; }
        catch(InvocationTargetException e) { return retVal; }
        // A null in any field means a dialog was cancelled, reported to the caller as a null
        // array.
        if(iconnectName == null || iconnectPassword == null || iconnectDB == null)
        { return null; }
        String entered[] = { iconnectName, iconnectPassword, iconnectDB };
        return entered;
        
    }
    /**
     * Shows one input dialog with the given prompt on the event thread and returns the text
     * entered, or "" on cancel, interruption or failure.
     */
    private String getPromptedField(String prompt) {
        String retVal = "";
        promptName = prompt;

        try {
            Runnable showModalDialog = new Runnable() {

                public void run() {
                    substitutionString = (String)JOptionPane.showInputDialog(null,promptName, ScriptRunnerDbArb.getString(10),
                            JOptionPane.PLAIN_MESSAGE, null,null, ""); 
                }
            }; 
        SwingUtilities.invokeAndWait(showModalDialog);
        }
        catch(InterruptedException e) { return ""; }
        catch(InvocationTargetException e) { return "";}
        // Cancel yields null from the dialog, turned into "" so ACCEPT stores an empty value.
        if(substitutionString == null) { substitutionString = ""; }
        return substitutionString;
    }
   

    /**
     * Opens a connection for the given user and password; returns null on a lookup miss or any
     * connection error, which CONNECT treats as a failed attempt.
     */
    private Connection getConnection(String connectName, String connectPassword, String connectDB) {
        
        Connection myconn = null;
        
        if(connectDB != null && !connectDB.equals("")) {
            int match = -1;
            ArrayList<TCPTNSEntry> tnsEntries = null;
            // A named database is looked up among the TNS entries from TNSHelper, first by exact
            // case-insensitive name.
            tnsEntries = TNSHelper.getTNSEntries();
            if (tnsEntries != null)
            {
                for (int i=0; i< tnsEntries.size(); i++)
                {
                    if (tnsEntries.get(i).getName().toUpperCase().equals(connectDB.toUpperCase())) {
                        match = i;
                        break;
                    }
                }
            }
            // The second pass compares names only up to their first dot on both sides, so
            // "orcl.world" matches an entry named "ORCL" and "orcl" matches "ORCL.WORLD"; the
            // first such entry wins.
            if(match == -1) {
                // retry ignoring everything after the first dot
                String connectDBnoDot = connectDB;
                int indexdot = connectDBnoDot.indexOf(".");
                if(indexdot != -1)
                { connectDBnoDot = connectDBnoDot.substring(0,indexdot); }
                if (tnsEntries != null)
                {
                    for (int i = 0; i < tnsEntries.size(); i++) {
                        String theEntry = tnsEntries.get(i).getName();
                        int indexdot2 = theEntry.indexOf(".");
                        if(indexdot2 != -1)
                        { theEntry = theEntry.substring(0,indexdot2); }
                        if (theEntry.toUpperCase().equals(connectDBnoDot.toUpperCase())) {
                            match = i;
                            break;
                        }
                    }
                }
            }
            // No matching entry means no connection; the driver is not tried.
            if(match == -1) {
                return null; // fail - no matching TNS entry
            }
            try {
                // The JDBC URL comes from the matched entry.
                String url = tnsEntries.get(match).getJDBCUrl();
                myconn = DriverManager.getConnection(url,connectName,connectPassword);
            }
            catch(SQLException e) { myconn = null; }
        }
        else
        {
            try {
                // With no database named, the URL of the context's base connection is reused with
                // the new credentials; the broad catch also turns a failed cast to
                // OracleConnection into a null result.
                String url = ((OracleConnection)getScriptRunnerContext().getBaseConnection()).getURL();
                myconn = DriverManager.getConnection(url,connectName,connectPassword);
            }
            catch(Exception e) { myconn = null; }
        }
        return myconn;
    }

    
    /**
     * Splits trimmed text at its first whitespace into the first word and the trimmed rest: "
     * DEFINE  x = 1 " gives ["DEFINE", "x = 1"]. Empty or blank input returns null, and a single
     * word has "" as its rest.
     */
    private String[] nextWordAndRest(String in) {
        in = in.trim();
        if(in.length() == 0)
        { return null; }
        int i = 0;
        boolean found = false;
        String rest = "";
        String firstWord = "";
        for(i = 0; i < in.length(); i++) {
            if(Character.isWhitespace(in.charAt(i))) {
                found = true;
                break;
            }
        }
        if(found) {
            rest = in.substring(i).trim();
            firstWord = in.substring(0,i);
        }
        else
        { firstWord = in; }
        String[] stringArray = { firstWord, rest};
        return stringArray;
    }
    
    
    /**
     * Splits at the first sep, dropping it: "tiger@orcl" with '@' gives ["tiger", "orcl"]. Without
     * sep the whole text is first and the rest is ""; a sep in last place also leaves the rest "".
     * Parts are not trimmed.
     */
    private String[] nextToChar(String in, char sep) {
        int position = in.indexOf(sep);
        String retVal = "";
        String theRest = "";
        if(position == -1) {
            retVal = in;
            theRest = "";
        }
        else {
            if(position == in.length()-1)
            { theRest = ""; }
            else
            {theRest = in.substring(position +1);}
            retVal = in.substring(0,position);
        }
        String[] stringArray = { retVal, theRest};
        return stringArray;
    }

    // joins lines continued with a trailing dash
    private String removeDashNewline(String in) {
         // "x -\n y" becomes "x  y": the dash, spaces or tabs after it and one line break (one or
         // two of CR/LF) are dropped, while spaces before the dash stay. A dash not followed by a
         // line break, as in "a-b", is copied unchanged.
         StringBuffer op = new StringBuffer();
         
         int currentlyAt = 0;
         while(true) {
         // Each pass searches from currentlyAt, so text already copied or skipped is not scanned
         // again.
         int match = in.indexOf("-", currentlyAt);
         if (match == -1) {
         op.append(in.substring(currentlyAt));
         }
         else {
         int eatWhite = match + 1;
         // Skips only spaces and tabs after the dash; any other character ends the search for a
         // continuation.
         for(eatWhite = match + 1; eatWhite < in.length(); eatWhite++) {
         if(in.substring(eatWhite,eatWhite+1).equals(" ") ||
         in.substring(eatWhite,eatWhite+1).equals("\t"))
         { }
         else
         { break; }
         }
         // The bounds check stops the one-character substring from reading past the end when the
         // dash or its trailing spaces end the text.
         if(eatWhite < in.length() && (in.substring(eatWhite,eatWhite+1).equals("\r") ||
         in.substring(eatWhite,eatWhite+1).equals("\n"))) {
         // found -\n
         op.append(in.substring(currentlyAt,match));
         eatWhite++;
                 
         // A second CR or LF is swallowed so a Windows CRLF counts as one line break.
         if(eatWhite < in.length() && (in.substring(eatWhite,eatWhite+1).equals("\r") ||
         in.substring(eatWhite,eatWhite+1).equals("\n"))) {
         eatWhite++;
         }
         currentlyAt = eatWhite;
         }
         else { // didnt find a -\n
         // Copies up to and including the dash and its trailing spaces, so non-continuation dashes
         // are kept as they were.
         op.append(in.substring(currentlyAt,eatWhite));
         currentlyAt = eatWhite;
         }
         // When the scan reached the end of the text nothing is left to copy, so the loop ends and
         // the built text is returned.
         if(eatWhite != in.length())
         {continue;}
         }
         return op.toString();
         } // while true
         } 
    /**
     * Returns the folder used to resolve relative '@@' names; null until a parent runner sets it.
     */
    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }
}
