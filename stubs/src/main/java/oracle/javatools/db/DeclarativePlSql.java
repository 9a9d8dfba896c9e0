/* Stand-in for the IDE host's model of a PL/SQL procedure or function (oracle.javatools.db.DeclarativePlSql). */
package oracle.javatools.db;

import oracle.javatools.db.datatypes.DataType;

public class DeclarativePlSql {
	private PlSqlParameter[] _params;
	private DataType _returnType;

	public PlSqlParameter[] getParameters() {
		return _params;
	}

	public void setParameters(PlSqlParameter[] params) {
		_params = params;
	}

	public DataType getReturnType() {
		return _returnType;
	}

	public void setReturnType(DataType type) {
		_returnType = type;
	}
}
