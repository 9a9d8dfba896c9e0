/* Stand-in for the IDE host's property tree (oracle.javatools.data.HashStructure): a nested map of strings,
   booleans and further structures. */
package oracle.javatools.data;

import java.util.LinkedHashMap;
import java.util.Map;

public class HashStructure {
	private final Map<String, Object> _map = new LinkedHashMap<String, Object>();

	public static HashStructure newInstance() {
		return new HashStructure();
	}

	public void putString(String key, String value) {
		_map.put(key, value);
	}

	public void putBoolean(String key, boolean value) {
		_map.put(key, Boolean.valueOf(value));
	}

	public void putHashStructure(String key, HashStructure value) {
		_map.put(key, value);
	}

	public String getString(String key) {
		Object o = _map.get(key);
		return o != null ? o.toString() : null;
	}

	public HashStructure getHashStructure(String key) {
		Object o = _map.get(key);
		return o instanceof HashStructure ? (HashStructure) o : null;
	}

	public HashStructure getOrCreateHashStructure(String key) {
		HashStructure h = getHashStructure(key);
		if (h == null) {
			h = new HashStructure();
			_map.put(key, h);
		}
		return h;
	}

	/** The tree as text, e.g. {a=x, b={c=true}}. */
	@Override
	public String toString() {
		return _map.toString();
	}
}
