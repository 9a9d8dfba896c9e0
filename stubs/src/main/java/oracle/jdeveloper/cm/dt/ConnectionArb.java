/* Stand-in for the IDE host's connection resource strings and icons (oracle.jdeveloper.cm.dt.ConnectionArb):
   our own short texts for the ids the code uses; icons are blank placeholders. */
package oracle.jdeveloper.cm.dt;

import javax.swing.Icon;

import oracle.ide.resource.IdeIcons;

public class ConnectionArb {
	public static String getString(int id) {
		switch (id) {
		case 185: return "#";
		case 201: return "Cannot open the table data";
		case 304: return "Compile";
		case 665: return "Row not updated: another user changed or deleted it.";
		case 666: return "Row not deleted: another user changed or deleted it.";
		case 667: return "Invalid value for column {0}";
		case 668: return "One error saving changes to table {0}:";
		case 669: return "{0} errors saving changes to table {1}:";
		case 670: return "Row {0}: {1}\n";
		default: return "ConnectionArb " + id;
		}
	}

	public static Icon getIcon(int id) {
		return IdeIcons.getIcon(id);
	}
}
