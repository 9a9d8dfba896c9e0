package oracle.dbtools.raptor.utils;

import java.io.IOException;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;

import oracle.javatools.db.Database;
import oracle.jdbc.driver.OracleDriver;
import oracle.jdeveloper.cm.CMUtils;
import oracle.jdeveloper.cm.ConnectionManager;
import oracle.jdeveloper.cm.DefaultConnectionStore;
import oracle.jdeveloper.cm.JdbcConnectionWrapper;
import oracle.jdeveloper.cm.dt.ConnectionsProvider;
import oracle.jdeveloper.cm.dt.DatabaseConnectionNode;
import oracle.jdeveloper.cm.dt.browser.DatabaseBrowser;

/*
 * The Connections object delivers assorted JDBC conection related services
 * 
 * -database and connection look up
 * -test connection
 */
public class Connections {
	private ConnectionManager _cm;
	private ConnectionsProvider _cp;
	private static Connections _connections;
	private static final Object LOCK = new Object();

	public Connections() {
		setCm(ConnectionManager.getInstance());
		setCp(ConnectionsProvider.getInstance());
	}

	/**
	 * One shared instance is created on first call under LOCK. The constructor is public, so other
	 * code can still create separate instances.
	 */
	public static Connections getInstance() {
		synchronized (LOCK) {
			if (_connections == null) {
				_connections = new Connections();
			}
		}
		return _connections;
	}

	/**
	 * Returns a Database object for the specified Connection object
	 * @param conn
	 * @return Database object, or null if it could not be found
	 */
	public Database getDatabase(java.sql.Connection conn) {
		DatabaseConnectionNode dbNode;
		Database ret = null;

		try {
			String[] names = getCm().getConnectionNames();
			dbNode = null;
			// The loop stops at the first match, because ret is then non-null. A closed node
			// short-circuits the test, so the search never opens closed connections.
			for (int i = 0; ret == null && i < names.length; i++) {
				dbNode = getDBConnectionNode(names[i]);
				if (dbNode.isOpen() && getConnection(names[i]).equals(conn)) {
					ret = getDatabase(names[i]);
				}
			}
		} catch (Exception e) {
		}
		// Any failure during the search, including a missing node, ends it and yields null.
		return ret;
	}

	/**
	 * Returns Database object for a connection name
	 * @param connName
	 * @return Database object, null if the connection has no browser
	 */
	public Database getDatabase(String connName) {
		return getDatabase(connName, true);
	}

	/**
	 * Returns Database object for a connection name. When open is true, if the connection is closed, it is opened
	 * from the connection's credentials to provide a live Database object.
	 * @param connName
	 * @param open
	 * @return  Database object, null if the connection has no browser
	 */
	public Database getDatabase(String connName, boolean open) {
		DatabaseConnectionNode dbNode = (DatabaseConnectionNode) getCp().getConnectionNode(connName);
		if (open) {
			// When open is false, a closed connection may have no browser, and the method then
			// returns null.
			dbNode.ensureOpen();
		}
		DatabaseBrowser browser = (DatabaseBrowser) dbNode.getConnectionBrowser();
		return browser != null ? browser.getDatabase() : null;
	}

	/**
	 * Returns the JDBC Connection object for a connection name. If the connection is closed, it will be opened.
	 * @param name
	 * @return JDBC Connection, null if the connection does not exist
	 */
	public java.sql.Connection getConnection(String name) {
		// An unknown name gives a null node, and the method returns null instead of failing.
		DatabaseConnectionNode dbNode = (DatabaseConnectionNode) getCp().getConnectionNode(name);
		if (dbNode != null) {
			dbNode.ensureOpen();
		}
		DatabaseBrowser browser = dbNode != null ? (DatabaseBrowser) dbNode.getConnectionBrowser() : null;
		return browser != null ? browser.getDatabase().getConnection() : null;
	}

	/**
	 * Returns a DatabaseConnectionNode object for a connection name
	 * @param connName
	 * @return DatabaseConnectionNode for this connection name
	 */
	public DatabaseConnectionNode getDBConnectionNode(String connName) {
		return (DatabaseConnectionNode) _cp.getConnectionNode(connName);
	}

	/**
	 * Return string array of connection names
	 * @return string array of connection names
	 */
	public String[] getConnNames() {
		String[] ret = null;
		try {
			ret = getCm().getConnectionNames();
		} catch (IOException e) {
		}
		// Returns null, not an empty array, when the connection names cannot be read.
		return ret;
	}

	public ConnectionManager getCm() {
		return _cm;
	}

	public void setCm(ConnectionManager cm) {
		_cm = cm;
	}

	public ConnectionsProvider getCp() {
		return _cp;
	}

	public void setCp(ConnectionsProvider cp) {
		_cp = cp;
	}

	/**
	 * Retrieve connection name from <code>java.net.URL</code>
	 * @param u
	 */
	public static String getConnName(URL u) {
		// Returns everything after the first "/" only when that slash is not the first character.
		// For example, path "x/MyConn" gives "MyConn", "x/a/b" gives "a/b", and "/MyConn" gives
		// "".
		String ret = "";
		if (u.getPath().indexOf("/") > 0) {
			ret = u.getPath().substring(u.getPath().indexOf("/") + 1);
		}
		return ret;
	}

	/**
	 * Retrieves a java.sql.Connection object for the specified connection name, from the file referenced in:
	 * System.getProperty("sdev.testConnectionFile")
	 * @param The name of the connection
	 * @return a Connection object
	 * @throws Exception
	 */
	public Connection getTestConnection(String connName) throws Exception {

		// Registers the Oracle driver so that DriverManager can resolve the JDBC URL built below.
		DriverManager.registerDriver(new OracleDriver());
		DefaultConnectionStore store = new DefaultConnectionStore(System.getProperty("sdev.testConnectionFile"), true);
		JdbcConnectionWrapper cw;
		// Replaces the manager's store, so later lookups through this manager read the test file
		// named by the system property.
		_cm.setConnectionStore(store);

		cw = (JdbcConnectionWrapper) Connections.getInstance().getCm().getConnection(connName);
		String url = CMUtils.getUrl("JDBC", cw.getDescriptor());
		// Opens a new physical connection that is not tied to any IDE connection node; the caller
		// must close it.
		return DriverManager.getConnection(url, cw.getDescriptor().getUsername(), cw.getDescriptor().getPassword());
	}

	/**
	 * returns an ArrayList containing names of some useful connections
	 * @return
	 */
	public ArrayList<String> getTestConnectionNames() {
		ArrayList<String> connNames = new ArrayList<String>();
		// These names must exist as connections in the test connection file.
		connNames.add("10.2");
		connNames.add("9.2");
		connNames.add("8");
		return connNames;
	}

	/**
	 * Prints product and version rows from each test connection in turn, closing each one before
	 * opening the next.
	 */
	public static void main(String[] args) throws Exception {
		String sql = "select product,version from PRODUCT_COMPONENT_VERSION";
		Connection conn = Connections.getInstance().getTestConnection("8");
		ResultSet rs = conn.prepareStatement(sql).executeQuery();
		while (rs.next()) {
			System.out.println(rs.getString(1) + ":" + rs.getString(2));
		}
		rs.close();
		conn.close();
		conn = Connections.getInstance().getTestConnection("9.2");
		rs = conn.prepareStatement(sql).executeQuery();
		while (rs.next()) {
			System.out.println(rs.getString(1) + ":" + rs.getString(2));
		}
		rs.close();
		conn.close();
		conn = Connections.getInstance().getTestConnection("10.2");
		rs = conn.prepareStatement(sql).executeQuery();
		while (rs.next()) {
			System.out.println(rs.getString(1) + ":" + rs.getString(2));
		}
		rs.close();
		conn.close();
	}
}
