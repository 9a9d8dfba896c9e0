/* Stand-in for the IDE host's label helper (oracle.ide.util.ResourceUtils): text with '&' mnemonic on a label for a
   component. */
package oracle.ide.util;

import java.awt.Component;

import javax.swing.JLabel;

import oracle.bali.share.nls.StringUtils;

public class ResourceUtils {
	public static void resLabel(JLabel label, Component component, String text) {
		label.setText(StringUtils.stripMnemonic(text));
		label.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(text));
		label.setLabelFor(component);
	}
}
