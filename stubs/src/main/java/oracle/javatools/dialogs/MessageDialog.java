/* Stand-in for the IDE host's message dialogs (oracle.javatools.dialogs.MessageDialog): a JOptionPane, or a
   line on stderr when there is no display. */
package oracle.javatools.dialogs;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

public class MessageDialog {
	public static void error(Component parent, String message, String title, Object helpTopic) {
		if (GraphicsEnvironment.isHeadless()) {
			System.err.println(title + ": " + message);
		} else {
			JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
		}
	}
}
