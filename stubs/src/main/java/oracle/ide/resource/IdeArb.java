/* Stand-in for the IDE host's resource bundle (oracle.ide.resource.IdeArb): blank placeholder icons. */
package oracle.ide.resource;

import javax.swing.Icon;

public class IdeArb {
	public static Icon getIcon(int id) {
		return IdeIcons.getIcon(id);
	}
}
