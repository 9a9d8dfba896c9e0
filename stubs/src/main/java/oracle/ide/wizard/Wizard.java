/* Stand-in for the IDE host's gallery wizard (oracle.ide.wizard.Wizard): labels, icon, availability and invoke, which
   the gallery calls when the user picks the item. */
package oracle.ide.wizard;

import javax.swing.Icon;

import oracle.ide.Context;

public abstract class Wizard {
	public String getShortLabel() {
		return null;
	}

	public String getLongLabel() {
		return getShortLabel();
	}

	public String getToolTipText() {
		return getLongLabel();
	}

	public Icon getIcon() {
		return null;
	}

	public boolean isAvailable(Context context) {
		return true;
	}

	public boolean invoke(Context context) {
		return false;
	}
}
