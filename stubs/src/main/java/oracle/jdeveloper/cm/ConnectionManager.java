/* Stand-in for the IDE host's connection manager (oracle.jdeveloper.cm.ConnectionManager): one shared manager
   over a connection store; the default store is the file named by system property raptor.connections. */
package oracle.jdeveloper.cm;

import java.io.IOException;

public class ConnectionManager {
	private static ConnectionManager _instance;
	private DefaultConnectionStore _store;

	public static synchronized ConnectionManager getInstance() {
		if (_instance == null) {
			_instance = new ConnectionManager();
			String file = System.getProperty("raptor.connections");
			try {
				_instance._store = new DefaultConnectionStore(file, false);
			} catch (IOException e) {
				System.err.println("Cannot read connections file " + file + ": " + e);
				_instance._store = new DefaultConnectionStore();
			}
		}
		return _instance;
	}

	public void setConnectionStore(DefaultConnectionStore store) {
		_store = store;
	}

	public String[] getConnectionNames() throws IOException {
		return _store.getConnectionNames();
	}

	/** The stored connection of that name (a JdbcConnectionWrapper), or null. */
	public Object getConnection(String name) {
		return _store.getConnection(name);
	}
}
