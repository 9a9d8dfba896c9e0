/* Stand-in for the IDE host's stored JDBC connection (oracle.jdeveloper.cm.JdbcConnectionWrapper). */
package oracle.jdeveloper.cm;

public class JdbcConnectionWrapper {
	private final String _name;
	private final ConnectionDescriptor _descriptor;

	public JdbcConnectionWrapper(String name, ConnectionDescriptor descriptor) {
		_name = name;
		_descriptor = descriptor;
	}

	public String getName() {
		return _name;
	}

	public ConnectionDescriptor getDescriptor() {
		return _descriptor;
	}
}
