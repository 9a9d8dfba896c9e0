/* Stand-in for the IDE host's main class (oracle.ide.Ide): command ids by name, settings, status bar (a JLabel),
   main window (a hidden JFrame; null without a display), wait cursor, default project and workspace, and the
   current context that shared actions hand to their controllers. */
package oracle.ide;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JLabel;

import oracle.ide.config.IdeSettings;
import oracle.ide.controls.WaitCursor;
import oracle.ide.model.Node;
import oracle.ide.model.Project;

public class Ide {
	private static final Map<String, Integer> CMD_IDS = new HashMap<String, Integer>();
	private static final IdeSettings SETTINGS = new IdeSettings();
	private static final JLabel STATUS_BAR = new JLabel();
	private static final WaitCursor WAIT_CURSOR = new WaitCursor();
	private static Frame _mainWindow;
	private static Project _defaultProject;
	private static Node _workspace;
	private static Context _context = new Context();

	public static synchronized int findOrCreateCmdID(String name) {
		Integer id = CMD_IDS.get(name);
		if (id == null) {
			id = CMD_IDS.size() + 1;
			CMD_IDS.put(name, id);
		}
		return id;
	}

	public static IdeSettings getSettings() {
		return SETTINGS;
	}

	public static JLabel getStatusBar() {
		return STATUS_BAR;
	}

	public static synchronized Frame getMainWindow() {
		if (_mainWindow == null && !GraphicsEnvironment.isHeadless())
			_mainWindow = new JFrame("IDE host");
		return _mainWindow;
	}

	public static WaitCursor getWaitCursor() {
		return WAIT_CURSOR;
	}

	/** A project whose file is default.jpr in the temporary folder. */
	public static synchronized Project getDefaultProject() {
		if (_defaultProject == null) {
			_defaultProject = new Project();
			_defaultProject.setURL(tempURL("default.jpr"));
		}
		return _defaultProject;
	}

	public static synchronized Object getActiveWorkspace() {
		if (_workspace == null)
			_workspace = new Node(tempURL("default.jws"));
		return _workspace;
	}

	/** The context of the active view: shared actions hand it to their controllers. */
	public static synchronized Context getContext() {
		return _context;
	}

	public static synchronized void setContext(Context context) {
		_context = context;
	}

	private static URL tempURL(String name) {
		try {
			return new File(System.getProperty("java.io.tmpdir"), name).toURI().toURL();
		} catch (MalformedURLException e) {
			throw new IllegalStateException(e);
		}
	}
}
