/* Stand-in for the JDBC driver's base class of SQL values (oracle.sql.Datum): the values that
   OracleResultSet.getOracleObject of the database replacement hands out. */
package oracle.sql;

public abstract class Datum {
	/** The value as text. */
	public abstract String stringValue();

	public String toString() {
		return stringValue();
	}
}
