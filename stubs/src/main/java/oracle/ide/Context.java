/* Stand-in for the IDE host's context (oracle.ide.Context): what an action works on - the node (which is also the
   selection), the view and the event, as plain fields; the project and the workspace are taken and not kept. */
package oracle.ide;

import java.util.EventObject;

import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.model.Project;
import oracle.ide.view.View;

public class Context {
	private Node _node;
	private View _view;
	private EventObject _event;

	public static Context newIdeContext(Project project) {
		Context c = new Context();
		c.setProject(project);
		c.setNode(project);
		return c;
	}

	public Node getNode() {
		return _node;
	}

	public void setNode(Node node) {
		_node = node;
	}

	/** The selection: the context's node, or nothing. */
	public Element[] getSelection() {
		return _node != null ? new Element[] { _node } : new Element[0];
	}

	public View getView() {
		return _view;
	}

	public void setView(View view) {
		_view = view;
	}

	public EventObject getEvent() {
		return _event;
	}

	public void setEvent(EventObject event) {
		_event = event;
	}

	public void setProject(Project project) {
	}

	public void setWorkspace(Object workspace) {
	}
}
