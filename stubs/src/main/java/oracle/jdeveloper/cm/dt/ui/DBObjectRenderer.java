/* Stand-in for the IDE host's table renderer of database objects (oracle.jdeveloper.cm.dt.ui.DBObjectRenderer). */
package oracle.jdeveloper.cm.dt.ui;

import javax.swing.JComponent;
import javax.swing.table.DefaultTableCellRenderer;

public class DBObjectRenderer extends DefaultTableCellRenderer {
	public static void setToolTipText(JComponent c, String text) {
		c.setToolTipText(text);
	}
}
