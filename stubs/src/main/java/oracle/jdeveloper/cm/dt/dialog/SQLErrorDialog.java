/* Stand-in for the IDE host's SQL error dialog (oracle.jdeveloper.cm.dt.dialog.SQLErrorDialog): a JOptionPane,
   or a line on stderr when there is no display. */
package oracle.jdeveloper.cm.dt.dialog;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.sql.SQLException;

import javax.swing.JOptionPane;

public class SQLErrorDialog {
	public static void showErrorDialog(Object parent, String title, SQLException e) {
		if (GraphicsEnvironment.isHeadless()) {
			System.err.println(title + ": " + e.getMessage());
		} else {
			JOptionPane.showMessageDialog(parent instanceof Component ? (Component) parent : null, e.getMessage(),
					title, JOptionPane.ERROR_MESSAGE);
		}
	}
}
