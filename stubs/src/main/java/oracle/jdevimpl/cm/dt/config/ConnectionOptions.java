/* Stand-in for the IDE host's connection preferences (oracle.jdevimpl.cm.dt.config.ConnectionOptions): one
   shared instance, which the host's settings hand out as "ConnectionOptions". */
package oracle.jdevimpl.cm.dt.config;

public class ConnectionOptions {
	private static final ConnectionOptions INSTANCE = new ConnectionOptions();
	private boolean _debugInfo;

	public static ConnectionOptions getInstance() {
		return INSTANCE;
	}

	/** Whether PL/SQL is compiled with debug information. */
	public boolean isGeneratePlSqlDebugInfo() {
		return _debugInfo;
	}

	public void setGeneratePlSqlDebugInfo(boolean b) {
		_debugInfo = b;
	}
}
