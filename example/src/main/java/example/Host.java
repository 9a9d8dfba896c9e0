/*
 * Example host: plays the IDE's part for the hosted jobs (export, result grid, data editor and the
 * IDE pieces) and no more. It takes the connections from the host's connections file (system
 * property raptor.connections) and calls the project's classes as the IDE would.
 *
 * Usage: java -Draptor.connections=FILE -cp ... example.Host JOB ARGS...
 */
package example;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.sql.Connection;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.raptor.controls.DataEditorPanel;
import oracle.dbtools.raptor.controls.ResultSetTable;
import oracle.dbtools.raptor.dialogs.actions.XMLBasedObjectAction;
import oracle.dbtools.raptor.dialogs.dblink.DblinkWizard;
import oracle.dbtools.raptor.dialogs.file.NewSqlFile;
import oracle.dbtools.raptor.dialogs.mview.MViewWizard;
import oracle.dbtools.raptor.dialogs.plsql.PlSqlParametersPanel;
import oracle.dbtools.raptor.dialogs.plsql.PlSqlParametersVerifier;
import oracle.dbtools.raptor.dialogs.trigger.TriggerWizard;
import oracle.dbtools.raptor.dialogs.type.UserDefinedTypeWizard;
import oracle.dbtools.raptor.explorer.dt.IViewerNode;
import oracle.dbtools.raptor.format.CSVFormatter;
import oracle.dbtools.raptor.format.HTMLFormatter;
import oracle.dbtools.raptor.format.InsertFormatter;
import oracle.dbtools.raptor.format.LoaderFormatter;
import oracle.dbtools.raptor.format.ResultsFormatter;
import oracle.dbtools.raptor.models.ResultSetTableModel;
import oracle.dbtools.raptor.plsql.PLSQLController;
import oracle.dbtools.raptor.plsql.PLSQLEditorToolbar;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.controller.ContextMenu;
import oracle.ide.model.Node;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.wizard.Wizard;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Function;
import oracle.javatools.db.PlSqlParameter;
import oracle.javatools.editor.BasicEditorPane;
import oracle.jdeveloper.cm.ConnectionManager;
import oracle.jdeveloper.cm.JdbcConnectionWrapper;
import oracle.jdeveloper.cm.dt.CmUtil;
import oracle.jdeveloper.cm.dt.ConnectionsProvider;
import oracle.jdeveloper.cm.dt.browser.jdbc.PlSqlBaseNode;

public class Host {
	public static void main(String[] args) throws Exception {
		// With no arguments the switch sees the empty string, which matches no job, so the usage
		// line is printed.
		switch (args.length > 0 ? args[0] : "") {
		// one case a job
		case "actions": actions(args); break;
		case "wizard": wizard(args); break;
		case "plsql": plsql(args); break;
		case "params": params(args); break;
		case "export": export(args); break;
		case "grid": grid(args); break;
		case "editor": editor(args); break;
		default:
			System.err.println("usage: example.Host JOB ARGS... (see README)");
		}
	}

	/**
	 * The gallery. args: wizard trigger|mview|dblink|type|sqlfile [CONNECTION]. The item is invoked
	 * with the context of the connection selected in the navigator, when it is available there.
	 */
	static void wizard(String[] args) {
		// Any item other than trigger, mview, dblink or type opens the new SQL file item; a
		// missing item name throws before anything is shown.
		Wizard w = args[1].equals("trigger") ? new TriggerWizard() : args[1].equals("mview") ? new MViewWizard()
				: args[1].equals("dblink") ? new DblinkWizard() : args[1].equals("type") ? new UserDefinedTypeWizard()
				: new NewSqlFile();
		Context context = new Context();
		// Without CONNECTION the context has no node, and each item decides from that whether it
		// is available.
		if (args.length > 2)
			context.setNode((Node) ConnectionsProvider.getInstance().getConnectionNode(args[2]));
		// invoke runs only when the item is available; its result tells a finished item from a
		// cancelled one.
		System.out.println(w.getShortLabel() + ": " + (w.isAvailable(context) ? (w.invoke(context) ? "done" : "cancelled") : "not available"));
	}

	/**
	 * Opens a PL/SQL object of the navigator in a code editor. args: plsql CONNECTION OWNER TYPE NAME.
	 * The editor's text is the node's source; the compile buttons save the node.
	 */
	static void plsql(String[] args) throws Exception {
		// The result is not kept; the controller is obtained before the editor and its toolbar are
		// built.
		PLSQLController.getInstance();
		PlSqlBaseNode node = new PlSqlBaseNode(args[1], args[2], args[3], args[4], null);
		BasicEditorPane pane = new BasicEditorPane();
		// The source is set before the listener is added, so loading it neither copies it back nor
		// marks the node dirty.
		pane.setText(node.getSource());
		pane.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) { changedUpdate(e); }
			public void removeUpdate(DocumentEvent e) { changedUpdate(e); }
			// Inserts and removals also come here; each edit copies the whole text back to the
			// node and marks it dirty.
			public void changedUpdate(DocumentEvent e) {
				node.setSource(pane.getText());
				node.markDirty(true);
			}
		});
		CodeEditor editor = CodeEditor.getCodeEditor(pane);
		editor.getContext().setNode(node);
		new PLSQLEditorToolbar().install(pane);
		JFrame frame = new JFrame(args[2] + "." + args[4]);
		frame.add(editor.getToolbar(), BorderLayout.NORTH);
		frame.add(new JScrollPane(pane));
		// Closing this window disposes it only; unlike grid and editor, it does not end the
		// program.
		show(frame, 600, 300, WindowConstants.DISPOSE_ON_CLOSE);
	}

	/**
	 * The parameters page of the create-function wizard; Finish commits it (an error keeps the page open)
	 * and prints the function's return type and parameters.
	 */
	static void params(String[] args) {
		Function function = new Function();
		TraversableContext tc = new TraversableContext();
		// These entries must be in the context before onEntry, which reads them.
		tc.put("DBObjectProvider", new DBObjectProvider());
		tc.put("NewObject", function);
		tc.put("PlSqlParametersVerifier", new PlSqlParametersVerifier(function));
		PlSqlParametersPanel page = new PlSqlParametersPanel();
		page.onEntry(tc);
		// Modal with no owner: setVisible below blocks until the dialog is disposed or closed.
		JDialog dialog = new JDialog((Frame) null, "Create Function - Parameters", true);
		JButton finish = new JButton("Finish");
		// A one-element array, because the listener cannot assign a local variable.
		final boolean[] done = { false };
		finish.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// done is set only after onExit succeeds; a TraversalException skips it and
					// leaves the dialog open with the message shown.
					page.onExit(tc);
					done[0] = true;
					dialog.dispose();
				} catch (TraversalException ex) {
					ex.showMessageDialog(dialog);
				}
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(finish);
		dialog.add(page);
		dialog.add(buttons, BorderLayout.SOUTH);
		dialog.setSize(500, 300);
		dialog.setVisible(true);
		// Closing the window instead of pressing Finish leaves done false.
		if (!done[0]) {
			System.out.println("cancelled");
			return;
		}
		System.out.println("RETURN " + function.getReturnType());
		// Mode and DEFAULT are printed only when set, for example "P1 IN NUMBER DEFAULT 0" or just
		// "P1 NUMBER".
		for (PlSqlParameter p : function.getParameters())
			System.out.println(p.getName() + " " + (p.getMode() != null ? p.getMode() + " " : "") + p.getDataType()
					+ (p.getDefaultValue() != null ? " DEFAULT " + p.getDefaultValue() : ""));
	}

	/**
	 * The navigator's context menus. args: actions CONNECTION TABLE. The window lists the connection and
	 * its user's table; right-clicking one shows its context menu (addToMenu), the Actions button the menu of the
	 * selected one (getMenu, through the host's Actions command). Choosing an item runs it.
	 */
	static void actions(String[] args) {
		JdbcConnectionWrapper w = (JdbcConnectionWrapper) ConnectionManager.getInstance().getConnection(args[1]);
		Node conn = (Node) ConnectionsProvider.getInstance().getConnectionNode(args[1]);
		// The owner is the connection's user name, upper-cased, and the table name is upper-cased
		// as well.
		Node table = new Node(CmUtil.getNodeURL(args[1], null, w.getDescriptor().getUsername().toUpperCase(), "TABLE",
				args[2].toUpperCase()));
		// Indexes match the list rows: 0 is the connection, 1 is the table.
		NavNode[] nodes = { new NavNode(conn), new NavNode(table) };
		XMLBasedObjectAction actions = XMLBasedObjectAction.getInstance();
		JList<String> list = new JList<String>(new String[] { args[1], "    " + args[2].toUpperCase() });
		list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				Context c = new Context();
				// When the selection is cleared the index is -1, and the connection node is used
				// instead.
				c.setNode(nodes[Math.max(0, list.getSelectedIndex())]);
				// The Actions button works on this global context, so it always follows the list
				// selection.
				Ide.setContext(c);
			}
		});
		list.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				int i = list.locationToIndex(e.getPoint());
				// locationToIndex gives -1 only when the list has no row; left clicks are left to
				// the list.
				if (!SwingUtilities.isRightMouseButton(e) || i < 0)
					return;
				// Selecting first makes the global context match the row whose menu opens.
				list.setSelectedIndex(i);
				ContextMenu menu = new ContextMenu();
				actions.addToMenu(menu, new DBObject(nodes[i].getDatabaseNode()));
				menu.getPopupMenu().show(list, e.getX(), e.getY());
			}
		});
		// Starts on the table row; the listener runs and sets the context before the window is
		// shown.
		list.setSelectedIndex(1);
		JToolBar bar = new JToolBar();
		bar.add(actions.getIdeAction());
		JFrame frame = new JFrame("Connections");
		frame.add(bar, BorderLayout.NORTH);
		frame.add(new JScrollPane(list));
		show(frame, 300, 200, WindowConstants.DISPOSE_ON_CLOSE);
	}

	/** A navigator node showing a database node (a connection's, or one a CmUtil.getNodeURL names). */
	static class NavNode extends Node implements IViewerNode {
		private final Node _db;

		NavNode(Node db) {
			// Shares the database node's URL, and getDatabaseNode gives back the wrapped node
			// itself.
			super(db.getURL());
			_db = db;
		}

		public Node getDatabaseNode() {
			return _db;
		}
	}

	/** The result grid of a query. args: grid CONNECTION SQL. Scrolling down fetches the next rows. */
	static void grid(String[] args) {
		ResultSetTable table = new ResultSetTable();
		table.setModel(new ResultSetTableModel(Connections.getInstance().getConnection(args[1]), null, new Query(args[2], null, null)));
		JFrame frame = new JFrame(args[2]);
		frame.add(new JScrollPane(table));
		// Closing the grid ends the host.
		show(frame, 600, 400, WindowConstants.EXIT_ON_CLOSE);
	}

	/** The data editor of a table. args: editor CONNECTION TABLE. Closing the window ends the host. */
	static void editor(String[] args) {
		JFrame frame = new JFrame(args[2] + " - Data");
		frame.add(new DataEditorPanel(args[1], args[2]));
		show(frame, 600, 400, WindowConstants.EXIT_ON_CLOSE);
	}

	/**
	 * The size and close operation are set before the frame becomes visible.
	 */
	static void show(JFrame frame, int width, int height, int close) {
		frame.setSize(width, height);
		frame.setDefaultCloseOperation(close);
		frame.setVisible(true);
	}

	/**
	 * Exports the grid of a table (select * from TABLE) to FILE through printWithDialog, which runs under the
	 * progress dialog and closes the file. args: export CONNECTION TABLE csv|html|insert|loader FILE.
	 */
	static void export(String[] args) throws Exception {
		Connection conn = Connections.getInstance().getConnection(args[1]);
		JTable table = new ResultSetTable();
		table.setModel(new ResultSetTableModel(conn, null, "select * from " + args[2]));
		// Not closed here: the method comment has printWithDialog close the file.
		OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(args[4]), "UTF-8");
		// Any format other than csv, html or insert gives the loader format; insert and loader
		// also take the table name.
		ResultsFormatter f = args[3].equals("csv") ? new CSVFormatter(table, out)
				: args[3].equals("html") ? new HTMLFormatter(table, out)
				: args[3].equals("insert") ? new InsertFormatter(table, out, args[2])
				: new LoaderFormatter(table, out, args[2]);
		f.printWithDialog();
		System.out.println(args[2] + " exported to " + args[4]);
		// Ends the program explicitly, since the Swing objects created above would otherwise keep
		// the JVM running.
		System.exit(0);
	}
}
