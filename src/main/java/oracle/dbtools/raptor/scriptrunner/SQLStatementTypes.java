package oracle.dbtools.raptor.scriptrunner;

/**
 * The tables ScriptParser classifies a command by. A row is {match, class, id, runnable, results
 * type}. Classes: "1" known but not supported (reported while parsing, not run), "2" SQL (ends at
 * ; / or .), "3" PL/SQL (ends at / or .), "4" script command (one line, - continues it), "6" and
 * "8" dropped, "7" comment block, "9" SET (SQL or script command, by setCmds), "10" CREATE (PL/SQL
 * or SQL, by sqlCreate). Results types: "1" query, "2" DML, "3" a three-word report (null: the
 * first words are reported). Ids name the command; SQL and SQLPLUS test them, SQLPLUS with ==, so
 * they must stay string literals.
 */
public class SQLStatementTypes {
    /**
     * Prefixes of the line as written (not trimmed, case as typed); the first match wins. Row 0 also
     * takes an empty line, so it must drop what it matches.
     */
    public static final String[][] stmts = {
        { "--", "8", "22", "N" },
        { "/*", "7", "22", "N" },
        { "@@", "4", "9", "N" },
        { "@", "4", "8", "N" },
    };

    /** The first word of the line, lower-cased and without a trailing ; */
    public static final String[][] tokenStmts = {
        { "select", "2", "72", "Y", "1" },
        { "with", "2", "92", "Y", "1" },
        { "insert", "2", "48", "Y", "2" },
        { "update", "2", "88", "Y", "2" },
        { "delete", "2", "31", "Y", "2" },
        { "merge", "2", "51", "Y", "2" },
        { "commit", "2", "21", "Y", "3" },
        { "rollback", "2", "68", "Y", "3" },
        { "create", "10", "26", "Y" },
        { "alter", "2", "3", "Y" },
        { "drop", "2", "35", "Y", "3" },
        { "truncate", "2", "85", "Y" },
        { "grant", "2", "44", "Y" },
        { "revoke", "2", "66", "Y" },
        { "comment", "2", "12", "Y" },
        { "rename", "2", "63", "Y" },
        { "savepoint", "2", "71", "Y" },
        { "lock", "2", "50", "Y" },
        { "analyze", "2", "4", "Y" },
        { "audit", "2", "5", "Y" },
        { "noaudit", "2", "55", "Y" },
        { "call", "2", "7", "Y" },
        { "explain", "2", "40", "Y" },
        { "flashback", "2", "41", "Y" },
        { "purge", "2", "62", "Y" },
        { "set", "9", "73", "N" },
        { "begin", "3", "6", "Y" },
        { "declare", "3", "30", "Y" },
        { "@", "4", "8", "N" },
        { "@@", "4", "9", "N" },
        { "sta", "4", "81", "N" }, { "star", "4", "81", "N" }, { "start", "4", "81", "N" },
        { "acc", "4", "2", "N" }, { "acce", "4", "2", "N" }, { "accep", "4", "2", "N" }, { "accept", "4", "2", "N" },
        { "conn", "4", "24", "N" }, { "conne", "4", "24", "N" }, { "connec", "4", "24", "N" }, { "connect", "4", "24", "N" },
        { "def", "4", "29", "N" }, { "defi", "4", "29", "N" }, { "defin", "4", "29", "N" }, { "define", "4", "29", "N" },
        { "undef", "4", "87", "N" }, { "undefi", "4", "87", "N" }, { "undefin", "4", "87", "N" }, { "undefine", "4", "87", "N" },
        { "desc", "4", "32", "N" }, { "descr", "4", "32", "N" }, { "descri", "4", "32", "N" }, { "describ", "4", "32", "N" },
        { "describe", "4", "32", "N" },
        { "exec", "4", "37", "N" }, { "execu", "4", "37", "N" }, { "execut", "4", "37", "N" }, { "execute", "4", "37", "N" },
        { "rem", "4", "59", "N" }, { "rema", "4", "59", "N" }, { "remar", "4", "59", "N" }, { "remark", "4", "59", "N" },
        { "exit", "4", "39", "N" },
        { "quit", "4", "61", "N" },
        { "whenever", "4", "91", "N" },
        { "--", "4", "22", "N" },
        { "/*", "7", "22", "N" },
        { "", "6", "22", "N" },
        { "/", "6", "22", "N" },
        { "var", "1", "89", "N" }, { "variable", "1", "89", "N" }, { "print", "1", "57", "N" },
        { "spool", "1", "79", "N" }, { "col", "1", "11", "N" }, { "column", "1", "11", "N" },
        { "pro", "1", "58", "N" }, { "prompt", "1", "58", "N" }, { "host", "1", "45", "N" },
        { "pause", "1", "56", "N" }, { "show", "1", "75", "N" }, { "timing", "1", "84", "N" },
    };

    /** Prefixes of the blank-free lower-cased line that make a CREATE stored PL/SQL code. */
    public static final String[] sqlCreate = {
        "createprocedure", "createorreplaceprocedure",
        "createfunction", "createorreplacefunction",
        "createpackage", "createorreplacepackage",
        "createtrigger", "createorreplacetrigger",
        "createtype", "createorreplacetype",
    };

    /** Prefixes of the blank-free lower-cased line that make a SET an SQL statement. */
    public static final String[] setCmds = {
        "settransaction", "setrole", "setconstraint",
    };
}
