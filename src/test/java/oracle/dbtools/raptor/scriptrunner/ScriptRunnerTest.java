/*
 * Tests the script runner both as a program and as an object, and the parser beneath it. main runs
 * a script file with System.out sent to a buffer, so its whole output can be matched in order with
 * Scripts.inOrder. The parser splits text into commands with their class, id and zero-based start
 * line. Errors are reported with the line in the script and, when the server gives one, the place
 * inside the statement. A runner subclass throws from run(SQLCommand) to show that a failed
 * command ends the script and that finished is set once run returns.
 */
package oracle.dbtools.raptor.scriptrunner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The script runner program on a script file, and the rules its output rests on. */
class ScriptRunnerTest {

	@Test
	void mainRunsEveryCommandInOrder(@TempDir Path dir) throws Exception {
		Path f = dir.resolve("script.sql");
		Files.writeString(f, "create table fruit (id number, name varchar2(20));\n"
				+ "insert into fruit values (1, 'apple');\n"
				+ "insert into fruit values (2, 'pear');\n"
				+ "select * from fruit order by id;\n"
				+ "select /*csv*/ * from fruit order by id;\n"
				+ "update fruit set name = 'plum';\n"
				+ "delete from fruit where id = 1;\n"
				+ "commit;\n"
				+ "\n"
				+ "select *\n  form fruit;\n"
				+ "begin\n  insert into fruit values (3, 'fig');\n  dbms_output.put_line('done');\nend;\n/\n"
				+ "select name from fruit order by id;\n");
		// Calling Scripts first runs its static setup, which sets the database directory and
		// registers the driver, before main connects.
		Scripts.connect("runner").close();
		PrintStream old = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// Autoflush and UTF-8, so the buffer holds all output and decodes with the same charset
		// below.
		System.setOut(new PrintStream(b, true, StandardCharsets.UTF_8));
		try {
			// The connect string is user/password@host:port:SID; the second argument runs the
			// file.
			ScriptRunner.main(new String[] { "scott/tiger@127.0.0.1:1521:runner", "@" + f });
		} finally {
			System.setOut(old);
		}
		// The csv hint quotes the headers and strings; after the update both names read plum,
		// after the delete only id 2 is left, and the block adds fig as id 3.
		Scripts.inOrder(b.toString(StandardCharsets.UTF_8), "create table succeeded", "1 rows inserted", "1 rows inserted",
				"ID NAME\n-- -----\n 1 apple\n 2 pear\n", "2 rows selected", "\"ID\",\"NAME\"\n1,\"apple\"\n2,\"pear\"\n",
				"2 rows updated", "1 rows deleted", "Commit complete", "Line 10: select *\n  form fruit", "Error: ",
				"PL/SQL block completed", "done\n", "NAME\n----\nplum\nfig\n", "2 rows selected", "Exiting");
		// the block's row, left uncommitted by the script, is committed when the program ends
		Connection c = Scripts.connect("runner");
		try {
			ResultSet rs = c.createStatement().executeQuery("select count(*) from fruit");
			rs.next();
			// Worked: plum and fig, so the uncommitted fig row was committed at exit.
			assertEquals(2, rs.getInt(1));
		} finally {
			c.close();
		}
	}

	/** A command that fails ends the script; finished turns true only once the whole script has run. */
	@Test
	void stopsAtAFailedCommandAndIsFinishedOnlyAtTheEnd() throws Exception {
		final List<Boolean> finishedAtStart = new ArrayList<Boolean>();
		ScriptRunner r = new ScriptRunner() {
			public void run(SQLCommand cmd) throws IOException {
				// Records finished before each command starts.
				finishedAtStart.add(finished);
				// The second command throws, so the third is never reached.
				if (cmd.getSql().startsWith("select 2"))
					throw new IOException("disk full");
				super.run(cmd);
			}
		};
		Connection c = Scripts.connect("failed");
		try {
			r.setConn(c);
			r.setStmt("select 1 from dual;\nselect 2 from dual;\nselect 3 from dual;\n");
			r.setOut(new BufferedOutputStream(new ByteArrayOutputStream()));
			r.setScriptRunnerContext(new ScriptRunnerContext());
			r.run();
			// Two entries: the third command never ran, and finished was false during both that
			// did.
			assertEquals("[false, false]", finishedAtStart.toString());
			// True once run returns, even though the script stopped early.
			assertTrue(r.finished);
		} finally {
			c.close();
		}
	}

	@Test
	void splitsAtTerminatorsOutsideQuotesAndComments() {
		ScriptParser p = new ScriptParser("select 1 from dual;\n"
				+ "insert into t values ('a;\nb');\n"
				+ "select q'[x; y]' from dual\n/\n"
				+ "select 1 /* not the end;\n still; */ from dual\n.\n"
				+ "-- a comment; line\n"
				+ "/* a comment\n over lines; */\n"
				+ "begin\n  null;\nend;\n/\n");
		p.parse();
		SQLCommand[] c = p.getSqlStatements();
		// Semicolons in the string, the q-quoted literal and the block comment do not split; a
		// slash or a period alone on a line ends a statement, and getSql drops the terminator.
		assertEquals(6, c.length);
		assertEquals("select 1 from dual", c[0].getSql());
		assertEquals("insert into t values ('a;\nb')", c[1].getSql());
		assertEquals("select q'[x; y]' from dual", c[2].getSql());
		assertEquals("select 1 /* not the end;\n still; */ from dual", c[3].getSql());
		// The comment lines before the block become c[4], checked by class only.
		assertEquals("7", c[4].getStmtClass());
		assertEquals("begin\n  null;\nend;", c[5].getSql());
		assertEquals(0, c[0].startLine);
		assertEquals(3, c[2].startLine);
		assertEquals(11, c[5].startLine);
	}

	@Test
	void classifiesStatementsAndAbbreviations() {
		// an exact word, an abbreviation, an unknown command
		String[][] cases = { { "Update t set a = 1;", "2", "88" }, { "sta x", "4", "81" }, { "selct 1", "4", "1" } };
		// Each case compares class/id; sta and the misspelt selct share class 4 but get different
		// ids.
		for (String[] k : cases) {
			ScriptParser p = new ScriptParser(k[0]);
			p.parse();
			SQLCommand c = p.getSqlStatements()[0];
			assertEquals(k[1] + "/" + k[2], c.getStmtClass() + "/" + c.getStmtId(), k[0]);
		}
	}

	/** Message 39 (line and column in the statement) where the server names the error's place, message 16 where not. */
	@Test
	void reportsErrorsWithTheirScriptLine() throws Exception {
		Connection c = Scripts.connect("lines");
		try {
			String out = Scripts.run(c, new ScriptRunnerContext(), "select 1 from dual;\n\n\nselect * from no_such_table;\nbegin\n  no_such_proc;\nend;\n/\n"
					+ "select 1,\n  2 frm dual where;\n");
			Scripts.inOrder(out, "Line 4: select * from no_such_table\nError: ", "Line 5: begin\n  no_such_proc;\nend;\nError: ",
					"Line 9: select 1,\n  2 frm dual where\nError: ", "(at line 2, column 8 of the statement)");
			assertFalse(out.substring(0, out.indexOf("Line 9")).contains("(at line"), out);
		} finally {
			c.close();
		}
	}
}
