/* Stand-in for the IDE host's wizard resource strings (oracle.jdevimpl.cm.dt.wizards.CmWizardsArb): our own
   short texts for the ids the code uses. */
package oracle.jdevimpl.cm.dt.wizards;

public class CmWizardsArb {
	public static String getString(int id) {
		switch (id) {
		case 44: return "Add Parameter";
		case 45: return "Remove Parameter";
		case 46: return "Move Up";
		case 47: return "Move Down";
		default: return "CmWizardsArb " + id;
		}
	}
}
