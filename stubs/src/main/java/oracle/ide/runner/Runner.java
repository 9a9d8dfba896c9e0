/* Stand-in for the IDE host's run manager (oracle.ide.runner.Runner): takes the starter factories registered with
   it; nothing here starts a run through them. */
package oracle.ide.runner;

import oracle.jdevimpl.cm.dt.runner.PlSqlStarterFactory;

public class Runner {
	private static final Runner INSTANCE = new Runner();

	public static Runner getRunner() {
		return INSTANCE;
	}

	public void registerStarterFactory(Class<?> nodeType, PlSqlStarterFactory factory) {
	}
}
