package oracle.dbtools.raptor.dialogs.plsql;

import java.util.HashSet;
import java.util.Set;

import oracle.ide.panels.TraversalException;
import oracle.javatools.db.DeclarativePlSql;
import oracle.javatools.db.PlSqlParameter;
import oracle.javatools.db.datatypes.DataType;
import oracle.jdeveloper.cm.dt.verifier.Verifier;

/**
 * Checks the parameters page of a new procedure or function before they are committed to it: each
 * parameter name is a valid identifier that no other parameter uses, and each parameter and the
 * return type have a data type.
 */
public class PlSqlParametersVerifier extends Verifier {
  private final DeclarativePlSql _plsql;
  /** The names verified in this commit, and the object's parameters when it began. */
  private final Set<String> _names = new HashSet<String>();
  private PlSqlParameter[] _before;

  public PlSqlParametersVerifier(DeclarativePlSql plsql) {
    _plsql = plsql;
  }

  public void verifyReturnType(DataType type) throws TraversalException {
    // The names collected so far are dropped when the return type is verified.
    _names.clear();
    if (type == null)
      throw new TraversalException("The function has no return type.");
  }

  /**
   * ParamsModel.commit verifies every parameter in turn and then sets them on the object, so a new
   * commit has begun once the object's parameters changed (or the last one failed).
   */
  public void verifyParameter(PlSqlParameter param) throws TraversalException {
    // The array is compared by identity, not by equality, to tell that the object's parameters
    // were set and a new commit began.
    if (_plsql.getParameters() != _before) {
      _names.clear();
      _before = _plsql.getParameters();
    }
    String name = param.getName();
    // An unquoted name is a letter followed by up to 29 letters, digits, _, $ or #. A quoted name
    // is 1 to 30 characters without a double quote.
    if (name == null || !name.matches("[A-Za-z][A-Za-z0-9_$#]{0,29}|\"[^\"]{1,30}\""))
      fail("Parameter name " + name + " is not a valid identifier.");
    // Unquoted names are upper case to the database.
    if (!_names.add(name.startsWith("\"") ? name.substring(1, name.length() - 1) : name.toUpperCase()))
      fail("Parameter name " + name + " is used twice.");
    if (param.getDataType() == null)
      fail("Parameter " + name + " has no data type.");
  }

  private void fail(String message) throws TraversalException {
    // A failed check clears the names, so the next commit starts with none.
    _names.clear();
    throw new TraversalException(message);
  }
}
