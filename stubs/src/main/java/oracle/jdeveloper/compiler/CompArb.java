/* Stand-in for the IDE host's compiler resource bundle (oracle.jdeveloper.compiler.CompArb): icons are blank
   placeholders. */
package oracle.jdeveloper.compiler;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class CompArb {
	private static final CompArb INSTANCE = new CompArb();

	public static CompArb getInstance() {
		return INSTANCE;
	}

	public static Icon getIcon(int id) {
		return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
	}
}
