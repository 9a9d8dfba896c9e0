/* Stand-in for the IDE host's command action (oracle.ide.controller.IdeAction): a javax.swing.Action for a command id.
   One shared action per id; local actions belong to one view. The controllers registered for the id are asked, in
   order, to update the action and to handle it (the first that returns true ends the round). */
package oracle.ide.controller;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.view.View;
import oracle.jdeveloper.compiler.CompArb;

public class IdeAction extends AbstractAction {
	private static final Map<Integer, IdeAction> ACTIONS = new HashMap<Integer, IdeAction>();
	private static final Map<Integer, List<Controller>> CONTROLLERS = new HashMap<Integer, List<Controller>>();
	private final int _cmdId;
	private final View _view;

	protected IdeAction(int cmdId, String name, View view) {
		super(name);
		_cmdId = cmdId;
		_view = view;
	}

	/** The shared action of the id, made with this name and mnemonic when it does not exist yet. */
	public static synchronized IdeAction get(int cmdId, String name, Integer mnemonic) {
		IdeAction a = ACTIONS.get(cmdId);
		if (a == null) {
			a = new IdeAction(cmdId, name, null);
			if (mnemonic != null)
				a.putValue(MNEMONIC_KEY, mnemonic);
			ACTIONS.put(cmdId, a);
		}
		return a;
	}

	public static IdeAction get(int cmdId, Object cmdClass, String name, String category, Object longLabel,
			CompArb arb, int iconKey, Object data, boolean enabled) {
		return get(cmdId, cmdClass, name, category, longLabel, CompArb.getIcon(iconKey), data, enabled);
	}

	public static synchronized IdeAction get(int cmdId, Object cmdClass, String name, Object category,
			Object longLabel, Icon icon, Object data, boolean enabled) {
		if (ACTIONS.containsKey(cmdId))
			return ACTIONS.get(cmdId);
		IdeAction a = get(cmdId, name, null);
		a.putValue(SMALL_ICON, icon);
		a.setEnabled(enabled);
		return a;
	}

	/** A new action of the id that belongs to the view: it works on the view's context. */
	public static synchronized IdeAction newLocalAction(int cmdId, View view) {
		IdeAction shared = ACTIONS.get(cmdId);
		return new IdeAction(cmdId, shared != null ? (String) shared.getValue(NAME) : null, view);
	}

	public static void addController(int cmdId, Controller controller) {
		List<Controller> list = controllers(cmdId);
		if (!list.contains(controller))
			list.add(controller);
	}

	public void addController(Controller controller) {
		addController(_cmdId, controller);
	}

	public int getCommandId() {
		return _cmdId;
	}

	public boolean isLocalAction() {
		return _view != null;
	}

	/** Asks the id's controllers to update this action; true when one did. */
	public boolean update() {
		Context context = context();
		for (Controller c : controllers(_cmdId)) {
			if (c.update(this, context))
				return true;
		}
		return false;
	}

	/** Hands the event to the id's controllers. A local action makes its view's context the current one. */
	public void actionPerformed(ActionEvent e) {
		Context context = context();
		if (_view != null)
			Ide.setContext(context);
		context.setEvent(e);
		for (Controller c : controllers(_cmdId)) {
			if (c.handleEvent(this, context))
				return;
		}
	}

	private Context context() {
		return _view != null ? _view.getContext() : Ide.getContext();
	}

	private static synchronized List<Controller> controllers(int cmdId) {
		List<Controller> list = CONTROLLERS.get(cmdId);
		if (list == null) {
			list = new CopyOnWriteArrayList<Controller>();
			CONTROLLERS.put(cmdId, list);
		}
		return list;
	}
}
