/* Stand-in for the IDE host's database-model data type (oracle.javatools.db.datatypes.DataType). */
package oracle.javatools.db.datatypes;

public class DataType {
	private final String _name;

	public DataType(String name) {
		_name = name;
	}

	public String getName() {
		return _name;
	}

	@Override
	public String toString() {
		return _name;
	}
}
