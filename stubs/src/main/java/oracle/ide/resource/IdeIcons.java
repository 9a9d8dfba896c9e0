/* Stand-in for the IDE host's icon set (oracle.ide.resource.IdeIcons): a blank 16x16 placeholder for every id. */
package oracle.ide.resource;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class IdeIcons {
	private static final Icon BLANK = new Icon() {
		public void paintIcon(Component c, Graphics g, int x, int y) {
		}

		public int getIconWidth() {
			return 16;
		}

		public int getIconHeight() {
			return 16;
		}
	};

	public static Icon getIcon(int id) {
		return BLANK;
	}
}
