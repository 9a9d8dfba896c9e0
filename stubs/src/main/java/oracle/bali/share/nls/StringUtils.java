/* Stand-in for the host's mnemonic helpers (oracle.bali.share.nls.StringUtils): in a label, '&' marks the mnemonic
   letter that follows it. */
package oracle.bali.share.nls;

import java.awt.event.KeyEvent;

public class StringUtils {
	public static String stripMnemonic(String label) {
		int i = label.indexOf('&');
		return i < 0 || i == label.length() - 1 ? label : label.substring(0, i) + label.substring(i + 1);
	}

	/** The key code of the mnemonic letter, 0 when there is none. */
	public static int getMnemonicKeyCode(String label) {
		int i = label.indexOf('&');
		return i < 0 || i == label.length() - 1 ? 0 : KeyEvent.getExtendedKeyCodeForChar(label.charAt(i + 1));
	}
}
