/* Stand-in for the IDE host's background task (oracle.ide.util.SwingWorker): construct() on its own thread, then
   finished() on the event thread (directly after it without a display); get() waits for construct's result. */
package oracle.ide.util;

import java.awt.GraphicsEnvironment;
import java.util.concurrent.CountDownLatch;

import javax.swing.SwingUtilities;

public abstract class SwingWorker {
	private final CountDownLatch _done = new CountDownLatch(1);
	private Object _value;

	public abstract Object construct();

	public void finished() {
	}

	public Object get() {
		try {
			_done.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
		return _value;
	}

	public void start() {
		new Thread(new Runnable() {
			public void run() {
				try {
					_value = construct();
				} finally {
					_done.countDown();
					if (GraphicsEnvironment.isHeadless())
						finished();
					else
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								finished();
							}
						});
				}
			}
		}, "SwingWorker").start();
	}
}
