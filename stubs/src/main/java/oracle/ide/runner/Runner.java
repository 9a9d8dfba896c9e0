/* Stand-in for the IDE host's run manager (oracle.ide.runner.Runner): the starter factory registered for each kind of
   node. */
package oracle.ide.runner;

import java.util.HashMap;
import java.util.Map;

import oracle.jdevimpl.cm.dt.runner.PlSqlStarterFactory;

public class Runner {
	private static final Runner INSTANCE = new Runner();
	private final Map<Class<?>, PlSqlStarterFactory> _factories = new HashMap<Class<?>, PlSqlStarterFactory>();

	public static Runner getRunner() {
		return INSTANCE;
	}

	public synchronized void registerStarterFactory(Class<?> nodeType, PlSqlStarterFactory factory) {
		_factories.put(nodeType, factory);
	}
}
