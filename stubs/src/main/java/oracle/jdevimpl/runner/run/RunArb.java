/* Stand-in for the IDE host's runner resources (oracle.jdevimpl.runner.run.RunArb): blank icons. */
package oracle.jdevimpl.runner.run;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class RunArb {
	public static Icon getIcon(int id) {
		return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
	}
}
