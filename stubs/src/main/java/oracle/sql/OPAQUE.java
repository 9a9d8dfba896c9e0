/* Stand-in for the JDBC driver's OPAQUE value (oracle.sql.OPAQUE), a value of a server-defined type (such as
   XMLTYPE) known by its type name; the database replacement never hands one out, so nothing makes one. */
package oracle.sql;

public abstract class OPAQUE extends Datum {
	public abstract String getSQLTypeName();
}
