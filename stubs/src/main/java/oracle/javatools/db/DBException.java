/* Stand-in for the IDE host's database-model exception (oracle.javatools.db.DBException). */
package oracle.javatools.db;

public class DBException extends Exception {
	public DBException(String message) {
		super(message);
	}
}
