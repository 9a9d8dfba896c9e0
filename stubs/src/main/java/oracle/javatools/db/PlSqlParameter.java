/* Stand-in for the IDE host's model of a PL/SQL parameter (oracle.javatools.db.PlSqlParameter). */
package oracle.javatools.db;

import oracle.javatools.db.datatypes.DataType;

public class PlSqlParameter {
	public enum Mode {
		IN("IN"), OUT("OUT"), INOUT("IN OUT");

		private final String _text;

		Mode(String text) {
			_text = text;
		}

		@Override
		public String toString() {
			return _text;
		}
	}

	private String _name;
	private final DataType _type;
	private Mode _mode;
	private String _default;

	public PlSqlParameter(String name, DataType type) {
		_name = name;
		_type = type;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public DataType getDataType() {
		return _type;
	}

	public Mode getMode() {
		return _mode;
	}

	public void setMode(Mode mode) {
		_mode = mode;
	}

	public String getDefaultValue() {
		return _default;
	}

	public void setDefaultValue(String value) {
		_default = value;
	}
}
