/*
 * Compiles PL/SQL from the editor through the IDE save action, and decides when the compile,
 * compile-with-debug, run and debug commands are enabled. There is one shared instance, and its
 * constructor registers it as a controller on all four commands. update claims run and debug only
 * for local actions in a code editor, and always enables the two compile commands. handleEvent
 * handles only the compile commands: it marks the selection dirty and sets the PL/SQL debug-info
 * option for just that save. It then restores the option and refreshes the view's toolbar.
 */
package oracle.dbtools.raptor.plsql;

import java.awt.event.ActionEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import oracle.bali.share.nls.StringUtils;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.config.IdeSettings;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.IdeActions;
import oracle.ide.controller.MenuManager;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.view.View;
import oracle.jdeveloper.cm.dt.ConnectionArb;
import oracle.jdeveloper.cm.dt.browser.jdbc.PlSqlBaseNode;
import oracle.jdeveloper.compiler.CompArb;
import oracle.jdeveloper.compiler.JCompiler;
import oracle.jdevimpl.cm.dt.config.ConnectionOptions;

public class PLSQLController implements Controller {
    /**
     * Guards the lazy creation in getInstance, so concurrent callers share one instance and
     * createActions registers this controller only once.
     */
    private static final Object LOCK = new Object();

    private static PLSQLController _controller;

    /**
     * Private, so instances come only from getInstance.
     */
    private PLSQLController() {
        createActions();
    }

    public static PLSQLController getInstance() {
        synchronized (LOCK) {
            if (_controller == null) {
                _controller = new PLSQLController();
            }
            return _controller;
        }
    }
    /**
     * The id is found or created by name, and it is public and static so PLSQLEditorToolbar can
     * build local actions with the same id.
     */
    public static final int COMPILE_DEBUG_COMMAND = Ide.findOrCreateCmdID("oracle.dbdev.compilemenu.CompileAddin.COMPILE_DEBUG");   //NOI18N

    public JMenuItem compileMenu;

    public JMenuItem compileDebugMenu = null;

    public  IdeAction actionCompileDebug;

    /**
     * These ids are looked up by the same names the editor toolbar uses, so update can match its
     * run and debug buttons.
     */
    private int cmdRun = Ide.findOrCreateCmdID("RunSelectionCommand");

    private int cmdDebug = Ide.findOrCreateCmdID("DebugSelectionCommand");

    /**
     * Registers this controller on four commands; the Run menu is used only to take its text as
     * the category label of the compile action.
     */
    private void createActions() {
        JMenu runMenu = MenuManager.getJMenu("Run");
        IdeAction action = IdeAction.get(JCompiler.MAKE_SELECTED_CMD_ID,
                                    null,
                                    ConnectionArb.getString(304),
                                    runMenu.getText(), // category
                                    null, // long label
                                    CompArb.getInstance(),
                                    6, null, true );
        action.addController(this);

        actionCompileDebug  = IdeAction.get(COMPILE_DEBUG_COMMAND,
            StringUtils.stripMnemonic(CompileArb.getString(0)),
            new Integer(StringUtils.getMnemonicKeyCode(CompileArb.getString(0))));
        actionCompileDebug.addController(this);

        IdeAction.addController(cmdRun, this);
        IdeAction.addController(cmdDebug, this);
    }

    /**
     * Returning true claims the decision for this controller. For run and debug, the enabled state
     * follows the node's validity only when the node is a PlSqlBaseNode; other nodes are claimed
     * but left unchanged.
     */
    public boolean update(IdeAction action, Context context){
        int cmdId = action.getCommandId();
        if ((cmdId == cmdRun) || (cmdId == cmdDebug)){
            if (action.isLocalAction()){
                if (context.getView() instanceof oracle.ide.ceditor.CodeEditor){
                    if(context.getNode() instanceof PlSqlBaseNode) {
                        action.setEnabled(((PlSqlBaseNode) context.getNode()).isValid());
                    }
                    return true;
                }
            }
        }
        else if ((cmdId == JCompiler.MAKE_SELECTED_CMD_ID) || (cmdId == COMPILE_DEBUG_COMMAND)){
            action.setEnabled(true);
            return true;
        }
        return false;

    }
    /**
     * Handles actions related to an element.
     */
    public boolean handleEvent(IdeAction action, Context context) {
        int cmdId = action.getCommandId();
        // Run and debug are declined here, so other controllers carry them out.
        if ((cmdId != JCompiler.MAKE_SELECTED_CMD_ID) && (cmdId != COMPILE_DEBUG_COMMAND)){
            return false;   
        }
        Element[] selection = context.getSelection();
        for (int i = 0; i < selection.length; i++) {
            // Each selected element is cast to Node, so a selection holding a non-Node element
            // throws ClassCastException.
            Node node = (Node) selection[i];
            node.markDirty(true);
        }
        IdeSettings settings = Ide.getSettings();
        ConnectionOptions opts = (ConnectionOptions) settings.getData("ConnectionOptions");
        // Keeps the user's setting so it can be put back once the save has run.
        boolean oldDebug = opts.isGeneratePlSqlDebugInfo();
        // Plain compile sets the flag to false even if the user's setting is true, so only
        // compile-with-debug produces debug info.
        opts.setGeneratePlSqlDebugInfo((cmdId == COMPILE_DEBUG_COMMAND)); 

        IdeAction fileSaveAction = IdeActions.getFileSaveAction();
        // The save action is enabled first so it acts even if it was disabled for the current
        // context.
        fileSaveAction.setEnabled(true);
        fileSaveAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));

        // Restores the user's option so the per-command flag does not carry over into later saves.
        opts.setGeneratePlSqlDebugInfo(oldDebug);

        // refresh the toolbar so the compile icons reflect the handled command
        if (context.getView() != null) {
            View.updateToolbarActions(context.getView().getToolbar());
        }
        return true;
    }

}
