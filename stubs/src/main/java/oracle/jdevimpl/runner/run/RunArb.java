/* Stand-in for the IDE host's runner resources (oracle.jdevimpl.runner.run.RunArb): blank icons. */
package oracle.jdevimpl.runner.run;

import javax.swing.Icon;

import oracle.ide.resource.IdeIcons;

public class RunArb {
	public static Icon getIcon(int id) {
		return IdeIcons.getIcon(id);
	}
}
