/* Stand-in for the IDE host's combo box model (oracle.ide.controls.NonNullableComboBoxModel): a DefaultComboBoxModel
   whose selection is never set to null. */
package oracle.ide.controls;

import javax.swing.DefaultComboBoxModel;

public class NonNullableComboBoxModel extends DefaultComboBoxModel<Object> {
	@Override
	public void setSelectedItem(Object item) {
		if (item != null)
			super.setSelectedItem(item);
	}
}
