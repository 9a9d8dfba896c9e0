/* Stand-in for the IDE host's file chooser filter (oracle.ide.net.DefaultURLFilter): made with a description and
   an extension; no file chooser here reads them. */
package oracle.ide.net;

public class DefaultURLFilter implements URLFilter {
	public DefaultURLFilter(String description, String extension) {
	}
}
