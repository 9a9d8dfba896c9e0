/* Stand-in for the IDE host's dialog header (oracle.jdeveloper.dialogs.JDevDialogHeader): a panel with a
   bold title and a description. */
package oracle.jdeveloper.dialogs;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JDevDialogHeader extends JPanel {
	private final JLabel _title = new JLabel();
	private final JLabel _description = new JLabel();

	public JDevDialogHeader() {
		super(new BorderLayout(8, 4));
		_title.setFont(_title.getFont().deriveFont(Font.BOLD));
		add(_title, BorderLayout.NORTH);
		add(_description, BorderLayout.CENTER);
		setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
	}

	public void setHeaderImage(Icon icon) {
		_title.setIcon(icon);
	}

	public void setHeaderTitle(String title) {
		_title.setText(title);
	}

	public void setHeaderDescription(String description) {
		_description.setText(description);
	}
}
