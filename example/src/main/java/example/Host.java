/*
 * Example host: plays the IDE's part for the hosted jobs (J3, J6 to J13) and no more. It takes the
 * connections from the host's connections file (system property raptor.connections) and calls the
 * project's classes as the IDE would.
 *
 * Usage: java -Draptor.connections=FILE -cp ... example.Host JOB ARGS...
 */
package example;

public class Host {
	public static void main(String[] args) throws Exception {
		switch (args.length > 0 ? args[0] : "") {
		// jobs: one case each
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
	 * J10, J11: the gallery. args: wizard trigger|mview|dblink|type|sqlfile [CONNECTION]. The item is invoked
	 * with the context of the connection selected in the navigator, when it is available there.
	 */
	static void wizard(String[] args) {
		oracle.ide.wizard.Wizard w = args[1].equals("trigger") ? new oracle.dbtools.raptor.dialogs.trigger.TriggerWizard()
				: args[1].equals("mview") ? new oracle.dbtools.raptor.dialogs.mview.MViewWizard()
				: args[1].equals("dblink") ? new oracle.dbtools.raptor.dialogs.dblink.DblinkWizard()
				: args[1].equals("type") ? new oracle.dbtools.raptor.dialogs.type.UserDefinedTypeWizard()
				: new oracle.dbtools.raptor.dialogs.file.NewSqlFile();
		oracle.ide.Context context = new oracle.ide.Context();
		if (args.length > 2)
			context.setNode((oracle.ide.model.Node) oracle.jdeveloper.cm.dt.ConnectionsProvider.getInstance().getConnectionNode(args[2]));
		System.out.println(w.getShortLabel() + ": " + (w.isAvailable(context) ? (w.invoke(context) ? "done" : "cancelled") : "not available"));
	}

	/**
	 * J12: opens a PL/SQL object of the navigator in a code editor. args: plsql CONNECTION OWNER TYPE NAME.
	 * The editor's text is the node's source; the compile buttons save the node.
	 */
	static void plsql(String[] args) throws Exception {
		oracle.dbtools.raptor.plsql.PLSQLController.getInstance();
		oracle.jdeveloper.cm.dt.browser.jdbc.PlSqlBaseNode node = new oracle.jdeveloper.cm.dt.browser.jdbc.PlSqlBaseNode(args[1], args[2], args[3], args[4], null);
		oracle.javatools.editor.BasicEditorPane pane = new oracle.javatools.editor.BasicEditorPane();
		pane.setText(node.getSource());
		pane.getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {
			public void insertUpdate(javax.swing.event.DocumentEvent e) { changedUpdate(e); }
			public void removeUpdate(javax.swing.event.DocumentEvent e) { changedUpdate(e); }
			public void changedUpdate(javax.swing.event.DocumentEvent e) {
				node.setSource(pane.getText());
				node.markDirty(true);
			}
		});
		oracle.ide.ceditor.CodeEditor editor = oracle.ide.ceditor.CodeEditor.getCodeEditor(pane);
		editor.getContext().setNode(node);
		new oracle.dbtools.raptor.plsql.PLSQLEditorToolbar().install(pane);
		javax.swing.JFrame frame = new javax.swing.JFrame(args[2] + "." + args[4]);
		frame.add(editor.getToolbar(), java.awt.BorderLayout.NORTH);
		frame.add(new javax.swing.JScrollPane(pane));
		frame.setSize(600, 300);
		frame.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		frame.setVisible(true);
	}

	/**
	 * J13: the parameters page of the create-function wizard; Finish commits it (an error keeps the page open)
	 * and prints the function's return type and parameters.
	 */
	static void params(String[] args) {
		oracle.javatools.db.Function function = new oracle.javatools.db.Function();
		oracle.ide.panels.TraversableContext tc = new oracle.ide.panels.TraversableContext();
		tc.put("DBObjectProvider", new oracle.javatools.db.DBObjectProvider());
		tc.put("NewObject", function);
		tc.put("PlSqlParametersVerifier", new oracle.dbtools.raptor.dialogs.plsql.PlSqlParametersVerifier(function));
		oracle.dbtools.raptor.dialogs.plsql.PlSqlParametersPanel page = new oracle.dbtools.raptor.dialogs.plsql.PlSqlParametersPanel();
		page.onEntry(tc);
		javax.swing.JDialog dialog = new javax.swing.JDialog((java.awt.Frame) null, "Create Function - Parameters", true);
		javax.swing.JButton finish = new javax.swing.JButton("Finish");
		boolean[] done = { false };
		finish.addActionListener(e -> {
			try {
				page.onExit(tc);
				done[0] = true;
				dialog.dispose();
			} catch (oracle.ide.panels.TraversalException ex) {
				ex.showMessageDialog(dialog);
			}
		});
		javax.swing.JPanel buttons = new javax.swing.JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
		buttons.add(finish);
		dialog.add(page);
		dialog.add(buttons, java.awt.BorderLayout.SOUTH);
		dialog.setSize(500, 300);
		dialog.setVisible(true);
		if (!done[0]) {
			System.out.println("cancelled");
			return;
		}
		System.out.println("RETURN " + function.getReturnType());
		for (oracle.javatools.db.PlSqlParameter p : function.getParameters())
			System.out.println(p.getName() + " " + (p.getMode() != null ? p.getMode() + " " : "") + p.getDataType()
					+ (p.getDefaultValue() != null ? " DEFAULT " + p.getDefaultValue() : ""));
	}

	/**
	 * J8, J9: the navigator's context menus. args: actions CONNECTION TABLE. The window lists the connection and
	 * its user's table; right-clicking one shows its context menu (addToMenu), the Actions button the menu of the
	 * selected one (getMenu, through the host's Actions command). Choosing an item runs it.
	 */
	static void actions(String[] args) {
		oracle.jdeveloper.cm.JdbcConnectionWrapper w = (oracle.jdeveloper.cm.JdbcConnectionWrapper) oracle.jdeveloper.cm.ConnectionManager.getInstance().getConnection(args[1]);
		oracle.ide.model.Node conn = (oracle.ide.model.Node) oracle.jdeveloper.cm.dt.ConnectionsProvider.getInstance().getConnectionNode(args[1]);
		oracle.ide.model.Node table = new oracle.ide.model.Node(oracle.jdeveloper.cm.dt.CmUtil.getNodeURL(args[1], null,
				w.getDescriptor().getUsername().toUpperCase(), "TABLE", args[2].toUpperCase()));
		NavNode[] nodes = { new NavNode(conn), new NavNode(table) };
		oracle.dbtools.raptor.dialogs.actions.XMLBasedObjectAction actions = oracle.dbtools.raptor.dialogs.actions.XMLBasedObjectAction.getInstance();
		javax.swing.JList<String> list = new javax.swing.JList<String>(new String[] { args[1], "    " + args[2].toUpperCase() });
		list.addListSelectionListener(e -> {
			oracle.ide.Context c = new oracle.ide.Context();
			c.setNode(nodes[Math.max(0, list.getSelectedIndex())]);
			oracle.ide.Ide.setContext(c);
		});
		list.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mousePressed(java.awt.event.MouseEvent e) {
				int i = list.locationToIndex(e.getPoint());
				if (!javax.swing.SwingUtilities.isRightMouseButton(e) || i < 0)
					return;
				list.setSelectedIndex(i);
				oracle.ide.controller.ContextMenu menu = new oracle.ide.controller.ContextMenu();
				actions.addToMenu(menu, new oracle.dbtools.raptor.utils.DBObject(nodes[i].getDatabaseNode()));
				menu.getPopupMenu().show(list, e.getX(), e.getY());
			}
		});
		list.setSelectedIndex(1);
		javax.swing.JToolBar bar = new javax.swing.JToolBar();
		bar.add(actions.getIdeAction());
		javax.swing.JFrame frame = new javax.swing.JFrame("Connections");
		frame.add(bar, java.awt.BorderLayout.NORTH);
		frame.add(new javax.swing.JScrollPane(list));
		frame.setSize(300, 200);
		frame.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		frame.setVisible(true);
	}

	/** A navigator node showing a database node (a connection's, or one a CmUtil.getNodeURL names). */
	static class NavNode extends oracle.ide.model.Node implements oracle.dbtools.raptor.explorer.dt.IViewerNode {
		private final oracle.ide.model.Node _db;

		NavNode(oracle.ide.model.Node db) {
			super(db.getURL());
			_db = db;
		}

		public oracle.ide.model.Node getDatabaseNode() {
			return _db;
		}
	}

	/** J6: the result grid of a query. args: grid CONNECTION SQL. Scrolling down fetches the next rows. */
	static void grid(String[] args) {
		java.sql.Connection conn = oracle.dbtools.raptor.utils.Connections.getInstance().getConnection(args[1]);
		oracle.dbtools.raptor.controls.ResultSetTable table = new oracle.dbtools.raptor.controls.ResultSetTable();
		table.setModel(new oracle.dbtools.raptor.models.ResultSetTableModel(conn, null, new oracle.dbtools.raptor.query.Query(args[2], null, null)));
		javax.swing.JFrame frame = new javax.swing.JFrame(args[2]);
		frame.add(new javax.swing.JScrollPane(table));
		frame.setSize(600, 400);
		frame.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}

	/** J7: the data editor of a table. args: editor CONNECTION TABLE. Closing the window ends the host. */
	static void editor(String[] args) {
		javax.swing.JFrame frame = new javax.swing.JFrame(args[2] + " - Data");
		frame.add(new oracle.dbtools.raptor.controls.DataEditorPanel(args[1], args[2]));
		frame.setSize(600, 400);
		frame.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}

	/**
	 * J3: exports the grid of a table (select * from TABLE) to FILE through printWithDialog, which runs under the
	 * progress dialog and closes the file. args: export CONNECTION TABLE csv|html|insert|loader FILE.
	 */
	static void export(String[] args) throws Exception {
		java.sql.Connection conn = oracle.dbtools.raptor.utils.Connections.getInstance().getConnection(args[1]);
		javax.swing.JTable table = new oracle.dbtools.raptor.controls.ResultSetTable();
		table.setModel(new oracle.dbtools.raptor.models.ResultSetTableModel(conn, null, "select * from " + args[2]));
		java.io.OutputStreamWriter out = new java.io.OutputStreamWriter(new java.io.FileOutputStream(args[4]), "UTF-8");
		oracle.dbtools.raptor.format.ResultsFormatter f = args[3].equals("csv") ? new oracle.dbtools.raptor.format.CSVFormatter(table, out)
				: args[3].equals("html") ? new oracle.dbtools.raptor.format.HTMLFormatter(table, out)
				: args[3].equals("insert") ? new oracle.dbtools.raptor.format.InsertFormatter(table, out, args[2])
				: new oracle.dbtools.raptor.format.LoaderFormatter(table, out, args[2]);
		f.printWithDialog();
		System.out.println(args[2] + " exported to " + args[4]);
		System.exit(0);
	}
}
