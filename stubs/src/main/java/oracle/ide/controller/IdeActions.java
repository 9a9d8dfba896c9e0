/* Stand-in for the IDE host's standard actions (oracle.ide.controller.IdeActions): the Save action, which saves each
   dirty node of the current context's selection. */
package oracle.ide.controller;

import java.io.IOException;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.javatools.dialogs.MessageDialog;

/**
 * Made once and cached; its controller never updates the action and returns true for every Save
 * event, even when nothing was dirty.
 */
public class IdeActions {
	private static IdeAction _save;

	public static synchronized IdeAction getFileSaveAction() {
		if (_save == null) {
			_save = IdeAction.get(Ide.findOrCreateCmdID("FileSaveCommand"), "Save", null);
			_save.addController(new Controller() {
				public boolean update(IdeAction action, Context context) {
					return false;
				}

				public boolean handleEvent(IdeAction action, Context context) {
					for (Element e : context.getSelection()) {
						if (e instanceof Node && ((Node) e).isDirty()) {
							try {
								((Node) e).save();
								((Node) e).markDirty(false);
							} catch (IOException ex) {
								MessageDialog.error(Ide.getMainWindow(), ex.getMessage(), "Save", null);
							}
						}
					}
					return true;
				}
			});
		}
		return _save;
	}
}
