package oracle.dbtools.raptor.scriptrunner;

import java.sql.Connection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The state a script run shares between its runners and nested scripts: substitution variables
 * (DEFINE, ACCEPT, &&name, the arguments 1, 2 ... of @file), the SET DEFINE / SCAN settings, the
 * WHENEVER settings, and what the top-level runner must do at the end (commit and close a
 * connection that CONNECT opened).
 */
public class ScriptRunnerContext {
    /**
     * Sorted by name and synchronized, as several runners share it. Iterating it still needs a
     * synchronized block on the map.
     */
    private final Map<String, String> map = Collections.synchronizedMap(new TreeMap<String, String>());
    private final HashMap<String, Object> properties = new HashMap<String, Object>();
    private boolean substitutionOn;
    private boolean scanOn;
    private char substitutionChar;
    private boolean escape;
    private boolean topLevel;
    private boolean exited;
    private boolean closeConnection;
    private Connection baseConnection;
    private int sqlError;
    private int osError;

    public ScriptRunnerContext() {
        // A new context starts with every setting at its default, as after EXIT.
        reInitOnExit();
    }

    /** After EXIT: the session ends, so every variable and setting starts afresh. */
    public void reInitOnExit() {
        map.clear();
        substitutionOn = true;
        scanOn = true;
        // The default substitution character, as in &name.
        substitutionChar = '&';
        escape = false;
        // 0 means that the script continues after an error.
        sqlError = 0;
        osError = 0;
        // Also resets the per-run state, so an exit clears everything.
        reInitNoExit();
    }

    /** After a run that did not exit: variables and settings stay for the next run. */
    public void reInitNoExit() {
        // Each run starts as top level and not exited.
        topLevel = true;
        exited = false;
        closeConnection = false;
        // The base connection is forgotten after every run, so it must be set again before the
        // next one.
        baseConnection = null;
    }

    /** Substitution variables by upper-case name; positional arguments by "1", "2" ... */
    public Map<String, String> getMap() {
        // The map does not change case; callers must upper-case names before put and get.
        return map;
    }

    public void putProperty(String key, Object value) {
        properties.put(key, value);
    }

    public boolean getSubstitutionOn() {
        return substitutionOn;
    }

    public void setSubstitutionOn(boolean on) {
        substitutionOn = on;
    }

    public boolean getScanOn() {
        return scanOn;
    }

    public void setScanOn(boolean on) {
        scanOn = on;
    }

    public char getSubstitutionChar() {
        return substitutionChar;
    }

    public void setSubstitutionChar(char c) {
        substitutionChar = c;
    }

    public boolean getEscape() {
        return escape;
    }

    public char getEscapeChar() {
        // The escape character is always a backslash.
        return '\\';
    }

    /** Ends a substitution name, as in "&x." */
    public char getTerminateChar() {
        // In "&x.y", the value of x is followed directly by "y".
        return '.';
    }

    public boolean getTopLevel() {
        return topLevel;
    }

    public void setTopLevel(boolean topLevel) {
        this.topLevel = topLevel;
    }

    public boolean getExited() {
        return exited;
    }

    public void setExited(boolean exited) {
        this.exited = exited;
    }

    public boolean getCloseConnection() {
        return closeConnection;
    }

    public void setCloseConnection(boolean closeConnection) {
        this.closeConnection = closeConnection;
    }

    /** The connection the top-level script started with; CONNECT user/pass reuses its URL. */
    public Connection getBaseConnection() {
        return baseConnection;
    }

    public void setBaseConnection(Connection conn) {
        baseConnection = conn;
    }

    /** WHENEVER SQLERROR flags: 4 exit, 1 commit, 2 rollback; 0 continue. */
    public int getSqlError() {
        return sqlError;
    }

    public void setSqlError(int flags) {
        sqlError = flags;
    }

    /** WHENEVER OSERROR flags, as for getSqlError. */
    public int getOsError() {
        return osError;
    }

    public void setOsError(int flags) {
        osError = flags;
    }

    /** The folder that relative @file names are read from. */
    public String getLastDirName() {
        // Always the JVM's working directory, whichever script is running.
        return System.getProperty("user.dir");
    }
}
