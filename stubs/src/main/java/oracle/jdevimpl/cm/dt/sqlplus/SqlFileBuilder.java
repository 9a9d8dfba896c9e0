/* Stand-in for the IDE host's gallery item for new SQL files (oracle.jdevimpl.cm.dt.sqlplus.SqlFileBuilder):
   its label, tooltip and (blank) icon. */
package oracle.jdevimpl.cm.dt.sqlplus;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import oracle.ide.wizard.Wizard;

public class SqlFileBuilder extends Wizard {
	@Override
	public String getShortLabel() {
		return "SQL File";
	}

	@Override
	public String getToolTipText() {
		return "Create a new SQL file";
	}

	@Override
	public Icon getIcon() {
		return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
	}
}
