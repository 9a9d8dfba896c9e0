/* Stand-in for the IDE host's page validation failure (oracle.ide.panels.TraversalException): its message is shown
   to the user in a message box (not without a display). */
package oracle.ide.panels;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

public class TraversalException extends Exception {
	public TraversalException(String message) {
		super(message);
	}

	public void showMessageDialog(Component parent) {
		if (!GraphicsEnvironment.isHeadless())
			JOptionPane.showMessageDialog(parent, getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
	}
}
