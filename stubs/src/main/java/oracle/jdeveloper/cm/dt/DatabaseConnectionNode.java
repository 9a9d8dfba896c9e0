/* Stand-in for the IDE host's navigator node of a database connection (oracle.jdeveloper.cm.dt.
   DatabaseConnectionNode): opens the stored connection through DriverManager. */
package oracle.jdeveloper.cm.dt;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import oracle.ide.model.Node;
import oracle.javatools.db.ora.Oracle10gR2;
import oracle.jdeveloper.cm.CMUtils;
import oracle.jdeveloper.cm.ConnectionDescriptor;
import oracle.jdeveloper.cm.JdbcConnectionWrapper;
import oracle.jdeveloper.cm.dt.browser.DatabaseBrowser;

public class DatabaseConnectionNode extends Node {
	private final JdbcConnectionWrapper _wrapper;
	private Connection _conn;
	private DatabaseBrowser _browser;

	public DatabaseConnectionNode(JdbcConnectionWrapper wrapper) {
		super(CmUtil.getNodeURL(wrapper.getName(), null, null, null, null));
		_wrapper = wrapper;
	}

	JdbcConnectionWrapper getWrapper() {
		return _wrapper;
	}

	public boolean isOpen() {
		try {
			return _conn != null && !_conn.isClosed();
		} catch (SQLException e) {
			return false;
		}
	}

	/** Opens the connection unless it is open; a failure is reported on stderr and leaves it closed. */
	public void ensureOpen() {
		if (isOpen()) {
			return;
		}
		ConnectionDescriptor d = _wrapper.getDescriptor();
		try {
			_conn = DriverManager.getConnection(CMUtils.getUrl("JDBC", d), d.getUsername(), d.getPassword());
			_browser = new DatabaseBrowser(new Oracle10gR2(_wrapper.getName(), _conn));
		} catch (SQLException e) {
			System.err.println("Cannot open connection " + _wrapper.getName() + ": " + e.getMessage());
			_conn = null;
			_browser = null;
		}
	}

	/** The DatabaseBrowser of the open connection, or null while it is closed. */
	public Object getConnectionBrowser() {
		return isOpen() ? _browser : null;
	}
}
