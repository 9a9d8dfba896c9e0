package oracle.dbtools.raptor.explorer.dt;

import oracle.ide.model.Node;

/**
 * A navigator node that shows a database object; its database node is what object actions work on.
 */
public interface IViewerNode {
	/**
	 * Object actions run on this node and reload it afterwards.
	 */
	Node getDatabaseNode();
}
