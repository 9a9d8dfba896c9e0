/* Stand-in for the IDE host's one-page dialog factory (oracle.ide.dialogs.OnePageWizardDialogFactory): an OK/Cancel
   JEWTDialog around the panel, focusing the given component when it opens. */
package oracle.ide.dialogs;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.ide.Ide;

public class OnePageWizardDialogFactory {
	public static JEWTDialog createJEWTDialog(JComponent panel, Component defaultFocus, String title) {
		JEWTDialog dlg = new JEWTDialog(Ide.getMainWindow(), title, 3);
		dlg.setContent(panel);
		if (defaultFocus != null) {
			dlg.addWindowListener(new WindowAdapter() {
				public void windowOpened(WindowEvent e) {
					defaultFocus.requestFocusInWindow();
				}
			});
		}
		return dlg;
	}
}
