/* Stand-in for the IDE host's editor opener (oracle.ide.editor.EditorUtil): shows the node's file in a plain text
   window (nothing without a display). */
package oracle.ide.editor;

import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.ide.model.Node;
import oracle.ide.net.URLFileSystem;

public class EditorUtil {
	public static void openDefaultEditorInFrame(Node node) {
		if (GraphicsEnvironment.isHeadless())
			return;
		JTextArea text = new JTextArea(25, 80);
		try {
			Reader r = new InputStreamReader(node.getURL().openStream(), StandardCharsets.UTF_8);
			try {
				text.read(r, null);
			} finally {
				r.close();
			}
		} catch (IOException e) {
			text.setText(e.toString());
		}
		JFrame frame = new JFrame(URLFileSystem.getFileName(node.getURL()));
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.add(new JScrollPane(text));
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}
}
