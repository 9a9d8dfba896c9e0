/* Stand-in for the IDE host's toolbar (oracle.ide.controls.Toolbar): a JToolBar of action buttons. */
package oracle.ide.controls;

import javax.swing.JToolBar;

public class Toolbar extends JToolBar {
}
