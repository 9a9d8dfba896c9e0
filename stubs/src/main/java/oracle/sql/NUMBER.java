/* Stand-in for the JDBC driver's NUMBER value (oracle.sql.NUMBER), holding a BigDecimal. */
package oracle.sql;

import java.math.BigDecimal;
import java.sql.SQLException;

public class NUMBER extends Datum {
	private final BigDecimal _value;

	public NUMBER(BigDecimal value) {
		_value = value;
	}

	public String stringValue() {
		return _value.stripTrailingZeros().toPlainString();
	}

	public BigDecimal bigDecimalValue() throws SQLException {
		return _value;
	}
}
