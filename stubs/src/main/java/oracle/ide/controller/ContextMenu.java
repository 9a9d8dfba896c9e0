/* Stand-in for the IDE host's context menu (oracle.ide.controller.ContextMenu): a JPopupMenu. */
package oracle.ide.controller;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class ContextMenu {
	private final JPopupMenu _popup = new JPopupMenu();

	public void add(JMenuItem item) {
		_popup.add(item);
	}

	/** The menu the host shows. */
	public JPopupMenu getPopupMenu() {
		return _popup;
	}
}
