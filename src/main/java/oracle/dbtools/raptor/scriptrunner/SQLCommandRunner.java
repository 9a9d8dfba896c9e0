package oracle.dbtools.raptor.scriptrunner;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.dbtools.db.DBUtil;

/**
 * Base of the runners of one command (SQL, PLSQL, SQLPLUS): holds the command, the output, the
 * connection and the script's context, writes reports and applies the WHENEVER settings.
 */
public abstract class SQLCommandRunner implements Runnable {
    protected SQLCommand cmd;
    protected BufferedOutputStream out;
    protected Connection conn;
    /** The statement running now, kept so that interrupt() can cancel it. */
    protected PreparedStatement stmt;
    /**
     * Also cancelled by interrupt(), as a runner may use either this or stmt.
     */
    protected Statement st;
    protected DBUtil dbUtil = DBUtil.getInstance();
    private ScriptRunnerContext scriptRunnerContext;

    public SQLCommandRunner(SQLCommand cmd, BufferedOutputStream out) {
        this.cmd = cmd;
        this.out = out;
    }

    public abstract void run();

    /** Writes one message line to the output (UTF-8) and flushes it. */
    protected void report(String s) {
        // With no output stream, reports are dropped.
        if (out == null) return;
        try {
            // Always UTF-8, whatever the platform default; each call adds one newline.
            out.write((s + "\n").getBytes("UTF-8"));
            out.flush();
        } catch (IOException e) {
            // A write failure is printed, not thrown, so the command's run goes on.
            e.printStackTrace();
        }
    }

    /**
     * Applies WHENEVER SQLERROR (sqlError true) or WHENEVER OSERROR after a failure. Flag bits:
     * 1 commit, 2 rollback, 4 exit; with 4 the script is marked exited.
     */
    protected void doWhenever(boolean sqlError) {
        ScriptRunnerContext ctx = getScriptRunnerContext();
        if (ctx == null) return;
        int flags = sqlError ? ctx.getSqlError() : ctx.getOsError();
        boolean exit = (flags & 4) != 0;
        // Rollback wins when both bits are set: flags 3 rolls back. Flags 6 rolls back and exits.
        String what = (flags & 2) != 0 ? "Rollback" : (flags & 1) != 0 ? "Commit" : null;
        // With no connection there is nothing to commit or roll back, but exit still applies
        // below.
        if (what != null && conn != null) {
            try {
                // == works here because what can only be one of the two literals above.
                if (what == "Rollback") conn.rollback();
                else conn.commit();
                // The commit or rollback is reported only when the script exits.
                if (exit) report(what);
            } catch (SQLException e) {
                // Message 11 names the action that failed; the exit bit still applies below.
                report(ScriptRunnerDbArb.format(11, what));
            }
        }
        if (exit) ctx.setExited(true);
    }

    /** Cancels the statement that is running, if any. */
    public void interrupt() {
        try {
            // Both are tried, since a runner may be running either kind of statement.
            if (stmt != null) stmt.cancel();
            if (st != null) st.cancel();
        } catch (SQLException e) {
            // the statement has ended or cannot be cancelled
        }
    }

    public ScriptRunnerContext getScriptRunnerContext() {
        return scriptRunnerContext;
    }

    public void setScriptRunnerContext(ScriptRunnerContext scriptRunnerContext) {
        this.scriptRunnerContext = scriptRunnerContext;
    }

    public Connection getConn() {
        return conn;
    }

    public void setConn(Connection conn) {
        this.conn = conn;
    }
}
