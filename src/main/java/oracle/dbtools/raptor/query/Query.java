package oracle.dbtools.raptor.query;

import java.util.ArrayList;

/**
 * A query for a result grid: its SQL, the values bound to its parameters in order (or null), and
 * the columns the grid hides (or null).
 */
public class Query {
	private final String _sql;
	/**
	 * The bind values may be of any type, so the list is left untyped.
	 */
	private final ArrayList _bindValues;
	private final ArrayList<String> _skipCols;

	/**
	 * The lists are kept as given, not copied, so later changes by the caller show through the
	 * getters.
	 */
	public Query(String sql, ArrayList bindValues, ArrayList<String> skipCols) {
		_sql = sql;
		_bindValues = bindValues;
		_skipCols = skipCols;
	}

	public String getSql() {
		return _sql;
	}

	public ArrayList getBindValues() {
		return _bindValues;
	}

	public ArrayList<String> getSkipCols() {
		return _skipCols;
	}
}
