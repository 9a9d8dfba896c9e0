package oracle.dbtools.raptor.controls;

import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/**
 * Texts of the grid controls: 0 the title of the value editing dialogs, 1 the label of the long
 * text field.
 */
public class ControlsArb extends ListResourceBundle {
	private static final Object[][] CONTENTS = { { "0", "Edit Value" }, { "1", "&Value:" } };

	protected Object[][] getContents() {
		return CONTENTS;
	}

	public static String getString(int id) {
		// The id becomes the key; an unknown id throws MissingResourceException.
		return ResourceBundle.getBundle(ControlsArb.class.getName()).getString(String.valueOf(id));
	}
}
