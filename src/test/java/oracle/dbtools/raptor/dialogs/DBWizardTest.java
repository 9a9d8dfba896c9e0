/*
 * Follows a wizard from the object gallery to the database. isAvailable is false on an empty
 * Context and true once the context holds a connection node. createObject then runs the object's
 * DDL on the connection named by that node. Setup points the connection manager at a one-line
 * connection file and creates the emp table the trigger is defined on.
 */
package oracle.dbtools.raptor.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import oracle.dbtools.raptor.dialogs.trigger.TriggerWizard;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Context;
import oracle.ide.model.Node;
import oracle.jdeveloper.cm.ConnectionManager;
import oracle.jdeveloper.cm.DefaultConnectionStore;
import oracle.jdeveloper.cm.dt.ConnectionsProvider;

class DBWizardTest {
	@BeforeAll
	static void connection() throws Exception {
		// A database directory already set by another test class is kept; a temporary one is used
		// only when none is set.
		if (System.getProperty("raptor.db.dir") == null)
			System.setProperty("raptor.db.dir", Files.createTempDirectory("raptor-db").toString());
		Path f = Files.createTempFile("conns", ".txt");
		Files.writeString(f, "wiz,localhost,1521,WIZARD,scott,tiger\n");
		// The store is set before the first lookup of "wiz", the one name the file defines.
		ConnectionManager.getInstance().setConnectionStore(new DefaultConnectionStore(f.toString(), true));
		Connections.getInstance().getConnection("wiz").createStatement().execute("create table emp(id number, sal number)");
	}

	/** What OK in the dialog runs, for the connection the gallery's context names. */
	@Test
	void createsTheObjectOnTheContextsConnection() throws Exception {
		DBWizard w = new TriggerWizard();
		Context c = new Context();
		assertFalse(w.isAvailable(c));
		c.setNode((Node) ConnectionsProvider.getInstance().getConnectionNode("wiz"));
		assertTrue(w.isAvailable(c));
		// The connection name is taken back from the node, as the gallery would do it, instead of
		// reusing the literal "wiz".
		String conn = new DBObject(c.getNode()).getConnectionName();
		w.createObject(conn, "emp_bi", "BEFORE INSERT ON emp FOR EACH ROW BEGIN :new.sal := 0; END;");
		PreparedStatement st = Connections.getInstance().getConnection(conn)
				.prepareStatement("select object_type from all_objects where object_name = 'EMP_BI'");
		try {
			ResultSet rs = st.executeQuery();
			// The trigger was named in lower case but is found as EMP_BI, so its name is expected
			// to be stored in upper case.
			assertTrue(rs.next());
			assertEquals("TRIGGER", rs.getString(1));
		} finally {
			st.close();
		}
		// The server's error reaches the dialog, which shows it and stays open.
		SQLException e = assertThrows(SQLException.class, new Executable() {
			public void execute() throws Throwable {
				// The same name with a different body must raise the server's error and not
				// replace the trigger made above.
				w.createObject(conn, "emp_bi", "BEFORE UPDATE ON emp BEGIN NULL; END;");
			}
		});
		assertTrue(e.getMessage().startsWith("ORA-00955"), e.getMessage());
	}
}
