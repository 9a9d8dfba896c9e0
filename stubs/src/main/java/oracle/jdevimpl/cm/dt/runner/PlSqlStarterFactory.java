/* Stand-in for the IDE host's factory of PL/SQL run/debug starters (oracle.jdevimpl.cm.dt.runner.
   PlSqlStarterFactory); the host's runner keeps it registered for connection nodes. */
package oracle.jdevimpl.cm.dt.runner;

public class PlSqlStarterFactory {
}
