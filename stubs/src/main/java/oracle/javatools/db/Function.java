/* Stand-in for the IDE host's model of a PL/SQL function (oracle.javatools.db.Function): a DeclarativePlSql
   with a return type. */
package oracle.javatools.db;

public class Function extends DeclarativePlSql {
}
