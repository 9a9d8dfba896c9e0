/* Stand-in for the IDE host's busy cursor (oracle.ide.controls.WaitCursor): after the delay, the wait cursor on the
   windows shown; nothing without a display. */
package oracle.ide.controls;

import java.awt.Cursor;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Each show replaces the pending one-shot timer, so only the latest delay counts; hide cancels it
 * and restores the default cursor.
 */
public class WaitCursor {
	private Timer _timer;

	public synchronized void show(int delay) {
		if (GraphicsEnvironment.isHeadless())
			return;
		if (_timer != null)
			_timer.stop();
		_timer = new Timer(delay, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			}
		});
		_timer.setRepeats(false);
		_timer.start();
	}

	public synchronized void hide() {
		if (GraphicsEnvironment.isHeadless())
			return;
		if (_timer != null)
			_timer.stop();
		_timer = null;
		setCursor(Cursor.getDefaultCursor());
	}

	private static void setCursor(Cursor cursor) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				for (Window w : Window.getWindows()) {
					if (w.isShowing())
						w.setCursor(cursor);
				}
			}
		});
	}
}
