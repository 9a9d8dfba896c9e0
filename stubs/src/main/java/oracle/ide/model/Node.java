/* Stand-in for the IDE host's document node (oracle.ide.model.Node): a URL and a dirty flag. The host's Save action
   calls save() on each dirty node it saves; kinds of node that hold data override it. */
package oracle.ide.model;

import java.io.IOException;
import java.net.URL;

public class Node implements Element {
	private URL _url;
	private boolean _dirty;

	public Node() {
	}

	public Node(URL url) {
		_url = url;
	}

	public URL getURL() {
		return _url;
	}

	public void setURL(URL url) {
		_url = url;
	}

	public boolean isDirty() {
		return _dirty;
	}

	public void markDirty(boolean dirty) {
		_dirty = dirty;
	}

	/** Writes the node; a plain node has nothing to write. */
	public void save() throws IOException {
	}
}
