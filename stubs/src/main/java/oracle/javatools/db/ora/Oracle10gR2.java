/* Stand-in for the IDE host's model of a database of one server release (oracle.javatools.db.ora.Oracle10gR2): the
   kind the connection nodes make. */
package oracle.javatools.db.ora;

import java.sql.Connection;

public class Oracle10gR2 extends OracleDatabase {
	public Oracle10gR2(String name, Connection conn) {
		super(name, conn);
	}
}
