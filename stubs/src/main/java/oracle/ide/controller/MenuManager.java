/* Stand-in for the IDE host's menu bar registry (oracle.ide.controller.MenuManager): one JMenu per name. */
package oracle.ide.controller;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JMenu;

public class MenuManager {
	private static final Map<String, JMenu> MENUS = new HashMap<String, JMenu>();

	public static synchronized JMenu getJMenu(String name) {
		JMenu m = MENUS.get(name);
		if (m == null) {
			m = new JMenu(name);
			MENUS.put(name, m);
		}
		return m;
	}
}
