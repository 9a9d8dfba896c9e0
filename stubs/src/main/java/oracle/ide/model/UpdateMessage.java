/* Stand-in for the IDE host's model change notices (oracle.ide.model.UpdateMessage). No views listen to nodes in
   this stand-in, so there is no one to tell. */
package oracle.ide.model;

public class UpdateMessage {
	public static void fireStructureChanged(Node node) {
	}
}
