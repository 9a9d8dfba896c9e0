/*
 * Exercises the context-menu builder that reads actions from XML: the bundled file, the files
 * listed in the raptor.user.contextmenu property and URLs registered at run time. Setup makes a
 * connection and a three-row emp table in a database named after the temporary directory. It then
 * writes rules.xml with version-ranged items, nested folders and unknown tags. Once the loader
 * thread has ended it loads the XML again. Helpers build a DBObject from a node URL, fill a
 * ContextMenu for it and find entries by their text.
 */
package oracle.dbtools.raptor.dialogs.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.IdeAction;
import oracle.ide.model.Node;
import oracle.jdeveloper.cm.ConnectionManager;
import oracle.jdeveloper.cm.DefaultConnectionStore;
import oracle.jdeveloper.cm.dt.CmUtil;
import oracle.jdeveloper.cm.dt.ConnectionsProvider;

/** Context menus from ObjectActions.xml, user files and registered URLs; their items run on a table and a connection. */
class XMLBasedObjectActionTest {
	@TempDir
	static Path dir;
	static String conn;
	static XMLBasedObjectAction actions;

	@BeforeAll
	static void load() throws Exception {
		if (System.getProperty("raptor.db.dir") == null)
			System.setProperty("raptor.db.dir", dir.resolve("db").toString());
		// The temp directory's name differs on each run, so no other test shares this database.
		conn = dir.getFileName().toString(); // a database of its own
		Files.writeString(dir.resolve("conns.txt"), conn + ",localhost,1521," + conn + ",scott,tiger\n");
		ConnectionManager.getInstance().setConnectionStore(new DefaultConnectionStore(dir.resolve("conns.txt").toString(), false));
		Statement st = Connections.getInstance().getConnection(conn).createStatement();
		try {
			st.execute("create table emp (empno number(4), ename varchar2(10))");
			st.execute("insert into emp values (7369, 'SMITH')");
			st.execute("insert into emp values (7499, 'ALLEN')");
			st.execute("insert into emp values (7521, 'WARD')");
		} finally {
			st.close();
		}
		// Every item written below ends with this shared SQL and end tag, so each item line only
		// opens its item.
		String sql = "<sql>select 1 from dual</sql></item>\n";
		// The three VERSIONS items have a range that is closed, one open above and one open below.
		// The NEST folders put Inner inside Middle inside Outer. The bogus and unknown tags check
		// that unknown nodes are skipped.
		Files.writeString(dir.resolve("rules.xml"), "<items>\n"
				+ "<item type=\"VERSIONS\" minversion=\"2\" maxversion=\"3\"><title>2 to 3</title>" + sql
				+ "<item type=\"VERSIONS\" minversion=\"3\"><title>from 3</title>" + sql
				+ "<item type=\"VERSIONS\" maxversion=\"2\"><title>up to 2</title>" + sql
				+ "<folder type=\"NEST\"><name>Outer</name>\n"
				+ " <folder><name>Middle</name>\n"
				+ "  <folder><name>Inner</name><item type=\"NEST\"><title>Deep</title>" + sql + "</folder>\n"
				+ "  <item type=\"NEST\" minversion=\"10\"><title>Mid</title>" + sql
				+ " </folder>\n"
				+ " <bogus/>\n"
				+ " <item type=\"NEST\"><title>Top</title>" + sql
				+ "</folder>\n"
				+ "<unknown/>\n"
				+ "<item type=\"NEST\"><title>After</title>" + sql
				+ "</items>\n");
		Files.writeString(dir.resolve("user.xml"), "<items><item type=\"TABLE\"><title>From file</title>" + sql + "</items>");
		// Files are separated by semicolons. missing.xml does not exist, and the menus are still
		// expected to pick up user.xml after it.
		System.setProperty("raptor.user.contextmenu", dir.resolve("rules.xml") + ";" + dir.resolve("missing.xml") + ";" + dir.resolve("user.xml"));
		// The project URL lies in dir; the remote-debug test later expects RemoteDebug.jpr in that
		// same directory.
		Ide.getDefaultProject().setURL(dir.resolve("default.jpr").toUri().toURL());
		actions = XMLBasedObjectAction.getInstance();
		// The one instance loads on a thread of its own: wait for it, then load again (an earlier getInstance
		// would not have read this class's files).
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().equals("XML Action Loader"))
				t.join();
		actions.loadXML();
	}

	static DBObject object(String type, String name) {
		// The node URL carries the connection, schema SCOTT, the object type and the name; the
		// type selects which XML items the menu gets.
		return new DBObject(new Node(CmUtil.getNodeURL(conn, null, "SCOTT", type, name)));
	}

	/** The host's context menu of the object. */
	static Component[] menu(DBObject object) {
		ContextMenu m = new ContextMenu();
		actions.addToMenu(m, object);
		return m.getPopupMenu().getComponents();
	}

	static JMenuItem entry(Component[] entries, String text) {
		for (Component c : entries)
			if (text.equals(((JMenuItem) c).getText()))
				return (JMenuItem) c;
		// fail always throws; returning it only satisfies the compiler through its generic return
		// type.
		return fail("no entry " + text);
	}

	static List<String> texts(Component[] entries) {
		List<String> l = new ArrayList<String>();
		for (Component c : entries)
			l.add(((JMenuItem) c).getText());
		return l;
	}

	static ObjectAction item(Component[] entries, String text) {
		// Maps the menu entry's IdeAction back to the ObjectAction built from XML, so it can be
		// run or asked for its confirmation without a dialog.
		return actions.findCurrentAction((IdeAction) entry(entries, text).getAction());
	}

	@Test
	void sqlItemsRunOnTableWithPromptValues() throws Exception {
		DBObject emp = object("TABLE", "EMP");
		Component[] table = ((JMenu) entry(menu(emp), "Table")).getMenuComponents();
		// The prompt value "2" limits the output to two of the three rows, each printed as
		// comma-separated values on its own line.
		assertEquals("7369, SMITH\n7499, ALLEN\n", item(table, "Show Rows...").run(emp, new String[] { "2" }));
		// The confirmation text has the table's current row count, 3, filled in.
		assertEquals("Remove every row of the table? Rows now: 3", item(table, "Truncate...").getConfirmation(emp, new String[0]));
		// a prompt that names an object is quoted
		item(table, "Rename...").run(emp, new String[] { "old emp" });
		// After the rename the table is found under the name "old emp" with its space; the prompt
		// "1" returns one row.
		assertEquals("7369, SMITH\n", item(table, "Show Rows...").run(object("TABLE", "old emp"), new String[] { "1" }));
	}

	@Test
	void remoteDebugItemStartsListeningSession() throws Exception {
		Context context = new Context();
		context.setNode((Node) ConnectionsProvider.getInstance().getConnectionNode(conn));
		Ide.setContext(context);
		PrintStream out = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// The item reports its port on standard out, so out is captured here and restored in
		// finally even if the click throws.
		System.setOut(new PrintStream(b, true));
		try {
			entry(menu(new DBObject(context.getNode())), "Remote Debug...").doClick();
		} finally {
			System.setOut(out);
		}
		Matcher m = Pattern.compile("listening for the debugger on 127\\.0\\.0\\.1:(\\d+)").matcher(b.toString());
		assertTrue(m.find(), b.toString());
		// Opening a socket on the reported port proves that something is listening there.
		new Socket("127.0.0.1", Integer.parseInt(m.group(1))).close();
		assertTrue(Files.exists(dir.resolve("RemoteDebug.jpr")));
	}

	@Test
	void itemsAreEnabledWithinTheirVersionRange() {
		// the replacement's version is 2.3.232
		Component[] items = menu(object("VERSIONS", "X"));
		// Menu order follows the file: "2 to 3", "from 3", "up to 2"; only the item whose range
		// starts at 3 is disabled.
		assertEquals(List.of(true, false, true), List.of(items[0].isEnabled(), items[1].isEnabled(), items[2].isEnabled()));
		Component[] table = ((JMenu) entry(menu(object("TABLE", "X")), "Table")).getMenuComponents();
		// An item of the Table folder, which neither rules.xml nor user.xml defines, is disabled
		// by its range as well.
		assertFalse(entry(table, "Compute Statistics").isEnabled());
	}

	@Test
	void foldersNestTwoDeep() {
		// A null object name still yields the NEST items, and the first entry is the Outer folder.
		JMenu outer = (JMenu) menu(object("NEST", null))[0];
		assertEquals(List.of("Middle", "Top"), texts(outer.getMenuComponents()));
		JMenu middle = (JMenu) outer.getMenuComponent(0);
		// Middle lists its sub-folder Inner before its item Mid, the order in the file.
		assertEquals(List.of("Inner", "Mid"), texts(middle.getMenuComponents()));
		// a version range holds in a nested folder too (the replacement's version is 2.3.232)
		assertFalse(middle.getMenuComponent(1).isEnabled());
		// Deep is reached through three folders: Outer, Middle and Inner.
		assertEquals(List.of("Deep"), texts(((JMenu) middle.getMenuComponent(0)).getMenuComponents()));
	}

	@Test
	void unknownNodesAreReportedAndSkipped() {
		PrintStream err = System.err;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		System.setErr(new PrintStream(b, true));
		try {
			// Loading again writes its reports to standard error. Both the bogus tag inside a
			// folder and the unknown tag at the top level must be reported.
			actions.loadXML();
		} finally {
			System.setErr(err);
		}
		assertTrue(b.toString().contains("Unsupported node in report.xml:bogus") && b.toString().contains("Unknown Node:"), b.toString());
		// Skipped nodes leave no entry, so the NEST menu holds only the Outer folder and the After
		// item.
		assertEquals(List.of("Outer", "After"), texts(actions.getMenu(object("NEST", null)).getComponents()));
	}

	@Test
	void userFilesAndRegisteredUrlsAddItems() throws Exception {
		Files.writeString(dir.resolve("url.xml"), "<items><item type=\"TABLE\"><title>From URL</title><sql>select 1 from dual</sql></item></items>");
		// The registered URL is read on the next loadXML call.
		XMLBasedObjectAction.registerContextMenus(dir.resolve("url.xml").toUri().toURL());
		// a malformed user file is reported and skipped; the files after it still load
		Files.writeString(dir.resolve("bad.xml"), "<items><item type=\"TABLE\">");
		String files = System.getProperty("raptor.user.contextmenu");
		// bad.xml is put first in the list, and finally restores the property so later tests see
		// the original list.
		System.setProperty("raptor.user.contextmenu", dir.resolve("bad.xml") + ";" + files);
		try {
			actions.loadXML();
		} finally {
			System.setProperty("raptor.user.contextmenu", files);
		}
		// Merge order for a table: the bundled Table folder, then the user files, then the
		// registered URLs.
		assertEquals(List.of("Table", "From file", "From URL"), texts(menu(object("TABLE", "X"))));
	}
}
