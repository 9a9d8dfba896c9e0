/* Stand-in for the IDE host's progress runner (oracle.ide.dialogs.ProgressRunnable). start(true) runs doWork on a
   worker thread under a small modal dialog with the message and a Cancel button (which calls doCancel); the dialog
   closes when the work ends. start(false), or no display, runs doWork on the calling thread with no dialog. What
   doWork throws comes back as a ProgressException. */
package oracle.ide.dialogs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import oracle.ide.Ide;

public abstract class ProgressRunnable {
	private String _title = "";
	private String _message = "";
	private boolean _cancelable;
	private JLabel _label;

	protected abstract Object doWork() throws Exception;

	/** Called when the user presses Cancel; subclasses stop their work here. */
	protected void doCancel() {
	}

	public void setTitle(String title) {
		_title = title;
	}

	public void setMessage(String message) {
		_message = message;
		if (_label != null)
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					_label.setText(message);
				}
			});
	}

	public void setCancelable(boolean cancelable) {
		_cancelable = cancelable;
	}

	public Object start(boolean inThread) throws ProgressException {
		if (!inThread || GraphicsEnvironment.isHeadless()) {
			try {
				return doWork();
			} catch (Exception e) {
				throw new ProgressException(e);
			}
		}
		final Object[] result = new Object[2];
		final JDialog dlg = new JDialog(Ide.getMainWindow(), _title, true);
		final JButton cancel = new JButton("Cancel");
		cancel.setEnabled(_cancelable);
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel.setEnabled(false);
				doCancel();
			}
		});
		_label = new JLabel(_message);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(cancel);
		JPanel pnl = new JPanel(new BorderLayout(10, 10));
		pnl.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		pnl.add(_label, BorderLayout.CENTER);
		pnl.add(buttons, BorderLayout.SOUTH);
		dlg.setContentPane(pnl);
		dlg.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dlg.addWindowListener(new WindowAdapter() {
			// the work starts once the dialog is up, so its end always finds a dialog to close
			public void windowOpened(WindowEvent e) {
				new Thread(new Runnable() {
					public void run() {
						try {
							result[0] = doWork();
						} catch (Exception ex) {
							result[1] = ex;
						} finally {
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									dlg.dispose();
								}
							});
						}
					}
				}, _title).start();
			}

			public void windowClosing(WindowEvent e) {
				if (cancel.isEnabled())
					cancel.doClick();
			}
		});
		dlg.pack();
		dlg.setSize(Math.max(dlg.getWidth(), 300), dlg.getHeight());
		dlg.setLocationRelativeTo(dlg.getOwner());
		dlg.setVisible(true);
		_label = null;
		if (result[1] != null)
			throw new ProgressException((Exception) result[1]);
		return result[0];
	}
}
