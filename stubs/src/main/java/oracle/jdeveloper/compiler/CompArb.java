/* Stand-in for the IDE host's compiler resource bundle (oracle.jdeveloper.compiler.CompArb): icons are blank
   placeholders. */
package oracle.jdeveloper.compiler;

import javax.swing.Icon;

import oracle.ide.resource.IdeIcons;

public class CompArb {
	private static final CompArb INSTANCE = new CompArb();

	public static CompArb getInstance() {
		return INSTANCE;
	}

	public static Icon getIcon(int id) {
		return IdeIcons.getIcon(id);
	}
}
