/*
 * Formats one row's six columns with NLSUtils.getValue, first under the session's default NLS
 * settings, then after ALTER SESSION changes the date, timestamp and territory settings and
 * populateNLS reloads them. The expected strings follow the session: the date gains its time,
 * GERMANY turns the decimal separator into a comma, and the new timestamp-with-zone format drops
 * the fractional seconds. A second test closes the connection first, so the settings query fails,
 * and expects a RuntimeException whose cause is the SQLException.
 */
package oracle.dbtools.raptor.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.fail;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import oracle.jdbc.OracleResultSet;

/** The values of a real query, formatted with the session's NLS settings before and after ALTER SESSION. */
class NLSUtilsTest {
	@Test
	void formatsEachTypeWithTheSessionSettings() throws Exception {
		if (System.getProperty("raptor.db.dir") == null)
			System.setProperty("raptor.db.dir", Files.createTempDirectory("raptor-db").toString());
		// Connects through DriverManager directly, to SID NLS.
		Connection c = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:NLS", "scott", "tiger");
		c.createStatement().execute("create table v (d date, ts timestamp, tz timestamp with time zone, n number(10,2), s varchar2(9), z number)");
		c.createStatement().execute("insert into v values (timestamp '2024-03-15 14:05:09', timestamp '2024-03-15 14:05:09.25', "
				+ "to_timestamp_tz('2024-03-15 14:05:09.25 +01:00', 'YYYY-MM-DD HH24:MI:SS.FF TZH:TZM'), 1234.5, 'x', null)");
		// A null column prints as null through String.valueOf, and 1234.5 keeps no trailing zero
		// despite number(10,2).
		assertEquals(List.of("15-MAR-24", "15-MAR-24 02.05.09.250000 PM", "15-MAR-24 02.05.09.250000 PM +01:00", "1234.5", "x", "null"),
				values(c));
		c.createStatement().execute("alter session set nls_date_format = 'YYYY-MM-DD HH24:MI:SS' nls_territory = 'GERMANY' "
				+ "nls_timestamp_format = 'DD.MM.RR HH24:MI:SSXFF' nls_timestamp_tz_format = 'DD.MM.RR HH24:MI:SS TZH:TZM'");
		// Reloads the session's settings into NLSUtils after the change, before the values are
		// read again.
		NLSUtils.populateNLS(c);
		// Worked: 14:05:09 shows in HH24, X gives a comma before 250000, and the zone format has
		// no FF, so .25 is dropped.
		assertEquals(List.of("2024-03-15 14:05:09", "15.03.24 14:05:09,250000", "15.03.24 14:05:09 +01:00", "1234,5", "x", "null"),
				values(c));
		c.close();
	}

	@Test
	void failedSettingsQueryReachesTheCaller() throws Exception {
		if (System.getProperty("raptor.db.dir") == null)
			System.setProperty("raptor.db.dir", Files.createTempDirectory("raptor-db").toString());
		Connection c = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:NLS", "scott", "tiger");
		// Closed before the call, so the settings query inside getDateFormat fails.
		c.close();
		try {
			NLSUtils.getDateFormat(c);
			fail("no error");
		} catch (RuntimeException e) {
			assertInstanceOf(SQLException.class, e.getCause());
		}
	}

	static List<String> values(Connection c) throws Exception {
		// Cast to OracleResultSet so getOracleObject yields the driver's own value types for
		// getValue.
		OracleResultSet rs = (OracleResultSet) c.prepareStatement("select * from v").executeQuery();
		rs.next();
		List<String> l = new ArrayList<String>();
		// Columns are numbered from 1; all six of table v are read.
		for (int i = 1; i <= 6; i++)
			l.add(String.valueOf(NLSUtils.getValue(c, rs.getOracleObject(i))));
		return l;
	}
}
