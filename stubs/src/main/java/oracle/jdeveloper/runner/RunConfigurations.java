/* Stand-in for the IDE host's run-configuration list (oracle.jdeveloper.runner.RunConfigurations). */
package oracle.jdeveloper.runner;

public class RunConfigurations {
	/** The project property key under which run configurations are kept. */
	public static final String DATA_KEY = "runConfigurations";
}
