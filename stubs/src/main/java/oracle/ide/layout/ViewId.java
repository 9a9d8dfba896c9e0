/* Stand-in for the IDE host's view identifier (oracle.ide.layout.ViewId): its title (the id is not kept). */
package oracle.ide.layout;

public class ViewId {
	private final String _title;

	public ViewId(String id, String title) {
		_title = title;
	}

	public String getTitle() {
		return _title;
	}
}
