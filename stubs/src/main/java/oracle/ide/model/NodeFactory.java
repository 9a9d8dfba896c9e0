/* Stand-in for the IDE host's node registry (oracle.ide.model.NodeFactory): one node per URL, made (no-argument
   constructor, then setURL) the first time it is asked for. */
package oracle.ide.model;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class NodeFactory {
	private static final Map<String, Node> NODES = new HashMap<String, Node>();

	public static synchronized Node findOrCreate(Class<?> type, URL url) throws ReflectiveOperationException {
		Node node = NODES.get(url.toString());
		if (node == null) {
			node = (Node) type.getDeclaredConstructor().newInstance();
			node.setURL(url);
			NODES.put(url.toString(), node);
		}
		return node;
	}
}
