/* Stand-in for the IDE host's database model (oracle.javatools.db.Database): an open connection of the
   host's connection store. */
package oracle.javatools.db;

import java.sql.Connection;

public interface Database {
	String getConnectionName();

	Connection getConnection();

	/** The product name of the server kinds (callers compare the literal with ==). */
	String getDatabaseType();

	/** Quotes name when it is not a plain upper-case identifier, or always when force is true. */
	String quoteIdentifier(String name, boolean force) throws DBException;
}
