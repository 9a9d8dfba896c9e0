/* Stand-in for the JDBC driver's BFILE value (oracle.sql.BFILE), a pointer to a file on the
 * server; the database replacement never hands one out. */
package oracle.sql;

public class BFILE extends Datum {
	public String stringValue() {
		return "(BFILE)";
	}
}
