/* Stand-in for the IDE host's new-file panel (oracle.ide.component.NewFilePanel): file name and directory fields;
   getFileURL is the file they name (with the extension added when it is enforced and missing). */
package oracle.ide.component;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class NewFilePanel extends JPanel {
	private final JTextField _name = new JTextField(30);
	private final JTextField _dir = new JTextField(30);
	private final JLabel _type = new JLabel();
	private String _extension = "";
	private boolean _enforceExtension;

	public NewFilePanel() {
		super(new GridBagLayout());
		row(0, new JLabel("File Type:"), _type);
		row(1, new JLabel("File Name:"), _name);
		row(2, new JLabel("Directory:"), _dir);
	}

	private void row(int y, JLabel label, Component field) {
		label.setLabelFor(field);
		add(label, new GridBagConstraints(0, y, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 0, 4, 8), 0, 0));
		add(field, new GridBagConstraints(1, y, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 4, 0), 0, 0));
	}

	public void setFileExtension(String extension) {
		_extension = extension;
	}

	public void setFileType(String type) {
		_type.setText(type);
	}

	/** No name completion in this stand-in. */
	public void setSupportsAutoFill(boolean autoFill) {
	}

	/** This stand-in never checks for open nodes: any name may be used. */
	public void setCanOverwriteOpenNodes(boolean overwrite) {
	}

	public void setEnforceFileExtension(boolean enforce) {
		_enforceExtension = enforce;
	}

	public void setDirectoryURL(URL dir) {
		_dir.setText(new File(URI.create(dir.toString())).getPath());
	}

	public void setFileName(String name) {
		_name.setText(name);
	}

	public URL getFileURL() {
		String name = _name.getText().trim();
		if (_enforceExtension && !name.endsWith("." + _extension))
			name += "." + _extension;
		try {
			return new File(_dir.getText().trim(), name).toURI().toURL();
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
