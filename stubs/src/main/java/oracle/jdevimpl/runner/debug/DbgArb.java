/* Stand-in for the IDE host's debugger resources (oracle.jdevimpl.runner.debug.DbgArb): blank icons. */
package oracle.jdevimpl.runner.debug;

import javax.swing.Icon;

import oracle.ide.resource.IdeIcons;

public class DbgArb {
	public static Icon getIcon(int id) {
		return IdeIcons.getIcon(id);
	}
}
