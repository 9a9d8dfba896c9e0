package oracle.dbtools.raptor.scriptrunner;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** Shared by the script runner tests: a connection to the database replacement and a way to run a script. */
class Scripts {
	static {
		// Runs once per JVM: it keeps an existing raptor.db.dir so the other helpers share it, and
		// registers the driver before any getConnection.
		try {
			if (System.getProperty("raptor.db.dir") == null)
				System.setProperty("raptor.db.dir", Files.createTempDirectory("raptor-db").toString());
			DriverManager.registerDriver(new oracle.jdbc.driver.OracleDriver());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static Connection connect(String sid) throws SQLException {
		Connection c = DriverManager.getConnection("jdbc:oracle:thin:@127.0.0.1:1521:" + sid, "scott", "tiger");
		// Autocommit is off, so the scripts' commit, rollback, exit and whenever settings decide
		// what persists.
		c.setAutoCommit(false);
		return c;
	}

	/** Parses the script with the connection (as the host does) and runs it; returns what it wrote. */
	static String run(Connection c, ScriptRunnerContext ctx, String script) {
		ScriptRunner r = new ScriptRunner();
		r.setConn(c);
		r.setStmt(script);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// b is read only after run returns, so anything run leaves unflushed in the buffered
		// stream is missing from the result.
		r.setOut(new BufferedOutputStream(b));
		r.setScriptRunnerContext(ctx);
		r.run();
		return b.toString(StandardCharsets.UTF_8);
	}

	/** Each part must appear in out, in this order. */
	static void inOrder(String out, String... parts) {
		int at = 0;
		for (String p : parts) {
			int i = out.indexOf(p, at);
			assertTrue(i >= 0, "missing after " + at + ": " + p + "\n---\n" + out);
			// The next search starts after this part, so a repeated part must appear again further
			// on.
			at = i + p.length();
		}
	}
}
