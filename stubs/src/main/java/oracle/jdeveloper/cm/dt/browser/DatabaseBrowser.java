/* Stand-in for the IDE host's browser of an open connection (oracle.jdeveloper.cm.dt.browser.DatabaseBrowser). */
package oracle.jdeveloper.cm.dt.browser;

import oracle.javatools.db.Database;

public class DatabaseBrowser {
	private final Database _db;

	public DatabaseBrowser(Database db) {
		_db = db;
	}

	public Database getDatabase() {
		return _db;
	}
}
