/* Stand-in for the IDE host's navigator node of a PL/SQL object (oracle.jdeveloper.cm.dt.browser.jdbc.
   PlSqlBaseNode): its URL names connection, owner, type and name (CmUtil.getNodeURL); save() compiles its
   source on its connection, with debug information when ConnectionOptions says so. */
package oracle.jdeveloper.cm.dt.browser.jdbc;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.ide.model.Node;
import oracle.jdeveloper.cm.dt.CmUtil;
import oracle.jdeveloper.cm.dt.ConnectionsProvider;
import oracle.jdeveloper.cm.dt.DatabaseConnectionNode;
import oracle.jdeveloper.cm.dt.browser.DatabaseBrowser;
import oracle.jdevimpl.cm.dt.config.ConnectionOptions;

public class PlSqlBaseNode extends Node {
	private String _source;

	public PlSqlBaseNode(String connName, String owner, String type, String name, String source) {
		super(CmUtil.getNodeURL(connName, null, owner, type, name));
		_source = source;
	}

	/** The object's source as the editor holds it, e.g. PROCEDURE P AS BEGIN NULL; END; read from ALL_SOURCE
	 * unless it was set. */
	public String getSource() throws IOException {
		if (_source == null) {
			try (PreparedStatement st = prepare("select text from all_source where owner = ? and name = ? and type = ? order by line")) {
				StringBuilder sb = new StringBuilder();
				ResultSet rs = st.executeQuery();
				while (rs.next()) {
					sb.append(rs.getString(1));
				}
				_source = sb.toString();
			} catch (SQLException e) {
				throw new IOException(e.getMessage(), e);
			}
		}
		return _source;
	}

	public void setSource(String source) {
		_source = source;
	}

	/** True when the database holds the object with status VALID. */
	public boolean isValid() {
		try (PreparedStatement st = prepare("select status from all_objects where owner = ? and object_name = ? and object_type = ?")) {
			ResultSet rs = st.executeQuery();
			return rs.next() && "VALID".equals(rs.getString(1));
		} catch (SQLException | IOException e) {
			return false;
		}
	}

	/** Compiles the source: CREATE OR REPLACE is put in front unless it starts with CREATE. */
	@Override
	public void save() throws IOException {
		String sql = getSource().trim();
		if (!sql.toUpperCase().startsWith("CREATE")) {
			sql = "CREATE OR REPLACE " + sql;
		}
		boolean debug = ConnectionOptions.getInstance().isGeneratePlSqlDebugInfo();
		try (Statement st = connection().createStatement()) {
			st.execute(sql);
		} catch (SQLException e) {
			throw new IOException(part(4) + ": " + e.getMessage(), e);
		}
		System.out.println(part(3) + " " + part(2) + "." + part(4) + " compiled" + (debug ? " with debug information" : ""));
	}

	/** The statement with owner, name and type bound to its three parameters. */
	private PreparedStatement prepare(String sql) throws SQLException, IOException {
		PreparedStatement st = connection().prepareStatement(sql);
		st.setString(1, part(2));
		st.setString(2, part(4));
		st.setString(3, part(3));
		return st;
	}

	private Connection connection() throws IOException {
		DatabaseConnectionNode n = (DatabaseConnectionNode) ConnectionsProvider.getInstance().getConnectionNode(part(1));
		if (n == null) {
			throw new IOException("No connection " + part(1));
		}
		n.ensureOpen();
		DatabaseBrowser b = (DatabaseBrowser) n.getConnectionBrowser();
		if (b == null) {
			throw new IOException("Connection " + part(1) + " is not open");
		}
		return b.getDatabase().getConnection();
	}

	/** Part i of the URL's path: 1 connection, 2 owner, 3 type, 4 name. */
	private String part(int i) {
		return URLDecoder.decode(getURL().getPath().split("/", -1)[i], StandardCharsets.UTF_8);
	}
}
