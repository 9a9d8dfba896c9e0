/* Stand-in for the IDE host's debugger resources (oracle.jdevimpl.runner.debug.DbgArb): blank icons. */
package oracle.jdevimpl.runner.debug;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class DbgArb {
	public static Icon getIcon(int id) {
		return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
	}
}
