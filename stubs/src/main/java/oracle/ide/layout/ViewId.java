/* Stand-in for the IDE host's view identifier (oracle.ide.layout.ViewId): an id and a title. */
package oracle.ide.layout;

public class ViewId {
	private final String _id;
	private final String _title;

	public ViewId(String id, String title) {
		_id = id;
		_title = title;
	}

	public String getTitle() {
		return _title;
	}
}
