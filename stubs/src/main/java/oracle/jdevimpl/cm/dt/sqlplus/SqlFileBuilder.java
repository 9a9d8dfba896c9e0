/* Stand-in for the IDE host's gallery item for new SQL files (oracle.jdevimpl.cm.dt.sqlplus.SqlFileBuilder):
   its label, tooltip and (blank) icon. */
package oracle.jdevimpl.cm.dt.sqlplus;

import javax.swing.Icon;

import oracle.ide.resource.IdeIcons;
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
		return IdeIcons.getIcon(0);
	}
}
