/*
 * Looks up named connections in a connections file given through the sdev.testConnectionFile
 * property. The setup writes a file with a comment line, a blank line and two entries, then opens
 * and closes one test connection so the file's store replaces the host's for the later lookups.
 * The tests check the user a connection logs in as, the names in file order, that getConnection
 * returns the same object for one name, and that an unknown name gives null by three routes.
 */
package oracle.dbtools.raptor.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import oracle.dbtools.db.DBUtil;

/** Connections looked up by name in the host's connections file. */
class ConnectionsTest {
	@BeforeAll
	static void file() throws Exception {
		if (System.getProperty("raptor.db.dir") == null)
			System.setProperty("raptor.db.dir", Files.createTempDirectory("raptor-db").toString());
		Path f = Files.createTempFile("conns", ".txt");
		// Names 8 and 10.2 look like numbers but are matched as strings; the comment and blank
		// lines give no entry.
		Files.writeString(f, "# name,host,port,sid,user,password\n\n8,localhost,1521,CONN8,scott,tiger\n10.2,db.example,1522,CONN10,hr,hr\n");
		System.setProperty("sdev.testConnectionFile", f.toString());
		// getTestConnection puts the file's store in place of the host's, as the later lookups see it
		Connections.getInstance().getTestConnection("8").close();
	}

	@Test
	void looksUpAConnectionByName() throws Exception {
		Connection test = Connections.getInstance().getTestConnection("10.2");
		ResultSet rs = test.prepareStatement("select user from dual").executeQuery();
		rs.next();
		// The session user comes back as HR for the hr entry.
		assertEquals("HR", rs.getString(1));
		test.close();
		// Names come back in file order.
		assertArrayEquals(new String[] { "8", "10.2" }, Connections.getInstance().getConnNames());
		Connection c = Connections.getInstance().getConnection("10.2");
		// A second lookup of the same name returns the same Connection object.
		assertSame(c, Connections.getInstance().getConnection("10.2"));
		assertEquals("10.2", Connections.getInstance().getDatabase(c).getConnectionName());
		// assertSame with a literal holds only when getDatabaseType returns that interned
		// constant, not an equal new string.
		assertSame("Oracle Database", Connections.getInstance().getDatabase("10.2").getDatabaseType());
	}

	@Test
	void unknownNameGivesNoConnection() {
		// An unknown name gives null from each lookup rather than throwing.
		assertNull(Connections.getInstance().getDBConnectionNode("nosuch"));
		assertNull(Connections.getInstance().getConnection("nosuch"));
		assertNull(DBUtil.getInstance().executeQuery("nosuch", "select 1 from dual", null));
	}
}
