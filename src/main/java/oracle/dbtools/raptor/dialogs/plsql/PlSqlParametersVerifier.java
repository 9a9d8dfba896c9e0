package oracle.dbtools.raptor.dialogs.plsql;

import java.util.ArrayList;
import java.util.List;

import oracle.ide.panels.TraversalException;
import oracle.javatools.db.PlSqlParameter;
import oracle.javatools.db.datatypes.DataType;
import oracle.jdeveloper.cm.dt.verifier.Verifier;

/**
 * Checks the parameters page before its values are committed: each parameter name is a valid
 * identifier that no earlier parameter of the same commit uses, and each parameter and the return
 * type have a data type.
 */
public class PlSqlParametersVerifier extends Verifier {
	/**
	 * The parameters verified so far in this commit. ParamsModel.commit checks the return type first
	 * (functions only) and then every parameter in order, so a commit starts at verifyReturnType or
	 * when a parameter comes a second time.
	 */
	private List<PlSqlParameter> _checked = new ArrayList<PlSqlParameter>();

	public void verifyReturnType(DataType type) throws TraversalException {
		_checked.clear();
		if (type == null)
			throw new TraversalException("The function has no return type.");
	}

	public void verifyParameter(PlSqlParameter param) throws TraversalException {
		if (_checked.contains(param))
			_checked.clear();
		String name = param.getName();
		if (name == null || !name.matches("[A-Za-z][A-Za-z0-9_$#]{0,29}|\"[^\"]{1,30}\""))
			fail("Parameter name " + name + " is not a valid identifier.");
		for (PlSqlParameter p : _checked)
			if (key(p.getName()).equals(key(name)))
				fail("Parameter name " + name + " is used twice.");
		if (param.getDataType() == null)
			fail("Parameter " + name + " has no data type.");
		_checked.add(param);
	}

	/** The name as the database sees it: unquoted names are upper case. */
	private static String key(String name) {
		return name.startsWith("\"") ? name.substring(1, name.length() - 1) : name.toUpperCase();
	}

	private void fail(String message) throws TraversalException {
		_checked.clear();
		throw new TraversalException(message);
	}
}
