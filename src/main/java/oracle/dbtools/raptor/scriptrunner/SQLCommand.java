package oracle.dbtools.raptor.scriptrunner;

import java.util.ArrayList;

/**
 * One command of a script, as ScriptParser found it: its text (the original and the one to run),
 * its classification from SQLStatementTypes, its bind values and the lines it spans (0-based).
 * The ids are kept as the very literals the tables hold, because SQLPLUS compares them with ==.
 */
public class SQLCommand {
    /**
     * 0-based; messages and toString add 1.
     */
    public int startLine;
    public int endLine;

    private String sql;
    private final String sqlOrig;
    private String stmtClass;
    private String stmtId;
    private String resultsType;
    private String runnable;
    private int lines;
    /**
     * getBinds returns this list itself, so whatever is added through it belongs to the command.
     */
    private final ArrayList<String> binds = new ArrayList<String>();

    public SQLCommand(String sql) {
        this.sql = sql;
        // The original is fixed here; setSql changes only the text that is run.
        this.sqlOrig = sql;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    /** The text as parsed, before any substitution or rewriting. */
    public String getSQLOrig() {
        return sqlOrig;
    }

    public String getStmtClass() {
        return stmtClass;
    }

    public void setStmtClass(String stmtClass) {
        this.stmtClass = stmtClass;
    }

    public String getStmtId() {
        return stmtId;
    }

    public void setStmtId(String stmtId) {
        this.stmtId = stmtId;
    }

    /** The parser's runnable flag ("Y"/"N"); the runners go by class and id alone. */
    public void setRunnable(String runnable) {
        this.runnable = runnable;
    }

    public String getResultsType() {
        return resultsType;
    }

    public void setResultsType(String resultsType) {
        this.resultsType = resultsType;
    }

    /** The number of lines; the runners use startLine alone. */
    public void setLines(int lines) {
        this.lines = lines;
    }

    public void addBind(String value) {
        binds.add(value);
    }

    /** Bind values in the order of the placeholders. */
    public ArrayList<String> getBinds() {
        return binds;
    }

    public String toString() {
        // The line is shown counted from 1.
        return "SQLCommand[class " + stmtClass + ", id " + stmtId + ", line " + (startLine + 1) + "] " + sql;
    }
}
