/*
 * Runs scripts through Scripts.run and checks the output with Scripts.inOrder, which asks only
 * that each expected piece appear after the previous one, so other output between them is allowed.
 * Each test connects to its own SID and closes the connection in finally. Scripts.connect turns
 * autocommit off, so only commit, rollback or exit decide what a script leaves in a table. The
 * tests cover nested scripts with positional arguments, substitution and the define character,
 * unknown commands, WHENEVER with exit and rollback, DESC, EXIT followed by CONNECT on the same
 * context, the WHENEVER values the context stores, and tnsnames parsing.
 */
package oracle.dbtools.raptor.scriptrunner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.dbtools.raptor.utils.TCPTNSEntry;
import oracle.dbtools.raptor.utils.TNSHelper;

/** Script commands in SQL files, and the rules they rest on. */
class ScriptCommandsTest {

	@Test
	void runsScriptCommands(@TempDir Path dir) throws Exception {
		Files.createDirectories(dir.resolve("sub"));
		// &1 and &2 take the words after the script name; @@ finds sub/inner.sql relative to
		// child.sql and passes deep as its &1.
		Files.writeString(dir.resolve("child.sql"), "select '&1' a, '&2' b from dual;\n@@sub/inner.sql deep\n");
		Files.writeString(dir.resolve("sub/inner.sql"), "select 'in &1' c from dual;\n");
		Connection c = Scripts.connect("commands");
		try {
			c.createStatement().execute("create table pet (id number(4), name varchar2(10))");
			ScriptRunnerContext ctx = new ScriptRunnerContext();
			String out = Scripts.run(c, ctx, "@" + dir.resolve("child") + " one two\n"
					+ "define x = 'abc'\nselect '&x' v from dual;\nundefine x\ndefine x\n"
					+ "set define off\nselect 'a&b' w from dual;\nset define on\n"
					+ "exec dbms_output.put_line('x')\nfrobnicate\n"
					+ "whenever sqlerror exit rollback\ninsert into pet values (1, 'cat');\nselect * from no_such_table;\n"
					+ "select 'not reached' from dual;\n");
			Scripts.inOrder(out, "one two", "in deep", "abc", "Variable X is not defined", "a&b",
					"PL/SQL block completed", "x\n", "Line 10: frobnicate\nUnknown command", "1 rows inserted",
					"Line 13: select * from no_such_table", "Rollback");
			// The failed select triggered the exit, so the line after it never ran.
			assertFalse(out.contains("not reached"));
			ResultSet rs = c.createStatement().executeQuery("select count(*) from pet");
			rs.next();
			// The insert was only pending under autocommit off and the exit rolled it back, so pet
			// has no rows.
			assertEquals(0, rs.getInt(1));
		} finally {
			c.close();
		}
	}

	@Test
	void describesATableAndAMissingObject() throws Exception {
		Connection c = Scripts.connect("describe");
		try {
			c.createStatement().execute("create table pet (id number(4) not null, name varchar2(10))");
			String out = Scripts.run(c, new ScriptRunnerContext(), "desc pet\ndesc no_such_thing\n");
			// DESC lines up name, NOT NULL and type; a nullable column leaves the middle blank.
			Scripts.inOrder(out, "desc pet\n", "ID   NOT NULL NUMBER(4)\nNAME          VARCHAR2(10)\n", "2 rows selected",
					"desc no_such_thing\n", "Object NO_SUCH_THING does not exist");
		} finally {
			c.close();
		}
	}

	@Test
	void exitCommitsAndConnectReusesTheBaseUrl() throws Exception {
		Connection c = Scripts.connect("exit");
		try {
			ScriptRunnerContext ctx = new ScriptRunnerContext();
			String out = Scripts.run(c, ctx, "create table t (a int);\ninsert into t values (1);\nexit\nselect 'not reached' from dual;\n");
			// EXIT commits the pending insert and ends the script.
			Scripts.inOrder(out, "1 rows inserted", "Commit");
			assertFalse(out.contains("not reached"));
			// The context reports not exited after the run, and the next run on the same context
			// goes ahead.
			assertFalse(ctx.getExited());
			// connect names only user and password; the connection's URL supplies the database, so
			// t and its committed row are found.
			out = Scripts.run(c, ctx, "connect scott/tiger\nselect count(*) n from t;\n");
			Scripts.inOrder(out, "Connected", "N\n-\n1\n");
			// The test's own connection stays open after CONNECT.
			assertFalse(c.isClosed());
		} finally {
			c.close();
		}
	}

	@Test
	void substitutes() throws Exception {
		Connection c = Scripts.connect("subst");
		try {
			ScriptRunnerContext ctx = new ScriptRunnerContext();
			// Y is put in the context's map before the script runs.
			ctx.getMap().put("Y", "why");
			// Worked: in &x.y the period ends the name, giving v then y; &&y finds Y from the map,
			// so case does not matter; &X gives v. After set define ^, ^x gives v and &x stays
			// literal.
			String out = Scripts.run(c, ctx, "define x = v\nselect '&x.y|&&y|&X' s from dual;\n"
					+ "set define ^\nselect '^x&x' t from dual;\n");
			Scripts.inOrder(out, "vy|why|v", "v&x");
		} finally {
			c.close();
		}
	}

	@Test
	void parsesWheneverFlags() throws Exception {
		// exit (committing by default), commit, rollback
		String[][] cases = { { "whenever sqlerror exit", "5", "0" }, { "whenever sqlerror continue commit", "1", "0" },
				{ "whenever oserror continue rollback", "0", "2" } };
		Connection c = Scripts.connect("whenever");
		try {
			// Each case gets a fresh context, so values from the previous case cannot carry over;
			// the expected pair is the SQL error value, then the OS error value.
			for (String[] k : cases) {
				ScriptRunnerContext ctx = new ScriptRunnerContext();
				String out = Scripts.run(c, ctx, k[0] + "\n");
				assertEquals(k[1] + "/" + k[2], ctx.getSqlError() + "/" + ctx.getOsError(), k[0]);
				// The command must parse without printing the WHENEVER usage message.
				assertFalse(out.contains("Usage: WHENEVER"), k[0]);
			}
		} finally {
			c.close();
		}
	}

	@Test
	void parsesTnsNames() {
		// The comment line is skipped; the two names before one = give two entries sharing one
		// description; IFILE and the IPC entry add nothing, leaving three.
		List<TCPTNSEntry> l = TNSHelper.parse("# entries\n"
				+ "ORCL.EXAMPLE.COM, orcl2 =\n (DESCRIPTION =\n  (ADDRESS_LIST =\n   (ADDRESS = (PROTOCOL = TCP)(HOST = db1)(PORT = 1522))\n  )\n"
				+ "  (CONNECT_DATA = (SERVICE_NAME = orcl.example.com))\n )\n"
				+ "old=(description=(address=(protocol=tcp)(host=db2)(port=1521))(connect_data=(sid=ORA9)))\n"
				+ "IFILE = /etc/other.ora\nipc = (DESCRIPTION = (ADDRESS = (PROTOCOL = IPC)(KEY = x)))\n");
		assertEquals(3, l.size());
		assertEquals("ORCL.EXAMPLE.COM", l.get(0).getName());
		assertEquals("orcl2", l.get(1).getName());
		// A SERVICE_NAME gives the //host:port/service form of the thin URL.
		assertEquals("jdbc:oracle:thin:@//db1:1522/orcl.example.com", l.get(1).getJDBCUrl());
		assertEquals("old", l.get(2).getName());
		// A SID gives the host:port:SID form.
		assertEquals("jdbc:oracle:thin:@db2:1521:ORA9", l.get(2).getJDBCUrl());
	}
}
