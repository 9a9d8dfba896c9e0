/* Stand-in for the IDE host's toolbar (oracle.ide.controls.Toolbar): a JToolBar of action buttons. */
package oracle.ide.controls;

import javax.swing.JButton;
import javax.swing.JToolBar;

import oracle.ide.controller.IdeAction;

public class Toolbar extends JToolBar {
	public JButton add(IdeAction action) {
		return super.add(action);
	}
}
