/* Stand-in for the IDE host's model of a 10g Release 2 database (oracle.javatools.db.ora.Oracle10gR2). */
package oracle.javatools.db.ora;

import java.sql.Connection;

public class Oracle10gR2 extends OracleDatabase {
	public Oracle10gR2(String name, Connection conn) {
		super(name, conn);
	}
}
