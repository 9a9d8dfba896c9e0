package oracle.dbtools.db;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;

import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.ExceptionHandler;

/**
 * Statement helpers: binding values by position or by :name, the server's error position, the
 * session's DBMS_OUTPUT, and queries on a named connection.
 */
public class DBUtil {
	private static final DBUtil INSTANCE = new DBUtil();

	public static DBUtil getInstance() {
		return INSTANCE;
	}

	/** Sets the values as parameters 1, 2 ... in list order. */
	public void bind(PreparedStatement stmt, ArrayList<?> binds) throws SQLException {
		// A null list binds nothing.
		if (binds == null) return;
		for (int i = 0; i < binds.size(); i++)
			set(stmt, i + 1, binds.get(i));
	}

	/**
	 * Sets each :name placeholder of sql (outside quotes and comments), in order of appearance, to
	 * the map's value for that name (as written, else upper-cased).
	 */
	public void bind(String sql, PreparedStatement stmt, HashMap<?, ?> binds) throws SQLException {
		// A null map binds nothing, even when sql has placeholders.
		if (binds == null) return;
		int n = 0;
		for (String name : bindNames(sql)) {
			// A name used twice is bound at each of its positions; a name found neither way is
			// bound as NULL.
			Object v = binds.containsKey(name) ? binds.get(name) : binds.get(name.toUpperCase());
			set(stmt, ++n, v);
		}
	}

	private static void set(PreparedStatement stmt, int i, Object v) throws SQLException {
		// NULL is bound typed as VARCHAR.
		if (v == null) stmt.setNull(i, Types.VARCHAR);
		else stmt.setObject(i, v);
	}

	/** The names of the :name placeholders of sql, in order. */
	private static ArrayList<String> bindNames(String sql) {
		ArrayList<String> names = new ArrayList<String>();
		int len = sql.length();
		for (int i = 0; i < len; i++) {
			char c = sql.charAt(i);
			// Skips to the closing quote; an unclosed quote ends the scan, so no later placeholder
			// is found.
			if (c == '\'' || c == '"') {
				int e = sql.indexOf(c, i + 1);
				i = e < 0 ? len : e;
			} else if (sql.startsWith("--", i)) {
				int e = sql.indexOf('\n', i);
				// i stops on the newline, and the loop's increment steps past it.
				i = e < 0 ? len : e;
			} else if (sql.startsWith("/*", i)) {
				int e = sql.indexOf("*/", i + 2);
				i = e < 0 ? len : e + 1;
			} else if (c == ':') {
				int e = i + 1;
				while (e < len && (Character.isLetterOrDigit(sql.charAt(e)) || "_$#".indexOf(sql.charAt(e)) >= 0))
					e++;
				// A colon not followed by a name character, as in ":=", adds no name.
				if (e > i + 1) names.add(sql.substring(i + 1, e));
				// The loop's increment then resumes at the first character after the name.
				i = e - 1;
			}
		}
		return names;
	}

	/**
	 * Asks the server where in sql its error lies (0-based offset); negative when it cannot say.
	 */
	public int getErrorOffset(Connection conn, String sql) {
		if (conn == null || sql == null) return -1;
		// p stays -1 when the parse succeeds; the cursor is closed on both paths before p is
		// returned.
		String block = "declare c integer := dbms_sql.open_cursor; p integer := -1; begin "
				+ "begin dbms_sql.parse(c, ?, dbms_sql.native); exception when others then p := dbms_sql.last_error_position; end; "
				+ "dbms_sql.close_cursor(c); ? := p; end;";
		CallableStatement cs = null;
		try {
			cs = conn.prepareCall(block);
			cs.setString(1, sql);
			cs.registerOutParameter(2, Types.INTEGER);
			cs.execute();
			int p = cs.getInt(2);
			return cs.wasNull() ? -1 : p;
		} catch (SQLException e) {
			return -1;
		} finally {
			close(cs);
		}
	}

	/** The lines the session's DBMS_OUTPUT holds (each ended by a newline), "" when none or refused. */
	public String getDBMSOUTPUT(Connection conn) {
		StringBuilder sb = new StringBuilder();
		if (conn == null) return "";
		CallableStatement cs = null;
		try {
			cs = conn.prepareCall("begin dbms_output.get_line(?, ?); end;");
			cs.registerOutParameter(1, Types.VARCHAR);
			cs.registerOutParameter(2, Types.INTEGER);
			while (true) {
				cs.execute();
				// A non-zero status means no line was left to read.
				if (cs.getInt(2) != 0) break;
				String line = cs.getString(1);
				sb.append(line == null ? "" : line).append('\n');
			}
		} catch (SQLException e) {
			// no output to read, or the server does not run the call
		} finally {
			close(cs);
		}
		// Lines read before an error are still returned.
		return sb.toString();
	}

	/** Closes the statement, if any, ignoring an error. */
	public static void close(Statement st) {
		try {
			if (st != null)
				st.close();
		} catch (SQLException e) {
		}
	}

	/**
	 * Runs a query on the connection of that name (through Connections); null, after the error is
	 * shown, when it fails.
	 */
	public ResultSet executeQuery(String connName, String sql, ArrayList<?> binds) {
		try {
			Connection conn = Connections.getInstance().getConnection(connName);
			// A missing connection is reported through the same handler as a failed query.
			if (conn == null) throw new SQLException("No connection named " + connName);
			PreparedStatement stmt = conn.prepareStatement(sql);
			bind(stmt, binds);
			// The statement stays open: closing it would close the returned result set.
			return stmt.executeQuery();
		} catch (SQLException e) {
			ExceptionHandler.handleException(e);
			return null;
		}
	}
}
