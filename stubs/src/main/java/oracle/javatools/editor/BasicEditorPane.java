/* Stand-in for the IDE host's code editor pane (oracle.javatools.editor.BasicEditorPane). */
package oracle.javatools.editor;

import javax.swing.JEditorPane;

public class BasicEditorPane extends JEditorPane {
}
