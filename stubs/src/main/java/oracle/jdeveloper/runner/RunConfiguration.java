/* Stand-in for the IDE host's run configuration (oracle.jdeveloper.runner.RunConfiguration). */
package oracle.jdeveloper.runner;

import oracle.javatools.data.HashStructure;

public class RunConfiguration {
	private final HashStructure _props = HashStructure.newInstance();

	public HashStructure getProperties() {
		return _props;
	}

	public void setRemoteDebuggingProfiling(boolean b) {
		_props.putBoolean("remoteDebuggingProfiling", b);
	}

	public void setConnectionName(String name) {
		_props.putString("connectionName", name);
	}

	public void setRunActiveFile(boolean b) {
		_props.putBoolean("runActiveFile", b);
	}
}
