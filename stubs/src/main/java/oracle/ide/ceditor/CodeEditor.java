/* Stand-in for the IDE host's code editor view (oracle.ide.ceditor.CodeEditor): one per editor pane, made on first
   ask; the host puts the edited node into its context. */
package oracle.ide.ceditor;

import java.util.Map;
import java.util.WeakHashMap;

import oracle.ide.view.View;
import oracle.javatools.editor.BasicEditorPane;

public class CodeEditor extends View {
	private static final Map<BasicEditorPane, CodeEditor> EDITORS = new WeakHashMap<BasicEditorPane, CodeEditor>();

	public static synchronized CodeEditor getCodeEditor(BasicEditorPane pane) {
		CodeEditor editor = EDITORS.get(pane);
		if (editor == null) {
			editor = new CodeEditor();
			EDITORS.put(pane, editor);
		}
		return editor;
	}
}
