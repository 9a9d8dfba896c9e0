/* Stand-in for the IDE host's log page (oracle.ide.log.DefaultLogPage): keeps the logged text in a JTextArea; show
   and activate put it in a plain window when there is a display. */
package oracle.ide.log;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.ide.layout.ViewId;

public class DefaultLogPage {
	public static final int HIDE_FIX_SOURCE_MENU = 1;
	private final ViewId _id;
	private final JTextArea _text = new JTextArea(15, 80);
	private final JPanel _panel = new JPanel(new BorderLayout());
	private JFrame _frame;

	protected DefaultLogPage(ViewId id, Object icon, boolean closable, int flags) {
		_id = id;
		_text.setEditable(false);
		_panel.add(new JScrollPane(_text), BorderLayout.CENTER);
	}

	public void log(String text) {
		_text.append(text);
	}

	public void show() {
		if (GraphicsEnvironment.isHeadless())
			return;
		if (_frame == null) {
			_frame = new JFrame(_id.getTitle());
			_frame.add(_panel);
			_frame.pack();
		}
		_frame.setVisible(true);
	}

	public void activate() {
		if (_frame != null)
			_frame.toFront();
	}

	public void clearAll() {
		_text.setText("");
	}

	public void close() {
		if (_frame != null)
			_frame.setVisible(false);
	}
}
