package oracle.dbtools.raptor.controls;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;
import javax.swing.text.JTextComponent;

import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.model.Node;
import oracle.javatools.editor.BasicEditorPane;

/**
 * Lets database objects be dropped on an editor: a dropped navigator node (NODE_FLAVOR) is inserted
 * at the drop point as its object's name. Everything else (text, copy and paste) is left to the
 * editor's own transfer handler (copy, cut and paste, text dropped on it).
 */
public class RaptorDnD extends TransferHandler {
	/** A navigator node dragged within this program. */
	public static final DataFlavor NODE_FLAVOR = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=" + Node.class.getName(), "Node");
	private final BasicEditorPane _pane;
	private final TransferHandler _text;

	public RaptorDnD(BasicEditorPane pane) {
		_pane = pane;
		// The editor's own handler is taken before it is replaced; read afterwards, it would be
		// this object.
		_text = pane.getTransferHandler();
		pane.setTransferHandler(this);
	}

	public boolean canImport(TransferSupport support) {
		// Nodes are always accepted; anything else only when the editor's handler accepts it.
		return support.isDataFlavorSupported(NODE_FLAVOR) || _text.canImport(support);
	}

	public boolean importData(TransferSupport support) {
		if (!support.isDataFlavorSupported(NODE_FLAVOR))
			return _text.importData(support);
		try {
			String name = new DBObject((Node) support.getTransferable().getTransferData(NODE_FLAVOR)).getName();
			// A drop inserts at the drop point; a paste inserts at the caret.
			int at = support.isDrop() ? ((JTextComponent.DropLocation) support.getDropLocation()).getIndex() : _pane.getCaretPosition();
			_pane.getDocument().insertString(at, name, null);
			return name != null;
		} catch (Exception e) {
			// Any failure, including unreadable data or a bad position, reports the transfer as
			// not imported.
			return false;
		}
	}

	/** Selected text is dragged out of the editor as a copy. */
	public int getSourceActions(JComponent c) {
		// Copy only, so dragging text out never removes it from the editor.
		return COPY;
	}

	protected Transferable createTransferable(JComponent c) {
		String s = _pane.getSelectedText();
		// With no selection there is nothing to drag.
		return s == null ? null : new StringSelection(s);
	}

	public void exportToClipboard(JComponent c, Clipboard clip, int action) {
		// Copy and cut go to the editor's own handler, so a cut still removes the text.
		_text.exportToClipboard(c, clip, action);
	}
}
