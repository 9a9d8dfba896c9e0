/* Stand-in for the IDE host's gallery resource bundle (oracle.ide.resource.GalleryArb): our own short texts for the
   ids used; an unknown id gives the id. */
package oracle.ide.resource;

public class GalleryArb {
	public static String getString(int id) {
		switch (id) {
		case 182: return "Materialized View";
		case 183: return "Create a materialized view";
		case 184: return "Trigger";
		case 185: return "Create a trigger";
		default: return String.valueOf(id);
		}
	}
}
