/*
 * Keeps a file's bytes apart from the ExtendedType until processExtendedType copies them in, so
 * cancelling leaves the value unchanged. The label and the save button follow bytes(), which
 * prefers the loaded file over the type's current bytes. Save writes whatever bytes() returns, and
 * a failed load or save only shows its message on the label.
 */
package oracle.dbtools.raptor.controls.celleditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.dbtools.raptor.extendedtype.ExtendedType;

/**
 * Edits a binary value: loads it from a file or saves it to a file. processExtendedType applies a
 * loaded file to the ExtendedType.
 */
public class ExtendedTypeEditPanel extends JPanel {
	private final ExtendedType _type;
	/**
	 * Null until a file is loaded; each later load replaces it.
	 */
	private byte[] _loaded;
	private final JLabel _info = new JLabel();
	private final JButton _load = new JButton("Load from File...");
	private final JButton _save = new JButton("Save to File...");

	public ExtendedTypeEditPanel(ExtendedType type) {
		super(new BorderLayout(0, 5));
		_type = type;
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		buttons.add(_load);
		buttons.add(_save);
		add(_info, BorderLayout.NORTH);
		add(buttons);
		_load.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser fc = new JFileChooser();
				if (fc.showOpenDialog(ExtendedTypeEditPanel.this) == JFileChooser.APPROVE_OPTION) {
					try {
						_loaded = Files.readAllBytes(fc.getSelectedFile().toPath());
						showSize();
					} catch (IOException ex) {
						// On a failed read the previously loaded bytes, if any, are kept.
						_info.setText(ex.getLocalizedMessage());
					}
				}
			}
		});
		_save.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser fc = new JFileChooser();
				if (fc.showSaveDialog(ExtendedTypeEditPanel.this) == JFileChooser.APPROVE_OPTION) {
					try {
						Files.write(fc.getSelectedFile().toPath(), bytes());
					} catch (IOException ex) {
						_info.setText(ex.getLocalizedMessage());
					}
				}
			}
		});
		showSize();
	}

	public Component getDefaultComponent() {
		return _load;
	}

	/** Applies a loaded file to the ExtendedType; false when nothing was loaded. */
	public boolean processExtendedType() {
		// With no file loaded the ExtendedType is left as it was.
		if (_loaded == null) {
			return false;
		}
		_type.setBytes(_loaded);
		return true;
	}

	private byte[] bytes() {
		// Example: the type holds 10 bytes and a 20-byte file was loaded, so the label shows "20
		// bytes" and save writes those 20.
		return _loaded != null ? _loaded : _type.getBytes();
	}

	private void showSize() {
		_info.setText(bytes() == null ? "(null)" : bytes().length + " bytes");
		// Save is disabled only for a null value; an empty array shows "0 bytes" and can still be
		// saved.
		_save.setEnabled(bytes() != null);
	}
}
