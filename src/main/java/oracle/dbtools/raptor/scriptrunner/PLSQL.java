package oracle.dbtools.raptor.scriptrunner;

import java.io.BufferedOutputStream;
import java.sql.SQLException;
import java.sql.SQLWarning;

/**
 * Runs a PL/SQL block or a CREATE of stored code (procedure, function, package, trigger, type) and
 * reports that it completed or compiled, or the server's error with the script line; after an
 * error the WHENEVER SQLERROR setting applies.
 */
public class PLSQL extends SQLCommandRunner {

    public PLSQL(SQLCommand cmd, BufferedOutputStream out) {
        super(cmd, out);
    }

    public void run() {
        // Trimmed so that the split in storedName does not yield an empty first word from leading
        // blanks.
        String sql = cmd.getSql().trim();
        String stored = storedName(sql);
        try {
            st = conn.createStatement();
            // Off so that the driver does not rewrite JDBC escapes such as {...} inside the PL/SQL
            // text.
            st.setEscapeProcessing(false);
            if (stored == null) {
                // A failure to enable output is ignored, so the block still runs.
                try {
                    // so that what the block puts with dbms_output can be read after it
                    st.execute("begin dbms_output.enable(1000000); end;");
                } catch (SQLException e) {
                }
            }
            st.execute(sql);
            // A CREATE that compiles with errors does not throw; its errors come back as warnings,
            // so they are read here.
            SQLWarning warn = st.getWarnings();
            if (warn == null) {
                report(stored == null ? ScriptRunnerDbArb.getString(2) : ScriptRunnerDbArb.format(31, stored));
            } else {
                // stored code that did not compile: the server keeps it with its errors
                StringBuilder sb = new StringBuilder(ScriptRunnerDbArb.format(37, stored != null ? stored : sql));
                for (; warn != null; warn = warn.getNextWarning())
                    sb.append("\n").append(ScriptRunnerDbArb.format(12, warn.getMessage()));
                // startLine is 0-based; the message shows the line as counted from 1.
                report(ScriptRunnerDbArb.format(16, cmd.startLine + 1, cmd.getSQLOrig(), sb.toString()));
            }
        } catch (SQLException e) {
            report(ScriptRunnerDbArb.format(16, cmd.startLine + 1, cmd.getSQLOrig(), ScriptRunnerDbArb.format(23, e.getMessage())));
            // Only a thrown error applies WHENEVER SQLERROR; compile warnings do not.
            doWhenever(true);
        } finally {
            try {
                // A failure to close is ignored so that it does not replace the report already
                // written.
                if (st != null) st.close();
            } catch (SQLException e) {
            }
        }
    }

    /**
     * "PROCEDURE P", "PACKAGE BODY K" ... for a CREATE of stored code; null for a block.
     */
    static String storedName(String sql) {
        // Splits at blanks and "(", so "procedure p(a number)" gives "p" as a word of its own.
        String[] w = sql.split("[\\s(]+");
        // Fewer than three words, or no leading CREATE, means the text is run as a block.
        if (w.length < 3 || !w[0].equalsIgnoreCase("create")) return null;
        int i = 1;
        // Skips the two words after "or"; the second is not checked to be "replace".
        if (w[i].equalsIgnoreCase("or") && w.length > i + 2) i += 2;
        StringBuilder sb = new StringBuilder(w[i].toUpperCase());
        if (i + 2 < w.length && w[i + 1].equalsIgnoreCase("body")) sb.append(" BODY");
        // The name comes after BODY when there is one. For "create or replace package body k is",
        // this gives "PACKAGE BODY k".
        int n = sb.indexOf(" ") > 0 ? i + 2 : i + 1;
        // With no word left for the name, only the kind is returned. The name keeps the case it
        // was typed in.
        return n < w.length ? sb.append(' ').append(w[n]).toString() : sb.toString();
    }
}
