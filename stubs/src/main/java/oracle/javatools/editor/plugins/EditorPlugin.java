/* Stand-in for the IDE host's editor plugin interface (oracle.javatools.editor.plugins.EditorPlugin): the host
   calls install when an editor pane opens and deinstall when it closes. */
package oracle.javatools.editor.plugins;

import java.beans.PropertyChangeListener;

import oracle.javatools.editor.BasicEditorPane;

public interface EditorPlugin extends PropertyChangeListener {
	void install(BasicEditorPane editorPane);

	void deinstall(BasicEditorPane editorPane);
}
