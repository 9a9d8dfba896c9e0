/* Stand-in for the JDBC driver's BFILE value (oracle.sql.BFILE), a pointer to a file on the server; the
   database replacement never hands one out, so nothing makes one. */
package oracle.sql;

public abstract class BFILE extends Datum {
}
