/* Stand-in for the IDE host's connection navigator (oracle.jdeveloper.cm.dt.ConnectionsProvider): one
   DatabaseConnectionNode per connection of the ConnectionManager's current store. */
package oracle.jdeveloper.cm.dt;

import java.util.HashMap;
import java.util.Map;

import oracle.jdeveloper.cm.ConnectionManager;
import oracle.jdeveloper.cm.JdbcConnectionWrapper;

public class ConnectionsProvider {
	private static ConnectionsProvider _instance;
	private final Map<String, DatabaseConnectionNode> _nodes = new HashMap<String, DatabaseConnectionNode>();

	public static synchronized ConnectionsProvider getInstance() {
		if (_instance == null) {
			_instance = new ConnectionsProvider();
		}
		return _instance;
	}

	/** The node (a DatabaseConnectionNode) of that connection, or null for an unknown name. */
	public synchronized Object getConnectionNode(String name) {
		JdbcConnectionWrapper w = (JdbcConnectionWrapper) ConnectionManager.getInstance().getConnection(name);
		if (w == null) {
			return null;
		}
		DatabaseConnectionNode node = _nodes.get(name);
		if (node == null || node.getWrapper() != w) {
			node = new DatabaseConnectionNode(w);
			_nodes.put(name, node);
		}
		return node;
	}
}
