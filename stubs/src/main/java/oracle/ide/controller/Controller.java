/* Stand-in for the IDE host's command controller (oracle.ide.controller.Controller): update sets an action's state,
   handleEvent carries it out; each returns true when it dealt with the command. */
package oracle.ide.controller;

import oracle.ide.Context;

public interface Controller {
	boolean update(IdeAction action, Context context);

	boolean handleEvent(IdeAction action, Context context);
}
