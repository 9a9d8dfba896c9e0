/* Stand-in for the IDE host's file chooser filter (oracle.ide.net.DefaultURLFilter): a description and an
   extension. */
package oracle.ide.net;

public class DefaultURLFilter implements URLFilter {
	private final String _description;
	private final String _extension;

	public DefaultURLFilter(String description, String extension) {
		_description = description;
		_extension = extension;
	}
}
