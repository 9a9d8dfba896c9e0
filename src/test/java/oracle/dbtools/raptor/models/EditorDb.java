package oracle.dbtools.raptor.models;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;

import oracle.dbtools.raptor.utils.Connections;
import oracle.jdeveloper.cm.ConnectionManager;
import oracle.jdeveloper.cm.DefaultConnectionStore;

/** Shared by the grid and data editor tests: connection "grid" of the host's store, and an editor model over a table. */
public class EditorDb {
	/**
	 * The store is replaced on every call, so the name "grid" always resolves to this temporary
	 * file's single entry.
	 */
	public static Connection connect() throws Exception {
		// An existing raptor.db.dir is kept, so every helper in one run uses the same directory.
		if (System.getProperty("raptor.db.dir") == null)
			System.setProperty("raptor.db.dir", Files.createTempDirectory("raptor-db").toString());
		Path f = Files.createTempFile("conns", ".txt");
		Files.writeString(f, "grid,localhost,1521,GRID,scott,tiger\n");
		ConnectionManager.getInstance().setConnectionStore(new DefaultConnectionStore(f.toString(), true));
		return Connections.getInstance().getConnection("grid");
	}

	/** Drops and creates the table, runs the inserts. */
	public static void table(Connection c, String ddl, String... inserts) throws Exception {
		// The table name is the third word of the DDL, so ddl must begin "create table <name>":
		// "create table nums as ..." drops nums.
		c.createStatement().execute("drop table if exists " + ddl.split("\\s+")[2]);
		c.createStatement().execute(ddl);
		for (String s : inserts)
			c.createStatement().execute(s);
		c.commit();
	}

	/** The data editor's model of the table, once its rows are fetched (on the host's worker thread). */
	public static EditableResultSetTableModel open(Connection c, String table) throws Exception {
		EditableResultSetTableModel m = new EditableResultSetTableModel(c, null, "select * from " + table,
				Connections.getInstance().getDatabase("grid"));
		// Waits at most 100 × 50 ms = 5 s, then returns the model whether or not all rows arrived.
		for (int i = 0; i < 100 && !m.allFetched(); i++)
			Thread.sleep(50);
		return m;
	}
}
