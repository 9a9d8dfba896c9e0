/* Stand-in for the IDE host's settings (oracle.ide.config.IdeSettings): option objects by name (only
   "ConnectionOptions" here). */
package oracle.ide.config;

import oracle.jdevimpl.cm.dt.config.ConnectionOptions;

public class IdeSettings {
	public Object getData(String key) {
		return "ConnectionOptions".equals(key) ? ConnectionOptions.getInstance() : null;
	}
}
