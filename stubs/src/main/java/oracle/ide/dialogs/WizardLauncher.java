/* Stand-in for the IDE host's dialog runner (oracle.ide.dialogs.WizardLauncher): shows the dialog modally and says
   whether OK closed it. */
package oracle.ide.dialogs;

import oracle.bali.ewt.dialog.JEWTDialog;

public class WizardLauncher {
	public static boolean runDialog(JEWTDialog dialog) {
		return dialog.runDialog();
	}
}
