/*
 * Drives the PL/SQL editor toolbar against a connection named plsql: procedure P1 is created once,
 * a node is opened in a code editor with the toolbar installed, and the toolbar's actions are
 * found by command id and fired. The Probe node records the debug option at each save. That record
 * shows that compile-with-debug saves with debug on and a plain compile with it off, while the
 * option read afterwards is whatever the test set before the action. The other tests count the
 * buttons for a trigger and a function, and check that run and debug start disabled when the
 * database has no such object.
 */
package oracle.dbtools.raptor.plsql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Ide;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.controller.IdeAction;
import oracle.javatools.editor.BasicEditorPane;
import oracle.jdeveloper.cm.ConnectionManager;
import oracle.jdeveloper.cm.DefaultConnectionStore;
import oracle.jdeveloper.cm.dt.browser.jdbc.PlSqlBaseNode;
import oracle.jdeveloper.compiler.JCompiler;
import oracle.jdevimpl.cm.dt.config.ConnectionOptions;

class PLSQLControllerTest {
	@BeforeAll
	static void connection() throws Exception {
		// Sets the database directory only when it is unset, so tests sharing the JVM keep one
		// location.
		if (System.getProperty("raptor.db.dir") == null)
			System.setProperty("raptor.db.dir", Files.createTempDirectory("raptor-db").toString());
		Path f = Files.createTempFile("conns", ".txt");
		// One entry: name, host, port, SID, user, password.
		Files.writeString(f, "plsql,localhost,1521,PLSQL,scott,tiger\n");
		ConnectionManager.getInstance().setConnectionStore(new DefaultConnectionStore(f.toString(), true));
		// P1 must exist before the tests run, so run is enabled for it and all_source has its
		// lines for the compile test to read back.
		Connections.getInstance().getConnection("plsql").createStatement()
				.execute("create or replace procedure p1 as\nbegin\n  null;\nend;");
	}

	/** A node that notes the host's debug option while it is saved. */
	static class Probe extends PlSqlBaseNode {
		/**
		 * One entry per save, in save order.
		 */
		List<Boolean> debug = new ArrayList<Boolean>();

		Probe(String type, String name) {
			super("plsql", "SCOTT", type, name, null);
		}

		@Override
		public void save() throws IOException {
			// Read before super.save, so each entry is the option as it stands during that save.
			debug.add(ConnectionOptions.getInstance().isGeneratePlSqlDebugInfo());
			super.save();
		}
	}

	/** The node opened in a code editor, as the host does; the toolbar's actions by command id. */
	static List<IdeAction> open(PlSqlBaseNode node) {
		PLSQLController.getInstance();
		BasicEditorPane pane = new BasicEditorPane();
		// The node goes on the editor's context before install, so the toolbar sees the node's
		// type, which decides its buttons.
		CodeEditor.getCodeEditor(pane).getContext().setNode(node);
		new PLSQLEditorToolbar().install(pane);
		List<IdeAction> actions = new ArrayList<IdeAction>();
		// Only buttons are collected, in toolbar order; the trigger test relies on that order.
		for (Component c : CodeEditor.getCodeEditor(pane).getToolbar().getComponents())
			if (c instanceof AbstractButton)
				actions.add((IdeAction) ((AbstractButton) c).getAction());
		return actions;
	}

	static IdeAction action(List<IdeAction> actions, int cmd) {
		for (IdeAction a : actions)
			if (a.getCommandId() == cmd)
				return a;
		// No action with that id gives null, and the caller's next call then fails with
		// NullPointerException.
		return null;
	}

	@Test
	void compilesTheEditedSourceWithDebugForThatSaveOnly() throws Exception {
		Probe node = new Probe("PROCEDURE", "P1");
		List<IdeAction> actions = open(node);
		// Enabled because P1 exists in the database.
		assertTrue(action(actions, Ide.findOrCreateCmdID("RunSelectionCommand")).isEnabled());
		node.setSource("PROCEDURE p1 AS\nBEGIN\n  NULL; -- v2\nEND;");
		// Debug is off before compile-with-debug, to show the action turns it on for its own save.
		ConnectionOptions.getInstance().setGeneratePlSqlDebugInfo(false);
		action(actions, PLSQLController.COMPILE_DEBUG_COMMAND).actionPerformed(new ActionEvent(this, 0, ""));
		// The option is back to false after the action.
		assertFalse(ConnectionOptions.getInstance().isGeneratePlSqlDebugInfo());
		ConnectionOptions.getInstance().setGeneratePlSqlDebugInfo(true);
		// A plain compile with the option set true.
		action(actions, JCompiler.MAKE_SELECTED_CMD_ID).actionPerformed(new ActionEvent(this, 0, ""));
		// The option is back to true after the plain compile.
		assertTrue(ConnectionOptions.getInstance().isGeneratePlSqlDebugInfo());
		// Reset so later tests start with debug off.
		ConnectionOptions.getInstance().setGeneratePlSqlDebugInfo(false);
		// Worked: the first entry comes from compile-with-debug (true while the option was false),
		// the second from the plain compile (false while the option was true).
		assertEquals(List.of(true, false), node.debug);
		// The save cleared the node's dirty state.
		assertFalse(node.isDirty());
		ResultSet rs = Connections.getInstance().getConnection("plsql").createStatement()
				.executeQuery("select text from all_source where owner = 'SCOTT' and name = 'P1' and line = 3");
		assertTrue(rs.next());
		assertEquals("  NULL; -- v2\n", rs.getString(1));
	}

	@Test
	void aTriggerGetsOnlyTheCompileButtons() {
		List<IdeAction> actions = open(new Probe("TRIGGER", "T1"));
		// A trigger gets two buttons, compile then compile-with-debug.
		assertEquals(2, actions.size());
		assertEquals(JCompiler.MAKE_SELECTED_CMD_ID, actions.get(0).getCommandId());
		assertEquals(PLSQLController.COMPILE_DEBUG_COMMAND, actions.get(1).getCommandId());
	}

	@Test
	void runStartsDisabledForAnObjectTheDatabaseDoesNotHold() {
		List<IdeAction> actions = open(new Probe("FUNCTION", "NONE"));
		// A function gets four buttons, even when the database has no such object.
		assertEquals(4, actions.size());
		assertFalse(action(actions, Ide.findOrCreateCmdID("RunSelectionCommand")).isEnabled());
		assertFalse(action(actions, Ide.findOrCreateCmdID("DebugSelectionCommand")).isEnabled());
	}
}
