/* Stand-in for the IDE host's database-model utilities (oracle.javatools.db.DBUtil). */
package oracle.javatools.db;

import java.util.Set;

public class DBUtil {
	/**
	 * The first name not in existing: base1, base2 ... when alwaysNumber is true, otherwise base itself
	 * first.
	 */
	public static String getUniqueName(Set<String> existing, String base, boolean alwaysNumber) {
		if (!alwaysNumber && !existing.contains(base)) {
			return base;
		}
		int i = 1;
		while (existing.contains(base + i)) {
			i++;
		}
		return base + i;
	}
}
