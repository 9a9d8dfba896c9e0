/* Stand-in for the IDE host's wizard page data (oracle.ide.panels.TraversableContext): a map the pages look their
   objects up in. */
package oracle.ide.panels;

import java.util.HashMap;

public class TraversableContext extends HashMap<String, Object> {
	public Object find(String key) {
		return get(key);
	}
}
