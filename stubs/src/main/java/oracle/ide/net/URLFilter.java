/* Stand-in for the IDE host's file chooser filter type (oracle.ide.net.URLFilter). */
package oracle.ide.net;

public interface URLFilter {
}
