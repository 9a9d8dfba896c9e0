/* Stand-in for the IDE host's component resource bundle (oracle.ide.resource.ComponentArb): blank placeholder icons
   (0/1 move up/down, 2/3 their disabled forms). */
package oracle.ide.resource;

import javax.swing.Icon;

public class ComponentArb {
	public static Icon getIcon(int id) {
		return IdeIcons.getIcon(id);
	}
}
