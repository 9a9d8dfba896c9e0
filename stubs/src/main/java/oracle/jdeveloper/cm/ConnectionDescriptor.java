/* Stand-in for the IDE host's connection descriptor (what JdbcConnectionWrapper.getDescriptor() returns):
   host, port, sid, user and password of one stored connection. */
package oracle.jdeveloper.cm;

public class ConnectionDescriptor {
	private final String _host, _port, _sid, _user, _password;

	public ConnectionDescriptor(String host, String port, String sid, String user, String password) {
		_host = host;
		_port = port;
		_sid = sid;
		_user = user;
		_password = password;
	}

	public String getHost() {
		return _host;
	}

	public String getPort() {
		return _port;
	}

	public String getSid() {
		return _sid;
	}

	public String getUsername() {
		return _user;
	}

	public String getPassword() {
		return _password;
	}
}
