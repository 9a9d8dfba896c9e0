package oracle.dbtools.raptor.scriptrunner;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import oracle.dbtools.db.DBUtil;
import oracle.ide.Ide;
import oracle.jdbc.driver.OracleDriver;

/**
 * ScriptRunner executes a series of SQL statements, controlled by data in the
 * scriptRunnerContext. The statements are provided either as a String (@see
 * #setStmt(String)) or an InputStream (@see #setStmt(InputStream)).
 * <p>
 * ScriptRunner controlls SQL*Plus variables (i.e. scripts can be "spooled",
 * "termout" can be turned on and off, "set" can be used to change
 * scriptRunnerContext settings and so on). The status of these variables is
 * stored in an instance of oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext -
 * scriptRunnerContext.
 * <p>
 * ScriptRunner can be used in a thread or not - the same feature applies.
 */
public class ScriptRunner extends Thread
{
    // States of the substitution parser
    static final int DEFAULT = 0;
    static final int ACCEPTINGSUBSTITUTION = 1;

    // Reference to the connection 

    private Connection conn;

    // current directory
    private String directory = null;

    // Reference to the ScriptRunnerContext
    private ScriptRunnerContext scriptRunnerContext = null;

    private boolean printComments = false;

    // The output stream for writing to the console
    private BufferedOutputStream out = null;

    private final String ENCODING = "UTF-8";

    // Temp string used in substitutions
    private String substitutionString = "";

    // Temp name used in substitutions
    private String variableName = "";

    // Is SQL initiated?
    private SQL sql;

    // Is PLSQL initiated?
    private PLSQL plsql;

    // is the thread interrupted?
    private volatile boolean interrupted = false;

    // Public flag. Other programs may check this flag to discover completion status.
	public volatile boolean finished = false;


    @Override
    /**
     * Method called from another thread to interrupt output.
     * The field interrupted can be set by another thread.
     */
    public void interrupt()
    {
        // The flag is checked between commands in run(), so interrupting stops the script before
        // the next command starts; the command already running is cancelled through
        // sql.interrupt() only if it is SQL.
        interrupted = true;
        if (sql != null)
        {
            sql.interrupt();
        }
        super.interrupt();
    }

    /**
     * Default constructor. cmds must be set prior to run being called.
     */
    public ScriptRunner()
    {
    }


    /**
     * setStmt takes a String representing one or more SQL statements and parses
     * these into cmds.
     * @param s - an sql string
     */
    public void setStmt(String s)
    {
        ScriptParser parser = new ScriptParser(s,conn);     
        parser.parse();
        cmds = parser.getSqlStatements();
    }

    /**
     * setStmt takes an InputStream representing one or more SQL statements and
     * parses these into cmds.
     * @param in - an inputstream - such as a file, that contains sql statement(s)
     */
    public void setStmt(InputStream in)
    {
        ScriptParser parser = new ScriptParser(in,conn);     
        parser.parse();
        cmds = parser.getSqlStatements();
    }

    /**
     * Constructor that takes a String representing one or more SQL statements
     * and parses these into cmds.
     * @param s - an sql string
     */
    public ScriptRunner(String s)
    {
        ScriptParser parser = new ScriptParser(s);      
        parser.parse();
        cmds = parser.getSqlStatements();
    }

    /**
     * Constructor that takes an InputStream representing one or more SQL
     * statements and parses these into cmds.
     * @param in - an inputstream - such as a file, that contains sql statement(s)
     */
    public ScriptRunner(InputStream in)
    {
        ScriptParser parser = new ScriptParser(in);     
        parser.parse();
        cmds = parser.getSqlStatements();
    }

    /**
     * The method run takes a SQLCommand object and executes it, depending on the type of command.
     * @param cmd
     * @throws IOException
     */
    public void run(SQLCommand cmd) throws IOException
    {

        // If substitution is turned on, then replace the substitution
        if (scriptRunnerContext.getSubstitutionOn())
        {
            // Substitution runs only when both the substitution flag and scan are on; when either
            // is off, "&" text reaches the database unchanged.
            if (scriptRunnerContext.getScanOn())
            {
                boolean isError = replaceSubstitution(cmd);
                if (isError)
                {
                    // A failed substitution skips the statement entirely, so neither the begin nor
                    // the end listeners are fired for it.
                    return; // Unrecoverable error
                }
            }
        }

        // Any init actions to be performed before statement runs
        CommandRegistry.fireBeginListeners(conn, getScriptRunnerContext(),cmd);

        // What sort of object are we
        if (cmd.getStmtClass().equals("8"))  // comment
        {
            // When a registered listener returns true it has handled the command, and the built-in
            // handling below is skipped.
            if (!CommandRegistry.fireListeners(conn, getScriptRunnerContext(),cmd))
            {
                printComment(cmd.getSql());
            }
        } 
        else if (cmd.getStmtClass().equals("2")) // SQL
        {
            if (!CommandRegistry.fireListeners(conn, getScriptRunnerContext(),cmd))
            {
                // The running SQL is kept in a field, not a local, so interrupt() from another
                // thread can reach it and cancel it; it is cleared afterwards so a later interrupt
                // does not touch a finished statement.
                sql = new SQL(cmd, out);
                sql.setScriptRunnerContext(getScriptRunnerContext());
                sql.setConn(conn);
                // Echo the original statement text for this statement id
                if (cmd.getStmtId().equals("32"))
                {
                    byte bytes[] = (cmd.getSQLOrig() + "\n").getBytes(ENCODING);
                    out.write(bytes);
                }
                sql.run();
                // Handlers may change settings while running, so the context is read back from
                // each handler after it runs.
                setScriptRunnerContext(sql.getScriptRunnerContext());
                sql = null;
            }
        } 
        else if (cmd.getStmtClass().equals("3")) // PLSQL
        {
            if (!CommandRegistry.fireListeners(conn, getScriptRunnerContext(),cmd))
            {
                PLSQL plsql = new PLSQL(cmd, out);
                plsql.setScriptRunnerContext(getScriptRunnerContext());
                plsql.setConn(conn);
                plsql.run();
                setScriptRunnerContext(plsql.getScriptRunnerContext());

                plsql = null;
            }

        }

        else if (cmd.getStmtClass().equals("4")) // SQLPLUS
        {
            if (!CommandRegistry.fireListeners(conn, getScriptRunnerContext(),cmd))
            {
                SQLPLUS sqlplus = new SQLPLUS(cmd, out);
                sqlplus.setScriptRunnerContext(getScriptRunnerContext());
                sqlplus.setConn(conn);
                sqlplus.setDirectory(directory);
                sqlplus.run();
                // A SQLPLUS command such as a connect can replace the connection, so the runner
                // adopts whatever connection the handler ends with.
                conn = sqlplus.getConn();
                setScriptRunnerContext(sqlplus.getScriptRunnerContext());
                sqlplus = null;
            }

        }

        else if (cmd.getStmtClass().equals("5")) // BEGIN END BEGIN
        {
            if (!CommandRegistry.fireListeners(conn, getScriptRunnerContext(),cmd))
            {
                printComment(cmd.getSql());
            }

        }

        else if (cmd.getStmtClass().equals("6")) // REMARK
        {
            if (!CommandRegistry.fireListeners(conn, getScriptRunnerContext(),cmd))
            {
                printComment(cmd.getSql());
            }

        }

        else if (cmd.getStmtClass().equals("7")) // REM
        {
            if (!CommandRegistry.fireListeners(conn, getScriptRunnerContext(),cmd))
            {
                printComment(cmd.getSql());
            }

        }

        else if (cmd.getStmtClass().equals("1")) // VAR
        {
            if (!CommandRegistry.fireListeners(conn, getScriptRunnerContext(),cmd))
            {
                unknown(ScriptRunnerDbArb.getString(28), cmd);
            }
        }

        else if (cmd.getStmtClass().equals("9")) // SET
        {
            if (!CommandRegistry.fireListeners(conn, getScriptRunnerContext(),cmd))
            {
                unknown("set", cmd);
            }
        }

        else if (cmd.getStmtClass().equals("10")) // CREATE
        {
            if (!CommandRegistry.fireListeners(conn, getScriptRunnerContext(),cmd))
            {
                unknown("create", cmd);
            }
        }

        else
            // unknown
        {
            if (!CommandRegistry.fireListeners(conn, getScriptRunnerContext(),cmd))
            {
                unknown("class", cmd);
            }
        }
        
        // Any end actions to be performed after statement runs
        CommandRegistry.fireEndListeners(conn,getScriptRunnerContext(), cmd);

    }

    /**
     * Executes all cmds, either in a thread or called directly.
     */
    public void run()
    {
        /*
         * We will re-initialize connection extension at the end of the run. This
         * should return to client the same state with which it was called in case
         * the ScriptRunner is invoked inside the other ScriptRunners. We need to
         * check getTopLevel because if we go from editor into explorer the top level
         * context is copied over
         */
        if (scriptRunnerContext.getTopLevel())
        {
            // Only the outermost runner records the base connection, so a nested runner started
            // from a script does not overwrite it.
            scriptRunnerContext.setBaseConnection(conn);
        }

        if (out == null)
        {
            out = new BufferedOutputStream(System.out);
        }

        int cmdCount = cmds.length;

        for (int i = 0; i < cmdCount; i++)
        {
            try
            {
                // quit if interrupted
                if (interrupted)
                {
                    // The flag is reset so the same runner can be run again afterwards; the flush
                    // error check at the end then sees false.
                    interrupted = false;
                    // only if running in a thread would the calling object respond to interrupt.
                    break;
                }
                run(cmds[i]);

                // DBMS_OUTPUT collected during the command is written after each command, so it
                // appears right after the statement that produced it.
                String s = DBUtil.getInstance().getDBMSOUTPUT(conn);
                out.write(s.getBytes(ENCODING));

                if (scriptRunnerContext.getExited())
                {
                    break;
                }
            }
            catch (Exception e) 
            {
                e.printStackTrace();
                try
                {
                    // After an exception the stream is closed and the script stops, since
                    // nothing more can be written to it.
                    out.close();
                }
                catch (Exception ex)
                {
                }
                break;
            }
        }

        // If we started the scriptrunner, maybe we should close the connection.
        if (scriptRunnerContext.getTopLevel() && scriptRunnerContext.getCloseConnection())
        {
            try
            {
                conn.commit();
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
            try
            {
                conn.close();
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
        }

        /*
         * At the end of the run of ScriptRunner we kill the scriptRunnerContext.
         * Other scriptRunners might be inside of this one, which means they need to
         * reInit the scriptRunnerContext on their end. Therefore the exited flag.
         * However, if this is the top script - the outermost
         * script - we can cleanup the scriptRunnerContext now.
         */
        if (scriptRunnerContext.getTopLevel())
        {
            if (scriptRunnerContext.getExited())
            {
                scriptRunnerContext.reInitOnExit();
            }
            else
            {
                scriptRunnerContext.reInitNoExit();
            }
        }
        try
        {
            out.flush();
        }
        catch (IOException e)
        {
            if (!interrupted)
            {
                e.printStackTrace();
            }
        }
        // Set only once the whole script has run and its output is flushed.
        finished = true;
    }
    
    /** This method is to be overidden.
     */
    public void finished()
    {
    }

    // Reports unknown SQLPLUS statement
    private void unknown(String s, SQLCommand cmd)
    {
        try
        {
            Ide.getStatusBar().setText(ScriptRunnerDbArb.getString(28));
            // The reported line number is 1-based, while startLine is 0-based.
            String localString = ScriptRunnerDbArb.format(16,
                                                     new Integer( cmd.startLine + 1),
                                                     cmd.getSQLOrig(),
                                                     ScriptRunnerDbArb.format(29, s));
            out.write(localString.getBytes());
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

    }

    // prints a comment
    private void printComment(String s) throws IOException
    {
        // Comment text is written only when printComments is on; otherwise comment, REMARK and
        // block commands produce no output.
        if (printComments)
        {
            out.write(s.getBytes(ENCODING));
        }
    }

    // Performs substitution, using & and .
    private boolean replaceSubstitution(SQLCommand cmd)
    {

        // characters that end a substitution variable name
        final String endCharacters = "@\"'. =*-;,/~\n\r|%^()\t!<>+:&";
        String in = cmd.getSql();
        boolean escapeNextChar = false;
        StringBuffer outStringBuffer = new StringBuffer();
        StringBuffer matchStringBuffer = new StringBuffer();
        String substitutionString = new Character(scriptRunnerContext.getSubstitutionChar()).toString();

        int state = DEFAULT;
        int atChar = 0; // the index of the character that caused the match
        int inLength = in.length();
        boolean atAt = false; // does the substitution begin with @@

        for (int i = 0; i < inLength; i++)
        {
            char inChar = in.charAt(i);
            switch (state)
            {
                case DEFAULT:
                    if (inChar == scriptRunnerContext.getSubstitutionChar() && !escapeNextChar)
                    {
                        state = ACCEPTINGSUBSTITUTION;
                        matchStringBuffer = new StringBuffer();
                        matchStringBuffer.append(inChar);
                    }
                    else if (scriptRunnerContext.getEscape() && inChar == scriptRunnerContext.getEscapeChar()
                             && !escapeNextChar)
                    {
                        escapeNextChar = true;
                    }
                    else
                    {
                        outStringBuffer.append(inChar);
                        escapeNextChar = false;
                    }
                    break;

                case ACCEPTINGSUBSTITUTION:
                    // Terminator character ends the substitution name
                    if (inChar == scriptRunnerContext.getTerminateChar())
                    {
                        // The match buffer always holds at least the substitution character, since
                        // it is seeded with it on entry to this state, so this empty check cannot
                        // be true here; a lone "&." goes to getSubString, which returns it
                        // unchanged.
                        if (matchStringBuffer.toString().equals(""))
                        {
                            report(ScriptRunnerDbArb.format(16,
                                                            new Integer(cmd.startLine + 1),
                                                            cmd.getSQLOrig(),
                                                            ScriptRunnerDbArb.getString(14)));
                            return true;
                        }
                        else
                        {
                            outStringBuffer.append(getSubString(matchStringBuffer.toString()));
                            state = DEFAULT;
                        }
                    }
                    else if (endCharacters.indexOf(inChar) != -1
                             && (inChar != scriptRunnerContext.getSubstitutionChar() || 
                                 !matchStringBuffer.toString().equals(substitutionString)))
                    {
                        // Whitespace right after a bare "&" or "&&" is skipped rather than ending
                        // the match, so "& name" is read as "&name" and the space is dropped from
                        // the output.
                        if (Character.isWhitespace(inChar) && matchStringBuffer.toString().endsWith(substitutionString))
                        {
                            break;
                        }

                        // We've matched the end of a string
                        outStringBuffer.append(getSubString(matchStringBuffer.toString()));
                        // Stepping back one position makes the loop re-read the terminating
                        // character in DEFAULT state, so it is copied to the output or, if it is
                        // the substitution character itself, starts the next variable. For "&a&b"
                        // the second '&' both ends "&a" and begins "&b".
                        i--;
                        state = DEFAULT;
                    }
                    else
                    {
                        matchStringBuffer.append(inChar);
                    }
                    break;
            }
        }
        
        // Input that ends while a name is being collected still has to be substituted, otherwise a
        // trailing "&var" would be silently dropped from the statement.
        if (state == ACCEPTINGSUBSTITUTION)
        {
            if (matchStringBuffer.toString().equals(""))
            {
                report(ScriptRunnerDbArb.format(16,
                                           new Integer(cmd.startLine + 1),
                                           cmd.getSQLOrig(),
                                           ScriptRunnerDbArb.getString(14)));
                return true;
            }
            else
            {
                outStringBuffer.append(getSubString(matchStringBuffer.toString()));
            }
        }
        
        cmd.setSql(outStringBuffer.toString());
        return false;
    }

    /**
     * Returns a substitution variable, either from a previous match or a new one.
     * @param subVal - the string to match against
     * @return the corresponding subVal in MAP (if present) or user-entered value
     */
    private String getSubString(String subVal)
    {
        // Variable names are matched case-insensitively because the map key is always upper-cased,
        // so "&abc" and "&ABC" share one value.
        String toUpper = subVal.toUpperCase();
        boolean atAt = false;
        String returnedString = "";
        String contextSubString = Character.toString(scriptRunnerContext.getSubstitutionChar());

        // A bare "&" or "&&" with no name is passed through as literal text instead of prompting
        // for a variable called "".
        if (toUpper.equals(contextSubString + contextSubString) || toUpper.equals(contextSubString))
        {
            // We've matched the substitution character only - not such thing!
            return subVal;
        }
        else if (toUpper.startsWith(contextSubString + contextSubString))
        {
            atAt = true;
            toUpper = toUpper.substring(2);
        }
        else if (toUpper.startsWith(contextSubString))
        {
            toUpper = toUpper.substring(1);
        }

        // Is the value in the scriptRunnerContext?
        Map map = scriptRunnerContext.getMap();
        String match = (String) map.get(toUpper);

        if (match == null)
        {
            // Not found - ask
            match = getOneField(toUpper);
            if (atAt)
            {
                map.put(toUpper, match);
            }
        }

        return match;
    }

    // Writes a Swing dialog asking for the value of a substitution
    private String getOneField(String varName)
    {
        String retVal = "";
        variableName = varName;
        // its modal.  done on the EDT..
        
        try
        {
            
            // The dialog result is passed back through the substitutionString field because the
            // anonymous Runnable cannot assign a local variable. invokeAndWait blocks until the
            // modal dialog closes, so the field holds the answer by the time it is read below.
            Runnable showModalDialog = new Runnable()
            {
                public void run() // the doRun method
                {

                    // no selection values, an empty initial value, and a
                    // plain message type so no icon is shown in the dialog
                    substitutionString =
                            (String) JOptionPane.showInputDialog(null, variableName + ":",
                                                                 ScriptRunnerDbArb.getString(9),
                                                                 JOptionPane.PLAIN_MESSAGE, null, null, "");
                }
            };

            // invokeAndWait must not be called from the event dispatch thread itself, so this
            // prompt only works when the runner is on another thread, such as when started as a
            // Thread.
            SwingUtilities.invokeAndWait(showModalDialog);
        }
        catch (java.lang.InterruptedException e)
        {
            // An interrupted wait or a failure inside the dialog is treated as an empty answer, so
            // the statement still runs with the variable replaced by nothing.
            return "";
        }
        catch (java.lang.reflect.InvocationTargetException e)
        {
            return "";
        }
        
        // return value for null if the user hit cancel or the dialog just went away
        if ( substitutionString == null )
        {
            substitutionString = "";
        }
        return substitutionString;
    }

    // Output stream
    public BufferedOutputStream getOut()
    {
        return out;
    }

    public void setOut(BufferedOutputStream out)
    {
        this.out = out;
    }

    // Current directory
    public String getDirectory()
    {
        return directory;
    }

    public void setDirectory(String directory)
    {
        this.directory = directory;
    }

    // print comments (from /* */ or --
    public boolean isPrintComments()
    {
        return printComments;
    }

    public void setPrintComments(boolean printComments)
    {
        this.printComments = printComments;
    }

    // Connection associated with this ScriptRunner instance
    public Connection getConn()
    {
        return conn;
    }

    public void setConn(Connection conn)
    {
        this.conn = conn;
    }

    // Prints command-line usage and exits
    public static void usage()
    {
        System.out.println("Usage: java oracle.dbdeveloper.db.scripts.ScriptRunner " + 
                           "username/password@host:port:sid @file1 @file2 @file3 ...");
        System.exit(1);
    }

    // Utility method for breaking on first match of a character
    public static String[] nextToChar(String in, char sep)
    {
        // A missing separator prints usage and ends the JVM, so the substring below never sees an
        // index of -1.
        int i = in.indexOf(sep);
        String theRest;
        if (i == -1)
        {
            usage();
        }
        if (i == in.length() - 1)
        {
            theRest = "";
        }
        else
        {
            theRest = in.substring(i + 1);
        }
        String[] stringArray = { in.substring(0, i), theRest };
        return stringArray;
    }


     /**
     * Available from command line - runs the sql file(s) provided as arguments
     * @param args - connect string followed by the sql file(s)
     * @throws SQLException
     */
    public static void main(String[] args) throws SQLException
    {    

        if (args.length == 0)
        {
            usage();
        }

        // AutoRegister OracleDriver.
        DriverManager.registerDriver(new oracle.jdbc.driver.OracleDriver());

  
        // First argument is username/password@machine:port:sid
        String[] stringArray = nextToChar(args[0], '/'); // Username
        String username = stringArray[0];
        stringArray = nextToChar(stringArray[1], '@'); // Password
        String password = stringArray[0];
        String machinePortSid = stringArray[1];

        if (machinePortSid.indexOf(':') == -1)
        {
            machinePortSid = "127.0.0.1:1521:" + machinePortSid;
        }

        String url = "jdbc:oracle:thin:@" + machinePortSid;
        Connection conn = DriverManager.getConnection(url, username, password);
        // For consistency, we want to have ScriptRunner controlling
        // connection
        conn.setAutoCommit(false);
        System.out.println("Running.....");

        int current = 0;
        
        try
        {
            int argCount = args.length;
            for (int i = 1; i < argCount; i++)
            {
                current = i;
                System.out.println("File:" + args[i]);
                // Timer
                long start = System.currentTimeMillis();
             
                String inputFile = args[i];

                FileInputStream fileInputStream = null;
                
                /*
                 * Handle for the case where we prepend @ to the filename
                 */
                if (inputFile.startsWith("@") && inputFile.length() > 1)
                {
                    inputFile = inputFile.substring(1);
                }

                if (inputFile.endsWith(".sql"))
                {
                    fileInputStream = new FileInputStream(new File(inputFile));
                }
                else
                {
                    // A name without ".sql" is tried with the extension first and then as given,
                    // so "a" opens "a.sql" when it exists.
                    try
                    {
                        fileInputStream = new FileInputStream(new File(inputFile + ".sql"));
                    }
                    catch (FileNotFoundException fnfe)
                    {
                        fileInputStream = new FileInputStream(new File(inputFile));
                    }

                }

                // The file is parsed once the connection is set, so DESCRIBE can look its object up.
                ScriptRunner runner = new ScriptRunner("");
                runner.setConn(conn);
                runner.setStmt(fileInputStream);
                runner.setScriptRunnerContext(new ScriptRunnerContext());
                runner.run();
                System.out.println("Elapsed:" + (System.currentTimeMillis() - start));
            }
        }
        catch (FileNotFoundException fnfe)
        {
            System.out.println("File:" + args[current] + " not found.");
            if ((args.length-1) > current ) 
            {
                System.out.println("Skipping remaining files.");
            }
        }        
        // Leaving the program ends the session, which commits as EXIT does.
        conn.commit();
        conn.close();
        System.out.println("Exiting");
    }

    /**
     * Writes output to the output stream, if one is available.
     * @param s - String to output
     */
    protected void report(String s)
    {
        // Without an output stream the message is dropped silently.
        if (out != null)
        {
            try
            {
                // The message is written as UTF-8 but the newline in the platform default
                // encoding; these agree for "\n" in ASCII-compatible charsets.
                out.write(s.getBytes(ENCODING));
                out.write("\n".getBytes());
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns string from the status bar
     * @return string from the status bar
     */
    public String getStatusLine()
    {
        return Ide.getStatusBar().getText();
    }

    /**
     * Writes string out to status bar
     * @param statusLine string to write out
     */
    public void setStatusLine(String statusLine)
    {
        Ide.getStatusBar().setText(statusLine);
    }

    /**
     * Array of cmds. These are set by the constructor.
     */
    private SQLCommand[] cmds;

    /**
     * Returns array of cmds.
     * @return array of cmds .
     */
    public SQLCommand[] getCmds()
    {
        return cmds;
    }

    /**
     * Sets array of cmds to be run if run is called.
     * @param cmds array of cmds
     */
    public void setCmds(SQLCommand[] cmds)
    {
        this.cmds = cmds;
    }

    /**
     * Returns the scriptRunnerContext in this object.
     * @return the scriptRunnerContext object, or null if none
     */
    public ScriptRunnerContext getScriptRunnerContext()
    {
        return scriptRunnerContext;
    }

    /**
     * Sets the scriptRunnerContext in this object.
     * @param scriptRunnerContext 
     */
    public void setScriptRunnerContext(ScriptRunnerContext scriptRunnerContext)
    {
        this.scriptRunnerContext = scriptRunnerContext;
    }


}
