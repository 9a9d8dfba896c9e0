package oracle.dbtools.raptor.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the aliases of tnsnames.ora: from the folder in environment variable TNS_ADMIN, else from
 * $ORACLE_HOME/network/admin.
 */
public class TNSHelper {

	/** One entry per alias with a HOST; empty when there is no file. */
	public static ArrayList<TCPTNSEntry> getTNSEntries() {
		String dir = System.getenv("TNS_ADMIN");
		// TNS_ADMIN wins when it is set, even when it holds no file; ORACLE_HOME is only the
		// fallback.
		if (dir == null && System.getenv("ORACLE_HOME") != null)
			dir = System.getenv("ORACLE_HOME") + File.separator + "network" + File.separator + "admin";
		File f = dir == null ? null : new File(dir, "tnsnames.ora");
		try {
			return f != null && f.isFile() ? parse(Files.readString(f.toPath())) : new ArrayList<TCPTNSEntry>();
		} catch (IOException e) {
			return new ArrayList<TCPTNSEntry>();
		}
	}

	/**
	 * Parses the text of a tnsnames.ora: "alias[, alias] = (DESCRIPTION = ...)" entries, # comments,
	 * values nested in parentheses to any depth.
	 */
	public static ArrayList<TCPTNSEntry> parse(String text) {
		ArrayList<TCPTNSEntry> list = new ArrayList<TCPTNSEntry>();
		// Comments are removed first, so a "(" or "=" inside them is not read.
		text = text.replaceAll("#[^\n]*", "");
		int i = 0;
		while (true) {
			int eq = text.indexOf('=', i);
			int open = text.indexOf('(', i);
			// Without another "=" and "(", no entry can follow.
			if (eq < 0 || open < 0) break;
			if (open < eq) { // not an alias: skip the parenthesized text
				i = close(text, open);
				continue;
			}
			if (!text.substring(eq + 1, open).isBlank()) { // alias = word (IFILE ...): skip the line
				int nl = text.indexOf('\n', eq);
				// With no newline after it, the rest of the text is skipped.
				i = nl < 0 ? text.length() : nl;
				continue;
			}
			// The text from the previous entry's end to "=" holds the aliases, such as "A, B" for
			// two entries.
			String names = text.substring(i, eq).trim();
			int end = close(text, open);
			String value = text.substring(open, end);
			// Advanced before the HOST check, so a skipped entry is not read again.
			i = end;
			String host = value(value, "HOST");
			// Entries without a HOST, such as IPC addresses, are dropped.
			if (host == null) continue;
			String port = value(value, "PORT");
			for (String name : names.split(","))
				if (!name.trim().isEmpty())
					list.add(new TCPTNSEntry(name.trim(), host, port == null ? "1521" : port, value(value, "SID"),
							value(value, "SERVICE_NAME")));
		}
		return list;
	}

	/** The index after the parenthesis that closes the one at open. */
	private static int close(String text, int open) {
		int depth = 0;
		for (int i = open; i < text.length(); i++) {
			if (text.charAt(i) == '(') depth++;
			else if (text.charAt(i) == ')' && --depth == 0) return i + 1;
		}
		// An unclosed parenthesis runs to the end, which ends parsing.
		return text.length();
	}

	/** The first (KEY = value) inside the description. */
	private static String value(String desc, String key) {
		// The first match anywhere wins, so with several addresses the first HOST is taken. A
		// value holds no blanks or parentheses: "(HOST = db1)" gives "db1".
		Matcher m = Pattern.compile("\\(\\s*" + key + "\\s*=\\s*([^()\\s]+)\\s*\\)", Pattern.CASE_INSENSITIVE).matcher(desc);
		return m.find() ? m.group(1) : null;
	}
}
