/* Stand-in for the IDE host's settings (oracle.ide.config.IdeSettings): option objects by name. */
package oracle.ide.config;

import java.util.HashMap;
import java.util.Map;

import oracle.jdevimpl.cm.dt.config.ConnectionOptions;

public class IdeSettings {
	private final Map<String, Object> _data = new HashMap<String, Object>();

	public IdeSettings() {
		_data.put("ConnectionOptions", ConnectionOptions.getInstance());
	}

	public Object getData(String key) {
		return _data.get(key);
	}
}
