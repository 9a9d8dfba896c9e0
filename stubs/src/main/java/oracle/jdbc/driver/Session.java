/* Part of the stand-in for the vendor's thin JDBC driver (oracle.jdbc.driver): the session of the
   database replacement. The connection, statements, result sets and metadata handed out are
   java.lang.reflect.Proxy objects over H2's, implementing the driver's types (OracleConnection,
   OraclePreparedStatement, OracleResultSet, OracleResultSetMetaData). They pass every call on except
   what the server's dialect needs: ROWID (H2's _ROWID_), DBTIMEZONE, :name binds and the RR year
   in SQL, statements that fail only when run, DATE and timestamps from getObject, ALTER SESSION SET
   NLS_x, anonymous blocks of plain SQL with DBMS_OUTPUT, the block that asks where a statement's
   parse error lies, and stored code (kept in SYS.STORED_CODE). */
package oracle.jdbc.driver;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleResultSet;
import oracle.jdbc.OracleResultSetMetaData;
import oracle.sql.BLOB;
import oracle.sql.DATE;
import oracle.sql.NUMBER;
import oracle.sql.RAW;
import oracle.sql.ROWID;
import oracle.sql.TIMESTAMP;
import oracle.sql.TIMESTAMPLTZ;
import oracle.sql.TIMESTAMPTZ;

final class Session implements InvocationHandler {
	static final String REFUSED = "The database replacement does not run this procedural code: ";
	private static final ClassLoader LOADER = Session.class.getClassLoader();
	/** Quoted text and comments (kept as they are), or a word to replace. */
	private static final Pattern WORDS = Pattern.compile("'(?:[^']|'')*'|\"[^\"]*\"|--[^\n]*|/\\*.*?\\*/|(?<![\\w$#])(ROWID|DBTIMEZONE|TO_DATE(?=\\s*\\(\\s*[^,()]+,)|TO_TIMESTAMP(?=\\s*\\(\\s*[^,()]+,))(?![\\w$#])|(?<![\\w$#:]):(\\d+|[a-z]\\w*)",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern NLS = Pattern.compile("(?is)\\s*ALTER\\s+SESSION\\s+SET\\s+(NLS_\\w+\\s*=.*)");
	private static final Pattern NLS_ITEM = Pattern.compile("(?i)(NLS_\\w+)\\s*=\\s*('(?:[^']|'')*'|[^\\s']+)");
	private static final String KIND = "(PROCEDURE|FUNCTION|PACKAGE\\s+BODY|PACKAGE|TRIGGER|TYPE\\s+BODY|TYPE|MATERIALIZED\\s+VIEW|(?:PUBLIC\\s+)?DATABASE\\s+LINK)\\s+";
	private static final String NAME = "((?:\"[^\"]+\"|[\\w$#]+)(?:\\s*\\.\\s*(?:\"[^\"]+\"|[\\w$#]+))?)";
	private static final Pattern CREATE = Pattern.compile("(?is)\\s*CREATE\\s+(OR\\s+REPLACE\\s+)?(?:(?:NON)?EDITIONABLE\\s+)?" + KIND + NAME + ".*");
	private static final Pattern DROP = Pattern.compile("(?is)\\s*DROP\\s+" + KIND + NAME + "\\s*;?\\s*");
	private static final Pattern BLOCK = Pattern.compile("(?is)\\s*(BEGIN|DECLARE)\\b.*");
	private static final Pattern BODY = Pattern.compile("(?is)\\s*BEGIN\\b(.*)\\bEND\\s*;?\\s*");
	private static final Pattern DBMS_OUTPUT = Pattern.compile("(?is)(?:SYS\\s*\\.\\s*)?DBMS_OUTPUT\\s*\\.\\s*(\\w+)\\s*(?:\\((.*)\\))?");
	/** The block that asks where a statement's parse error lies (dbms_sql.parse, last_error_position). */
	private static final Pattern ERROR_OFFSET = Pattern.compile("(?is)\\s*DECLARE\\b.*\\bDBMS_SQL\\s*\\.\\s*PARSE\\s*\\(\\s*\\w+\\s*,\\s*\\?.*\\bLAST_ERROR_POSITION\\b.*\\?\\s*:=.*");
	private static final Pattern RETURNING = Pattern.compile("(?is)(INSERT\\s+INTO\\s+((?:\"[^\"]*\"|[^\\s(\"])+).*?)\\s+RETURNING\\s+ROWID\\s+INTO\\s+\\?");
	private static final List<String> PLAIN = Arrays.asList("insert", "update", "delete", "merge", "commit", "rollback", "savepoint", "lock");
	/** H2 type name, the server's type name (TIMESTAMP of scale 0 is a DATE). */
	private static final Map<String, String> TYPES = new HashMap<String, String>();
	static {
		String[] t = { "CHARACTER VARYING", "VARCHAR2", "CHARACTER", "CHAR", "NUMERIC", "NUMBER", "DECFLOAT", "NUMBER", "INTEGER", "NUMBER",
				"BIGINT", "NUMBER", "SMALLINT", "NUMBER", "TINYINT", "NUMBER", "TIMESTAMP WITH TIME ZONE", "TIMESTAMPTZ", "BINARY VARYING",
				"RAW", "BINARY", "RAW", "BINARY LARGE OBJECT", "BLOB", "CHARACTER LARGE OBJECT", "CLOB", "DOUBLE PRECISION",
				"BINARY_DOUBLE", "REAL", "BINARY_FLOAT" };
		for (int i = 0; i < t.length; i += 2)
			TYPES.put(t[i], t[i + 1]);
	}

	private final Connection h2;
	private final String url;
	final Connection proxy;
	/** The session's DBMS_OUTPUT buffer; null while disabled. */
	private List<String> output;

	Session(Connection h2, String url) {
		this.h2 = h2;
		this.url = url;
		proxy = (Connection) Proxy.newProxyInstance(LOADER, new Class<?>[] { OracleConnection.class }, this);
	}

	public Object invoke(Object p, Method m, Object[] a) throws Throwable {
		String n = m.getName();
		if (n.equals("getURL")) return url;
		if (n.equals("createStatement")) return wrap(call(h2, m, a), Statement.class);
		if (n.equals("prepareStatement") || n.equals("prepareCall")) {
			String sql = (String) a[0];
			if (special(sql)) return Proxy.newProxyInstance(LOADER, new Class<?>[] { CallableStatement.class, OraclePreparedStatement.class }, new Call(sql));
			a[0] = translate(sql);
			try {
				return wrap(call(h2, m, a), n.equals("prepareCall") ? CallableStatement.class : OraclePreparedStatement.class);
			} catch (SQLException e) {
				// The server parses a statement when it runs, so its error comes from execute.
				return Proxy.newProxyInstance(LOADER, new Class<?>[] { CallableStatement.class, OraclePreparedStatement.class }, new InvocationHandler() {
					public Object invoke(Object q, Method qm, Object[] qa) throws Throwable {
						if (qm.getName().startsWith("execute")) throw e;
						return dflt(qm.getReturnType());
					}
				});
			}
		}
		return call(p, h2, m, a);
	}

	private Object wrap(Object stmt, Class<?> type) {
		Class<?>[] types = type == CallableStatement.class ? new Class<?>[] { CallableStatement.class, OraclePreparedStatement.class } : new Class<?>[] { type };
		return Proxy.newProxyInstance(LOADER, types, new Handler(stmt));
	}

	/** Calls m on target; the Object methods and unwrap act on the proxy p. */
	private static Object call(Object p, Object target, Method m, Object[] a) throws Throwable {
		if (m.getDeclaringClass() == Object.class && !m.getName().equals("toString")) {
			return m.getName().equals("equals") ? p == a[0] : System.identityHashCode(p);
		}
		if (m.getName().equals("unwrap") && ((Class<?>) a[0]).isInstance(p)) return p;
		return call(target, m, a);
	}

	private static Object call(Object target, Method m, Object[] a) throws Throwable {
		try {
			return m.invoke(target, a);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	/** The statement, result set and metadata wrappers. */
	private final class Handler implements InvocationHandler {
		private final Object target;
		private Object owner;

		Handler(Object target) {
			this.target = target;
		}

		public Object invoke(Object p, Method m, Object[] a) throws Throwable {
			String n = m.getName();
			// setFormOfUse does nothing and isNCHAR always gives false here, unlike the vendor's
			// driver, which sends a bind of form 2 in the national character set and reports
			// NCHAR, NVARCHAR2 and NCLOB columns as national.
			if (n.equals("setFormOfUse") || n.equals("isNCHAR")) return m.getReturnType() == boolean.class ? false : null;
			if (n.equals("getConnection")) return proxy;
			if (n.equals("getStatement") && owner != null) return owner;
			if (n.startsWith("execute") && a != null && a[0] instanceof String) {
				String sql = (String) a[0];
				if (special(sql)) {
					if (n.equals("executeQuery")) throw new SQLException("No result set from: " + sql);
					new Call(sql).run();
					return dflt(m.getReturnType());
				}
				a[0] = translate(sql);
			}
			if (target instanceof ResultSet) {
				ResultSet rs = (ResultSet) target;
				if (n.equals("getOracleObject")) return oracleObject(rs, (Integer) a[0]);
				if (n.equals("getObject") && a.length == 1 && a[0] instanceof Integer) {
					// The server's driver gives a DATE as java.sql.Date and its timestamps as oracle.sql values.
					Object o = oracleObject(rs, (Integer) a[0]);
					if (o instanceof DATE) return new java.sql.Date(((DATE) o).timestampValue().getTime());
					if (o instanceof TIMESTAMP || o instanceof TIMESTAMPTZ || o instanceof TIMESTAMPLTZ) return o;
				}
				if (n.equals("getDATE")) {
					Timestamp t = rs.getTimestamp((Integer) a[0]);
					return t == null ? null : new DATE(t);
				}
			} else if (target instanceof ResultSetMetaData && n.matches("getColumn(Name|Label|Type|TypeName)")) {
				ResultSetMetaData md = (ResultSetMetaData) target;
				int i = (Integer) a[0];
				boolean rowid = "_ROWID_".equals(md.getColumnName(i));
				boolean date = md.getColumnType(i) == Types.TIMESTAMP && md.getScale(i) == 0;
				if (n.equals("getColumnType")) return rowid ? Types.ROWID : date ? Types.DATE : md.getColumnType(i);
				String s = (String) call(target, m, a);
				if (!n.equals("getColumnTypeName")) return s.equals("_ROWID_") ? "ROWID" : s;
				return rowid ? "ROWID" : date ? "DATE" : TYPES.getOrDefault(s, s);
			}
			Object r = call(p, target, m, a);
			if (r instanceof ResultSet) {
				Handler h = new Handler(r);
				h.owner = target instanceof Statement ? p : null;
				return Proxy.newProxyInstance(LOADER, new Class<?>[] { OracleResultSet.class }, h);
			}
			if (r instanceof ResultSetMetaData) return Proxy.newProxyInstance(LOADER, new Class<?>[] { OracleResultSetMetaData.class }, new Handler(r));
			return r;
		}
	}

	/** The value of a column as an oracle.sql value, text as String. */
	private static Object oracleObject(ResultSet rs, int i) throws SQLException {
		ResultSetMetaData md = rs.getMetaData();
		Object o = rs.getObject(i);
		if (o == null) return null;
		if ("_ROWID_".equals(md.getColumnName(i))) return new ROWID(o.toString().getBytes());
		switch (md.getColumnType(i)) {
		case Types.TIMESTAMP:
			return md.getScale(i) == 0 ? new DATE((Timestamp) o) : new TIMESTAMP((Timestamp) o);
		case Types.DATE:
			return new DATE((java.sql.Date) o);
		case Types.TIMESTAMP_WITH_TIMEZONE:
			return new TIMESTAMPTZ((OffsetDateTime) o);
		case Types.BLOB:
			return new BLOB(((Blob) o).getBytes(1, (int) ((Blob) o).length()));
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
			return new RAW((byte[]) o);
		}
		return o instanceof Number ? new NUMBER(new BigDecimal(o.toString())) : o;
	}

	private static Object dflt(Class<?> t) {
		return t.isPrimitive() && t != void.class ? Array.get(Array.newInstance(t, 1), 0) : null;
	}

	/**
	 * ROWID to _ROWID_, DBTIMEZONE to the constant SYS.DBTIMEZONE, TO_DATE and TO_TIMESTAMP with a
	 * model to SYS.RR_TO_DATE and SYS.RR_TO_TIMESTAMP, and :name binds to ?, outside quotes and
	 * comments.
	 */
	static String translate(String sql) {
		Matcher m = WORDS.matcher(sql);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String w = m.group(2) != null ? "?" : m.group(1) == null ? m.group() : m.group(1).equalsIgnoreCase("ROWID") ? "_ROWID_" : m.group(1).toUpperCase().startsWith("TO_") ? "SYS.RR_" + m.group(1) : "SYS.DBTIMEZONE";
			m.appendReplacement(sb, Matcher.quoteReplacement(w));
		}
		return m.appendTail(sb).toString();
	}

	private static boolean special(String sql) {
		return BLOCK.matcher(sql).matches() || NLS.matcher(sql).matches() || CREATE.matcher(sql).matches() || DROP.matcher(sql).matches();
	}

	/**
	 * Runs sql with the values, or else with the Call's binds numbered from first; gives a query's
	 * first value, else the update count.
	 */
	private Object run(String sql, boolean query, Call c, int first, Object... values) throws SQLException {
		PreparedStatement ps = h2.prepareStatement(translate(sql));
		try {
			for (int i = 1; i <= ps.getParameterMetaData().getParameterCount(); i++) {
				if (c == null) {
					ps.setObject(i, values[i - 1]);
					continue;
				}
				Object[] b = c.binds.get(first + i - 1);
				if (b == null) throw new SQLException("Missing IN or OUT parameter at index " + (first + i - 1));
				Object[] args = ((Object[]) b[1]).clone();
				args[0] = i;
				try {
					((Method) b[0]).invoke(ps, args);
				} catch (ReflectiveOperationException e) {
					Throwable t = e.getCause() != null ? e.getCause() : e;
					throw t instanceof SQLException ? (SQLException) t : new SQLException(t);
				}
			}
			if (!query) return ps.executeUpdate();
			ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getObject(1) : null;
		} finally {
			ps.close();
		}
	}

	/** Number of ? marks outside quotes. */
	private static int marks(String sql) {
		return sql.replaceAll("'(?:[^']|'')*'|\"[^\"]*\"", "").replaceAll("[^?]", "").length();
	}

	/** The statements of a block body: split at ; outside quotes, comments dropped. */
	private static List<String> statements(String body) {
		List<String> list = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		Matcher m = Pattern.compile("'(?:[^']|'')*'|\"[^\"]*\"|--[^\n]*|/\\*.*?\\*/|;|[^'\";/-]+|.", Pattern.DOTALL).matcher(body);
		while (m.find()) {
			String t = m.group();
			if (t.equals(";")) {
				list.add(sb.toString().trim());
				sb.setLength(0);
			} else if (!t.startsWith("--") && !t.startsWith("/*")) {
				sb.append(t);
			}
		}
		if (sb.toString().trim().length() > 0) list.add(sb.toString().trim());
		list.removeAll(Collections.singleton(""));
		return list;
	}

	/** {owner, name} of a possibly qualified, possibly quoted name. */
	private static String[] name(String raw, String owner) {
		List<String> parts = new ArrayList<String>();
		Matcher m = Pattern.compile("\"([^\"]+)\"|([\\w$#]+)").matcher(raw);
		while (m.find())
			parts.add(m.group(1) != null ? m.group(1) : m.group(2).toUpperCase());
		return parts.size() > 1 ? new String[] { parts.get(0), parts.get(1) } : new String[] { owner, parts.get(0) };
	}

	/** Anonymous blocks, ALTER SESSION SET NLS_x, and CREATE / DROP of stored code, with the Call's binds. */
	private final class Call implements InvocationHandler {
		private final String sql;
		/** Index to {setter, arguments}, replayed on the statements of a block. */
		private final Map<Integer, Object[]> binds = new HashMap<Integer, Object[]>();
		private final Map<Integer, Object> outs = new HashMap<Integer, Object>();
		private boolean wasNull;

		Call(String sql) {
			this.sql = sql;
		}

		public Object invoke(Object p, Method m, Object[] a) throws Throwable {
			String n = m.getName();
			Class<?> t = m.getReturnType();
			if (m.getDeclaringClass() == Object.class) return call(p, this, m, a);
			// registerOutParameter records nothing in this stub, unlike the vendor's driver; an
			// out value is converted only by the getter that later reads it (see the get branch
			// below).
			if (n.equals("setFormOfUse") || n.equals("registerOutParameter")) return null;
			if (n.startsWith("set") && a != null && a.length > 1 && a[0] instanceof Integer) {
				binds.put((Integer) a[0], new Object[] { m, a });
			} else if (n.equals("clearParameters")) {
				binds.clear();
			} else if (n.startsWith("execute")) {
				if (n.equals("executeQuery")) throw new SQLException("No result set from: " + sql);
				run();
			} else if (n.equals("getConnection")) {
				return proxy;
			} else if (n.equals("wasNull")) {
				return wasNull;
			} else if (n.startsWith("get") && a != null && a.length == 1 && a[0] instanceof Integer) {
				Object v = outs.get(a[0]);
				wasNull = v == null;
				if (v == null) return dflt(t);
				if (t == String.class) return v instanceof String[] ? String.join("\n", (String[]) v) : v.toString();
				if (t == int.class) return new BigDecimal(v.toString()).intValue();
				if (t == long.class) return new BigDecimal(v.toString()).longValue();
				return t == BigDecimal.class ? new BigDecimal(v.toString()) : v;
			}
			return dflt(t);
		}

		void run() throws SQLException {
			Matcher m;
			if ((m = NLS.matcher(sql)).matches()) {
				Matcher i = NLS_ITEM.matcher(m.group(1));
				while (i.find()) {
					String v = i.group(2).startsWith("'") ? i.group(2).substring(1, i.group(2).length() - 1).replace("''", "'") : i.group(2);
					// Unlike the server, where ALTER SESSION SET NLS_x changes the session's
					// formats, this stub only stores each value, with its quotes removed and ''
					// made ', in the H2 session variable @NLS_x.
					Session.this.run("SET @" + i.group(1).toUpperCase() + " = ?", false, null, 0, v);
				}
			} else if ((m = CREATE.matcher(sql)).matches()) {
				// A CREATE of stored code is only kept as source lines in SYS.STORED_CODE; nothing
				// here compiles it, so none of the compilation errors the server would report
				// arise.
				keep(m);
			} else if ((m = DROP.matcher(sql)).matches()) {
				String kind = m.group(1).toUpperCase().replaceAll("\\s+", " ");
				String[] on = name(m.group(2), kind.startsWith("PUBLIC") ? "PUBLIC" : h2.getSchema());
				kind = kind.replace("PUBLIC ", "");
				int n = (Integer) Session.this.run("DELETE FROM SYS.STORED_CODE WHERE OWNER = ? AND NAME = ? AND (TYPE = ? OR TYPE = ? || ' BODY')",
						false, null, 0, on[0], on[1], kind, kind);
				if (n == 0) throw new SQLException("ORA-04043: object " + on[1] + " does not exist");
				if (!h2.getAutoCommit()) h2.commit();
			} else if (ERROR_OFFSET.matcher(sql).matches()) {
				outs.put(2, errorOffset((String) ((Object[]) binds.get(1)[1])[1]));
			} else {
				if (!(m = BODY.matcher(sql)).matches()) throw new SQLException(REFUSED + sql.trim());
				int first = 1;
				for (String st : statements(m.group(1))) {
					statement(st, first);
					first += marks(st);
				}
			}
		}

		/** Keeps a CREATE of stored code, one row a line of its source. */
		private void keep(Matcher m) throws SQLException {
			String kind = m.group(2).toUpperCase().replaceAll("\\s+", " ");
			String[] on = name(m.group(3), kind.startsWith("PUBLIC") ? "PUBLIC" : h2.getSchema());
			kind = kind.replace("PUBLIC ", "");
			String where = " FROM SYS.STORED_CODE WHERE OWNER = ? AND NAME = ? AND TYPE = ?";
			if (m.group(1) == null && ((Number) Session.this.run("SELECT COUNT(*)" + where, true, null, 0, on[0], on[1], kind)).intValue() > 0)
				throw new SQLException("ORA-00955: name is already used by an existing object");
			Session.this.run("DELETE" + where, false, null, 0, on[0], on[1], kind);
			String[] lines = sql.substring(m.start(2)).trim().split("\r?\n");
			for (int i = 0; i < lines.length; i++)
				Session.this.run("INSERT INTO SYS.STORED_CODE(OWNER, NAME, TYPE, LINE, TEXT, CREATED) VALUES (?, ?, ?, ?, ?, LOCALTIMESTAMP(0))",
						false, null, 0, on[0], on[1], kind, i + 1, lines[i] + (i < lines.length - 1 ? "\n" : ""));
			if (!h2.getAutoCommit()) h2.commit();
		}

		/**
		 * The 0-based offset of st's error as H2 marks it ([*] in the statement its message quotes, a
		 * character written as \xxxx or doubled); -1 when st prepares or H2 names no point.
		 */
		private int errorOffset(String st) {
			try {
				h2.prepareStatement(translate(st)).close();
				return -1;
			} catch (SQLException e) {
				Matcher m = Pattern.compile("\"((?:[^\"]|\"\")*)\\[\\*\\]").matcher(String.valueOf(e.getMessage()));
				return m.find() ? m.group(1).replaceAll("\\\\(?:\\p{XDigit}{4}|\\\\)|\"\"", "x").length() : -1;
			}
		}

		/** One statement of a block, its binds numbered from first. */
		private void statement(String st, int first) throws SQLException {
			Matcher m = DBMS_OUTPUT.matcher(st);
			if (m.matches()) {
				String proc = m.group(1).toUpperCase();
				String args = m.group(2) == null ? "" : m.group(2).trim();
				// ENABLE ignores any buffer size argument, so unlike the server's DBMS_OUTPUT this
				// buffer has no size limit.
				if (proc.equals("ENABLE")) {
					if (output == null) output = new ArrayList<String>();
				} else if (proc.equals("DISABLE")) {
					output = null;
				} else if (proc.equals("PUT_LINE")) {
					Object v = Session.this.run("SELECT " + args + " FROM DUAL", true, this, first);
					if (output != null) output.add(v == null ? null : v.toString());
				} else if ((proc.equals("GET_LINE") || proc.equals("GET_LINES")) && args.replaceAll("\\s", "").equals("?,?")) {
					List<String> lines = output == null ? new ArrayList<String>() : output;
					if (proc.equals("GET_LINE")) {
						boolean none = lines.isEmpty();
						outs.put(first, none ? null : lines.remove(0));
						outs.put(first + 1, none ? 1 : 0);
					} else {
						outs.put(first, lines.toArray(new String[0]));
						outs.put(first + 1, lines.size());
						lines.clear();
					}
				} else {
					throw new SQLException(REFUSED + st);
				}
				return;
			}
			String word = st.split("[\\s(]+")[0].toLowerCase();
			if (word.equals("null")) return;
			// Unlike the server, which runs any PL/SQL, a block here runs only statements starting
			// with a word of PLAIN, NULL and the DBMS_OUTPUT calls above; anything else, such as
			// an assignment, IF or loop, fails with REFUSED.
			if (!PLAIN.contains(word)) throw new SQLException(REFUSED + st);
			Matcher r = RETURNING.matcher(st);
			if (!r.matches()) {
				Session.this.run(st, false, this, first);
				return;
			}
			Session.this.run(r.group(1), false, this, first);
			outs.put(first + marks(r.group(1)), Session.this.run("SELECT MAX(_ROWID_) FROM " + r.group(2), true, null, 0));
		}
	}
}
