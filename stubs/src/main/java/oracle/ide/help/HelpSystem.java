/* Stand-in for the IDE host's help system (oracle.ide.help.HelpSystem): records a component's help topic as its
   client property "helpTopic". */
package oracle.ide.help;

import javax.swing.JComponent;

public class HelpSystem {
	private static final HelpSystem INSTANCE = new HelpSystem();

	public static HelpSystem getHelpSystem() {
		return INSTANCE;
	}

	public void registerTopic(JComponent component, String topic) {
		component.putClientProperty("helpTopic", topic);
	}
}
