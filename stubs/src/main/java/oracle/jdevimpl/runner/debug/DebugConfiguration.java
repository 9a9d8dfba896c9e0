/* Stand-in for the IDE host's debugger settings (oracle.jdevimpl.runner.debug.DebugConfiguration); its class
   name keys the debug settings in a run configuration's properties. */
package oracle.jdevimpl.runner.debug;

public class DebugConfiguration {
}
