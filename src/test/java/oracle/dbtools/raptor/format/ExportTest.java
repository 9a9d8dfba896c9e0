/*
 * Exports one JTable grid through the CSV, HTML, INSERT and loader formatters and compares the
 * text exactly. Each format runs into one in-memory buffer, which is reset between formats. The
 * INSERT output is also run by the script runner into a second database and read back. A 120-row
 * grid checks that a grid not yet fully fetched is still exported in full. Setup defines the
 * connection exp and creates both tables once for the class.
 */
package oracle.dbtools.raptor.format;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.dbtools.raptor.models.ResultSetTableModel;
import oracle.dbtools.raptor.scriptrunner.ScriptRunner;
import oracle.dbtools.raptor.utils.Connections;
import oracle.jdeveloper.cm.ConnectionManager;
import oracle.jdeveloper.cm.DefaultConnectionStore;

/** One grid exported in each format as the host does it, and the rules the exports rest on. */
class ExportTest {
	static Connection conn;
	/**
	 * A fresh buffer and UTF-8 writer for each test instance. printWithDialog closes the writer,
	 * so every format after the first gets a new writer on the same buffer.
	 */
	ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	OutputStreamWriter out = new OutputStreamWriter(bytes, StandardCharsets.UTF_8);

	@BeforeAll
	static void table() throws Exception {
		if (System.getProperty("raptor.db.dir") == null)
			System.setProperty("raptor.db.dir", Files.createTempDirectory("raptor-db").toString());
		Path f = Files.createTempFile("conns", ".txt");
		Files.writeString(f, "exp,localhost,1521,EXPORT,scott,tiger\n");
		ConnectionManager.getInstance().setConnectionStore(new DefaultConnectionStore(f.toString(), true));
		conn = Connections.getInstance().getConnection("exp");
		Statement st = conn.createStatement();
		st.execute("create table t (id number(5), name varchar2(30), born date, seen timestamp, amount number(10,2))");
		// Row 1 holds an apostrophe and a fractional-second timestamp; row 2 holds double quotes,
		// markup characters and nulls, so each format's escaping shows.
		st.execute("insert into t values (1, 'O''Neil', date '2024-03-15', timestamp '2024-03-15 10:20:30.123456', 1234.5)");
		st.execute("insert into t values (2, 'say \"hi\" <b>&', null, null, null)");
		// 120 rows, more than one fetch batch of 50.
		st.execute("create table n as select x id, 'r' || x name from system_range(1, 120)");
	}

	/** The grid as the host builds it: a JTable over a ResultSetTableModel (fetched in batches of 50). */
	static JTable grid(String sql) {
		return new JTable(new ResultSetTableModel(conn, null, sql));
	}

	/** printWithDialog runs the export (headless: on this thread) and closes the writer. */
	String export(ResultsFormatter f) {
		f.printWithDialog();
		return bytes.toString(StandardCharsets.UTF_8);
	}

	@Test
	void exportsOneGridInEachFormat() {
		JTable t = grid("select * from t order by id");
		// CSV quotes every field and doubles inner double quotes; a null is an empty quoted field.
		assertEquals("\"ID\",\"NAME\",\"BORN\",\"SEEN\",\"AMOUNT\"\n"
				+ "\"1\",\"O'Neil\",\"15-MAR-24\",\"15-MAR-24 10.20.30.123456 AM\",\"1234.5\"\n"
				+ "\"2\",\"say \"\"hi\"\" <b>&\",\"\",\"\",\"\"\n", export(new CSVFormatter(t, out)));
		bytes.reset();
		// HTML escapes the apostrophe, double quotes, angle brackets and ampersand, and writes no
		// header row.
		assertEquals("<html><body><table>\n\t<tr>\n<td>1</td>\n<td>O&#39;Neil</td>\n<td>15-MAR-24</td>\n"
				+ "<td>15-MAR-24 10.20.30.123456 AM</td>\n<td>1234.5</td>\n\t</tr>\n\t<tr>\n<td>2</td>\n"
				+ "<td>say &quot;hi&quot; &lt;b&gt;&amp;</td>\n<td></td>\n<td></td>\n<td></td>\n\t</tr>\n</table></body></html>",
				export(new HTMLFormatter(t, new OutputStreamWriter(bytes, StandardCharsets.UTF_8))));
		bytes.reset();
		// INSERT doubles the single quote and wraps dates and timestamps in to_date and
		// to_timestamp, with masks that match the shown text; nulls are written as null.
		assertEquals("-- INSERTING into T\n"
				+ "Insert into \"T\" (\"ID\",\"NAME\",\"BORN\",\"SEEN\",\"AMOUNT\") values (1,'O''Neil',to_date('15-MAR-24','DD-MON-RR'),"
				+ "to_timestamp('15-MAR-24 10.20.30.123456 AM','DD-MON-RR HH.MI.SSXFF AM'),1234.5);\n"
				+ "Insert into \"T\" (\"ID\",\"NAME\",\"BORN\",\"SEEN\",\"AMOUNT\") values (2,'say \"hi\" <b>&',null,null,null);\n",
				export(new InsertFormatter(t, new OutputStreamWriter(bytes, StandardCharsets.UTF_8), "T")));
		bytes.reset();
		// After begindata the loader file carries the same quoted lines as the CSV export.
		assertEquals("LOAD DATA\nINFILE *\nTruncate\nINTO TABLE \"T\"\nFIELDS TERMINATED BY ',' optionally enclosed by '\"'\n"
				+ "TRAILING NULLCOLS\n(ID,\nNAME,\nBORN,\nSEEN,\nAMOUNT)\nbegindata\n"
				+ "\"1\",\"O'Neil\",\"15-MAR-24\",\"15-MAR-24 10.20.30.123456 AM\",\"1234.5\"\n"
				+ "\"2\",\"say \"\"hi\"\" <b>&\",\"\",\"\",\"\"\n",
				export(new LoaderFormatter(t, new OutputStreamWriter(bytes, StandardCharsets.UTF_8), "T")));
	}

	/** The INSERT export, run back by the script runner into an empty copy of the table, gives the same rows. */
	@Test
	void insertExportRunsBackToTheSameRows(@TempDir Path dir) throws Exception {
		Path script = dir.resolve("t.sql");
		Files.writeString(script, "create table t (id number(5), name varchar2(30), born date, seen timestamp, amount number(10,2));\n"
				+ export(new InsertFormatter(grid("select * from t"), out, "T")) + "commit;\n");
		// EXPORT_COPY is a different database from EXPORT, so the script's own create table runs
		// on an empty schema.
		ScriptRunner.main(new String[] { "scott/tiger@localhost:1521:EXPORT_COPY", "@" + script });
		Connection copy = java.sql.DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:EXPORT_COPY", "scott", "tiger");
		// rows() also asserts that each side has exactly two rows.
		assertEquals(rows(conn), rows(copy));
		copy.close();
	}

	static List<String> rows(Connection c) throws Exception {
		ResultSet rs = c.createStatement().executeQuery("select * from t order by id");
		List<String> rows = new ArrayList<String>();
		while (rs.next())
			rows.add(rs.getString(1) + "|" + rs.getString(2) + "|" + rs.getTimestamp(3) + "|" + rs.getTimestamp(4) + "|" + rs.getBigDecimal(5));
		assertEquals(2, rows.size());
		return rows;
	}

	/**
	 * Over a ResultSetTableModel, model column 0 holds the row numbers and column i the JDBC column i, so the
	 * types are looked up one lower; a grid not yet fully fetched is exported by running its query again.
	 */
	@Test
	void tablePathIndices() {
		JTable t = grid("select * from t");
		CSVFormatter f = new CSVFormatter(t, out);
		// Column 0 is the row-number column, so the names sit at 1 to 5.
		assertEquals(List.of("ID", "NAME", "BORN", "SEEN", "AMOUNT"), f.getColumns().subList(1, 6));
		assertArrayEquals(new int[] { Types.NUMERIC, Types.VARCHAR, Types.DATE, Types.TIMESTAMP, Types.NUMERIC },
				new int[] { f.getDataType(1), f.getDataType(2), f.getDataType(3), f.getDataType(4), f.getDataType(5) });
		JTable big = grid("select * from n order by id");
		// With 120 rows and batches of 50, the model has not fetched everything yet.
		assertFalse(((ResultSetTableModel) big.getModel()).allFetched());
		String csv = export(new CSVFormatter(big, out));
		// 121 lines: the header plus 120 rows.
		assertEquals(121, csv.split("\n").length);
		assertTrue(csv.startsWith("\"ID\",\"NAME\"\n\"1\",\"r1\"\n") && csv.endsWith("\n\"120\",\"r120\"\n"), csv);
	}
}
