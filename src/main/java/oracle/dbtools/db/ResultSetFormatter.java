package oracle.dbtools.db;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;

import oracle.dbtools.raptor.utils.NLSUtils;
import oracle.jdbc.OracleResultSet;

/**
 * Writes the rows of a result set to a stream (UTF-8) as a text table, CSV, HTML or XML; each
 * method returns the number of rows written.
 */
public class ResultSetFormatter {

	/** Headings, a rule of dashes, then one line a row; columns padded to their widest value, numbers to the right. */
	public int rset2sqlplus(ResultSet rs, BufferedOutputStream out) throws SQLException, IOException {
		ResultSetMetaData md = rs.getMetaData();
		int n = md.getColumnCount();
		String[] head = new String[n];
		int[] width = new int[n];
		boolean[] num = new boolean[n];
		for (int i = 0; i < n; i++) {
			num[i] = isNumber(md.getColumnType(i + 1));
			head[i] = md.getColumnLabel(i + 1);
			// A column is never narrower than its heading.
			width[i] = head[i].length();
		}
		// Every row is held in memory, because widths are known only after the last row has been
		// read.
		ArrayList<String[]> rows = new ArrayList<String[]>();
		while (rs.next()) {
			String[] row = new String[n];
			for (int i = 0; i < n; i++) {
				String v = value(rs, i + 1);
				row[i] = v == null ? "" : v;
				width[i] = Math.max(width[i], row[i].length());
			}
			rows.add(row);
		}
		StringBuilder sb = new StringBuilder();
		line(sb, head, width, num);
		String[] rule = new String[n];
		for (int i = 0; i < n; i++)
			rule[i] = chars('-', width[i]);
		line(sb, rule, width, num);
		for (String[] row : rows)
			line(sb, row, width, num);
		write(out, sb);
		return rows.size();
	}

	private static String chars(char c, int n) {
		char[] a = new char[n];
		Arrays.fill(a, c);
		return new String(a);
	}

	private static void line(StringBuilder sb, String[] vals, int[] width, boolean[] num) {
		StringBuilder l = new StringBuilder();
		for (int i = 0; i < vals.length; i++) {
			// Never negative, since each width is the largest of its heading and values; width 5
			// and "ab" give three spaces.
			String pad = chars(' ', width[i] - vals[i].length());
			if (i > 0) l.append(' ');
			if (num[i]) l.append(pad).append(vals[i]);
			else l.append(vals[i]).append(pad);
		}
		// Trailing spaces are removed, so a text last column is not padded.
		sb.append(l.toString().stripTrailing()).append('\n');
	}

	/** A heading line of the column names, then one line a row; text in double quotes, NULL empty. */
	public int rset2csv(ResultSet rs, BufferedOutputStream out) throws SQLException, IOException {
		ResultSetMetaData md = rs.getMetaData();
		int n = md.getColumnCount();
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i <= n; i++)
			sb.append(i > 1 ? "," : "").append(quote(md.getColumnLabel(i)));
		sb.append('\n');
		int cnt = 0;
		while (rs.next()) {
			for (int i = 1; i <= n; i++) {
				String v = value(rs, i);
				// Numbers are written bare and text quoted, so NULL (empty) differs from an empty
				// string ("").
				sb.append(i > 1 ? "," : "").append(v == null ? "" : isNumber(md.getColumnType(i)) ? v : quote(v));
			}
			sb.append('\n');
			cnt++;
		}
		write(out, sb);
		return cnt;
	}

	private static String quote(String s) {
		// Inner quotes are doubled: a"b becomes "a""b".
		return "\"" + s.replace("\"", "\"\"") + "\"";
	}

	/** An HTML table: a heading row, then one row a result row. */
	public int rset2html(ResultSet rs, BufferedOutputStream out) throws SQLException, IOException {
		ResultSetMetaData md = rs.getMetaData();
		int n = md.getColumnCount();
		StringBuilder sb = new StringBuilder("<table border=\"1\">\n<tr>");
		for (int i = 1; i <= n; i++)
			sb.append("<th>").append(escape(md.getColumnLabel(i))).append("</th>");
		sb.append("</tr>\n");
		int cnt = 0;
		while (rs.next()) {
			sb.append("<tr>");
			for (int i = 1; i <= n; i++) {
				String v = value(rs, i);
				sb.append("<td>").append(v == null ? "" : escape(v)).append("</td>");
			}
			sb.append("</tr>\n");
			cnt++;
		}
		sb.append("</table>\n");
		write(out, sb);
		return cnt;
	}

	/** &lt;ROWSET&gt; with a &lt;ROW&gt; a row and an element a column; NULL values are left out. */
	public int rset2xml(ResultSet rs, BufferedOutputStream out) throws SQLException, IOException {
		ResultSetMetaData md = rs.getMetaData();
		int n = md.getColumnCount();
		// One longer than the column count, so tag[i] matches the 1-based JDBC column index.
		String[] tag = new String[n + 1];
		for (int i = 1; i <= n; i++) {
			// Characters other than ASCII word characters, dots and hyphens become underscores:
			// "ORDER DATE" gives "ORDER_DATE"; "1X" then gives "_1X".
			tag[i] = md.getColumnLabel(i).replaceAll("[^\\w.-]", "_");
			if (!tag[i].matches("[A-Za-z_].*")) tag[i] = "_" + tag[i];
		}
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ROWSET>\n");
		int cnt = 0;
		while (rs.next()) {
			sb.append(" <ROW>\n");
			for (int i = 1; i <= n; i++) {
				String v = value(rs, i);
				if (v != null) sb.append("  <").append(tag[i]).append('>').append(escape(v)).append("</").append(tag[i]).append(">\n");
			}
			sb.append(" </ROW>\n");
			cnt++;
		}
		sb.append("</ROWSET>\n");
		write(out, sb);
		return cnt;
	}

	private static String escape(String s) {
		// The ampersand is replaced first, so "<" becomes "&lt;" and not "&amp;lt;".
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static boolean isNumber(int type) {
		switch (type) {
		// Other types, including character, date and binary types, are written as text.
		case Types.NUMERIC: case Types.DECIMAL: case Types.INTEGER: case Types.SMALLINT: case Types.TINYINT:
		case Types.BIGINT: case Types.FLOAT: case Types.REAL: case Types.DOUBLE:
			return true;
		}
		return false;
	}

	/** A column's value as the session's NLS settings show it; null for NULL. */
	private static String value(ResultSet rs, int i) throws SQLException {
		// rs must be an OracleResultSet; any other result set fails on the cast.
		Object v = NLSUtils.getValue(rs.getStatement().getConnection(), ((OracleResultSet) rs).getOracleObject(i));
		return v == null ? null : v.toString();
	}

	private static void write(BufferedOutputStream out, StringBuilder sb) throws IOException {
		// The whole output is written at once and flushed, not closed: the stream stays the
		// caller's.
		out.write(sb.toString().getBytes("UTF-8"));
		out.flush();
	}
}
