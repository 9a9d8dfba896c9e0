package oracle.dbtools.raptor.utils;

import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.dbtools.db.DBUtil;
import oracle.ide.model.Node;
import oracle.javatools.db.Database;
import oracle.jdeveloper.cm.dt.CmUtil;

/**
 * The database object a navigator node stands for: connection name, owner, type and name, read from
 * the node's URL (the form CmUtil.getNodeURL builds). A node of a connection has type CONNECTION; a
 * node that is no database node has no type.
 */
public class DBObject {
	private String _connName;
	private String _owner;
	private String _type;
	private String _name;

	public DBObject(Node node) {
		URL url = node == null ? null : node.getURL();
		// The host of a node URL built with no parts marks database nodes; any other URL leaves
		// every field null.
		if (url == null || !url.getHost().equals(CmUtil.getNodeURL(null, null, null, null, null).getHost()))
			return;
		// The path starts with "/", so parts[0] is empty. For "/c/SCOTT/TABLE/EMP" the parts are
		// connection c, owner SCOTT, type TABLE and name EMP.
		String[] parts = url.getPath().split("/", -1);
		_connName = part(parts, 1);
		_owner = part(parts, 2);
		_type = part(parts, 3);
		_name = part(parts, 4);
		// A type decoded from "PACKAGE%2FBody" reads "PACKAGE/Body" and becomes "PACKAGE BODY",
		// the form all_objects uses.
		if (_type == null && _connName != null)
			_type = "CONNECTION";
		else if (_type != null && _type.endsWith("/Body"))
			_type = _type.replace("/Body", " BODY");
	}

	private static String part(String[] parts, int i) {
		// An empty or absent part is null; parts are URL-decoded as UTF-8, so "+" becomes a blank.
		return i < parts.length && parts[i].length() > 0 ? URLDecoder.decode(parts[i], StandardCharsets.UTF_8) : null;
	}

	public String getConnectionName() {
		return _connName;
	}

	public String getOwner() {
		return _owner;
	}

	public String getName() {
		return _name;
	}

	/** TABLE, PACKAGE BODY ..., CONNECTION for a connection, or null. */
	public String getObjectType() {
		return _type;
	}

	/** The connection's database, or null for a node of no connection. */
	public Database getDatabase() {
		return _connName == null ? null : Connections.getInstance().getDatabase(_connName);
	}

	/**
	 * The connection's database for a connection; for a schema object its qualified name when the
	 * database holds it; else null.
	 */
	public Object getSchemaObject() {
		// A connection is answered before the null checks, as it has no name.
		if ("CONNECTION".equals(_type))
			return getDatabase();
		if (_type == null || _name == null)
			return null;
		PreparedStatement st = null;
		try {
			st = getDatabase().getConnection().prepareStatement(
					"select owner, object_name from all_objects where owner = ? and object_name = ? and object_type = ?");
			st.setString(1, _owner);
			st.setString(2, _name);
			// The type must match all_objects.object_type exactly, such as "PACKAGE BODY".
			st.setString(3, _type);
			ResultSet rs = st.executeQuery();
			// Only the first row counts.
			return rs.next() ? rs.getString(1) + "." + rs.getString(2) : null;
		} catch (SQLException e) {
			return null;
		} finally {
			// Closing the statement also closes its result set.
			DBUtil.close(st);
		}
	}
}
