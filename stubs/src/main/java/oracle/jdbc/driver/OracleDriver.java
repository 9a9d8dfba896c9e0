/* Stand-in for the database vendor's thin JDBC driver (oracle.jdbc.driver.OracleDriver), the entry
   to the database replacement: it takes the thin URLs jdbc:oracle:thin:@host:port:sid,
   @//host:port/service and @host:port/service and opens, without contacting host or port, the
   embedded H2 database <raptor.db.dir>/<sid or service>, in H2's mode for the server's dialect; the
   default folder is ${java.io.tmpdir}/raptor-db. A user is an H2 user with a schema of its name,
   made on first use and made current; dictionary.sql gives each database its data dictionary once. */
package oracle.jdbc.driver;

import java.io.File;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OracleDriver implements Driver {
	/** @[//]host[:port](:sid | /service) */
	private static final Pattern URL = Pattern.compile("jdbc:oracle:thin:@(?://)?[^:/]*(?::\\d+)?[:/]([^:/?]+).*", Pattern.CASE_INSENSITIVE);
	/** The H2 user that makes each database and its users. */
	private static final String ADMIN = "RAPTOR_ADMIN";

	static {
		try {
			DriverManager.registerDriver(new OracleDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		Matcher m = URL.matcher(url);
		if (!m.matches()) return null;
		String user = info.getProperty("user");
		String password = info.getProperty("password", "");
		if (user == null || user.isEmpty()) throw new SQLException("ORA-01017: invalid username/password; logon denied");
		String dir = System.getProperty("raptor.db.dir", new File(System.getProperty("java.io.tmpdir"), "raptor-db").getPath());
		String h2 = "jdbc:h2:" + new File(dir, m.group(1)).getAbsolutePath() + ";MODE=Oracle;NON_KEYWORDS=VALUE";
		String schema = "\"" + user.toUpperCase().replace("\"", "\"\"") + "\"";
		Connection conn;
		synchronized (OracleDriver.class) {
			Connection admin = DriverManager.getConnection(h2, ADMIN, ADMIN);
			try {
				Statement st = admin.createStatement();
				ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'SYS' AND TABLE_NAME = 'ALL_OBJECTS'");
				rs.next();
				if (rs.getInt(1) == 0) st.execute("RUNSCRIPT FROM 'classpath:/oracle/jdbc/driver/dictionary.sql'");
				PreparedStatement ps = admin.prepareStatement("CREATE USER IF NOT EXISTS " + schema + " PASSWORD ? ADMIN");
				ps.setString(1, password);
				ps.execute();
				st.execute("CREATE SCHEMA IF NOT EXISTS " + schema + " AUTHORIZATION " + schema);
				conn = DriverManager.getConnection(h2, user, password);
			} finally {
				admin.close();
			}
		}
		Statement st = conn.createStatement();
		try {
			st.execute("SET SCHEMA " + schema);
			st.execute("SET SCHEMA_SEARCH_PATH " + schema + ", SYS");
		} finally {
			st.close();
		}
		return new Session(conn, url).proxy;
	}

	/** TO_DATE(text, model) with the server's RR rule (see rr). */
	public static Timestamp rrToDate(Connection c, String text, String model) throws SQLException {
		return rr(c, "TO_DATE", text, model);
	}

	/** TO_TIMESTAMP(text, model) with the server's RR rule (see rr). */
	public static Timestamp rrToTimestamp(Connection c, String text, String model) throws SQLException {
		return rr(c, "TO_TIMESTAMP", text, model);
	}

	/**
	 * H2 reads the RR year as YY (this century); the server takes the century that puts the year
	 * nearest to now, so with the current year below 50, RR 50 to 99 is the last century.
	 */
	private static Timestamp rr(Connection c, String function, String text, String model) throws SQLException {
		Timestamp t;
		PreparedStatement ps = c.prepareStatement("SELECT " + function + "(?, ?)");
		try {
			ps.setString(1, text);
			ps.setString(2, model);
			ResultSet rs = ps.executeQuery();
			rs.next();
			t = rs.getTimestamp(1);
		} finally {
			ps.close();
		}
		if (t == null || model == null || !model.toUpperCase().matches(".*(?<!R)RR(?!R).*")) return t;
		LocalDateTime d = t.toLocalDateTime();
		int now = LocalDate.now().getYear() % 100, year = d.getYear() % 100;
		int shift = now < 50 && year >= 50 ? -100 : now >= 50 && year < 50 ? 100 : 0;
		return Timestamp.valueOf(d.plusYears(shift));
	}

	/** SYS_CONTEXT('USERENV', 'CURRENT_SCHEMA') on the replacement (an H2 function, see dictionary.sql); null for other names. */
	public static String sysContext(Connection c, String namespace, String name) throws SQLException {
		return "USERENV".equalsIgnoreCase(namespace) && "CURRENT_SCHEMA".equalsIgnoreCase(name) ? c.getSchema() : null;
	}

	public boolean acceptsURL(String url) {
		return URL.matcher(url).matches();
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		// Always 1, unlike the vendor driver, which reports the major number of its own release.
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		// Always false here, whereas the vendor driver reports true.
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
