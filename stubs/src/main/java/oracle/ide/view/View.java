/* Stand-in for the IDE host's view (oracle.ide.view.View): a toolbar and the view's context. */
package oracle.ide.view;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.Action;

import oracle.ide.Context;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.Toolbar;

public class View {
	private final Toolbar _toolbar = new Toolbar();
	private final Context _context = new Context();

	public View() {
		_context.setView(this);
	}

	public Toolbar getToolbar() {
		return _toolbar;
	}

	public Context getContext() {
		return _context;
	}

	/** Asks the controllers of each action on the toolbar to update it. */
	public static void updateToolbarActions(Toolbar toolbar) {
		for (Component c : toolbar.getComponents()) {
			Action a = c instanceof AbstractButton ? ((AbstractButton) c).getAction() : null;
			if (a instanceof IdeAction)
				((IdeAction) a).update();
		}
	}
}
