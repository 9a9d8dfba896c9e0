/* Stand-in for the host's standard dialog (oracle.bali.ewt.dialog.JEWTDialog): a modal JDialog with an optional
   header, a content component and the buttons of the mask (1 = OK, 2 = Cancel). OK fires the vetoable property
   change "closed" = Boolean.TRUE to the listeners and closes the dialog unless one of them vetoes. */
package oracle.bali.ewt.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import oracle.jdeveloper.dialogs.JDevDialogHeader;

public class JEWTDialog extends JDialog {
	private final VetoableChangeSupport _veto = new VetoableChangeSupport(this);
	private final JButton _ok = new JButton("OK");
	private final JPanel _center = new JPanel(new BorderLayout());
	private boolean _okPressed;

	public JEWTDialog(Frame owner, String title, int buttonMask) {
		super(owner, title, true);
		JButton cancel = new JButton("Cancel");
		_ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ok();
			}
		});
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		if ((buttonMask & 1) != 0)
			buttons.add(_ok);
		if ((buttonMask & 2) != 0)
			buttons.add(cancel);
		_center.setBorder(BorderFactory.createEmptyBorder(8, 8, 0, 8));
		getContentPane().add(_center, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(_ok);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	public void setContent(Component content) {
		_center.add(content, BorderLayout.CENTER);
	}

	public void setDialogHeader(JDevDialogHeader header) {
		getContentPane().add(header, BorderLayout.NORTH);
	}

	public void addVetoableChangeListener(VetoableChangeListener listener) {
		_veto.addVetoableChangeListener(listener);
	}

	public void setOKButtonEnabled(boolean enabled) {
		_ok.setEnabled(enabled);
	}

	/** Shows the dialog modally; true when OK closed it. */
	public boolean runDialog() {
		_okPressed = false;
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
		return _okPressed;
	}

	private void ok() {
		try {
			_veto.fireVetoableChange("closed", Boolean.FALSE, Boolean.TRUE);
		} catch (PropertyVetoException e) {
			return;
		}
		_okPressed = true;
		dispose();
	}
}
