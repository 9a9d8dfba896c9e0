/*
 * Editor plugin that fills a code editor's toolbar with PL/SQL buttons when installed on an editor
 * pane. The buttons are local actions whose command ids match those PLSQLController handles. The
 * type of the database object behind the editor's node decides which buttons appear. Run and debug
 * are left out for triggers and types, and nothing is added when the type is null.
 */
package oracle.dbtools.raptor.plsql;

import java.beans.PropertyChangeEvent;

import javax.swing.Action;
import javax.swing.Icon;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.controls.RaptorDnD;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.Translate;
import oracle.ide.Ide;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.Toolbar;
import oracle.ide.view.View;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;
import oracle.jdeveloper.compiler.CompArb;
import oracle.jdeveloper.compiler.JCompiler;
import oracle.jdevimpl.runner.debug.DbgArb;
import oracle.jdevimpl.runner.run.RunArb;

public class PLSQLEditorToolbar implements EditorPlugin 
{

  public PLSQLEditorToolbar()
  {
    super();
  }

  public void propertyChange(PropertyChangeEvent propertyChangeEvent)
  {
  }

  public void install(BasicEditorPane editorPane)
  {
    CodeEditor parent =  CodeEditor.getCodeEditor(editorPane);
    Toolbar toolbar = parent.getToolbar();
    // The drag-and-drop helper is built on the pane and no reference is kept here.
    new RaptorDnD(editorPane);
    DBObject dbObject = new DBObject(parent.getContext().getNode());
    String type = dbObject.getObjectType();
    if (type != null)
    { 
        if (!"TRIGGER".equals(type) && !"TYPE".equals(type))
        {
           // Run and Debug start enabled only when a schema object resolves for the node;
           // PLSQLController.update can later change this from the node's validity.
           boolean enabled = dbObject.getSchemaObject() != null;
           toolbar.add(createLocalAction(parent, RunArb.getIcon(3), Translate.translate("Run"), Ide.findOrCreateCmdID("RunSelectionCommand"),enabled));
           toolbar.add(createLocalAction(parent, DbgArb.getIcon(5), Translate.translate("Debug"), Ide.findOrCreateCmdID("DebugSelectionCommand"),enabled));
           toolbar.addSeparator(); 
        }
           toolbar.add(createLocalAction(parent, CompArb.getIcon(19), Translate.translate("Compile"), JCompiler.MAKE_SELECTED_CMD_ID, true));
           toolbar.add(createLocalAction(parent, CompileArb.getIcon(1), 
             StringUtils.stripMnemonic(CompileArb.getString(0)),
             PLSQLController.COMPILE_DEBUG_COMMAND, true));
           // Refreshes the toolbar so each new action's enabled state is asked of its controllers
           // right away.
           View.updateToolbarActions(toolbar);
    }
  }

  public void deinstall(BasicEditorPane editorPane)
  {
  }

  /**
   * Builds a local action bound to the given view, which is what makes isLocalAction true in
   * PLSQLController.update.
   */
  private IdeAction createLocalAction(View view, Icon icon, String tooltip,
        int cmd, boolean enabled) {
        IdeAction action = IdeAction.newLocalAction(cmd, view);
        action.putValue(Action.SMALL_ICON, icon);
        action.putValue(Action.SHORT_DESCRIPTION, tooltip);
        action.setEnabled(enabled);
        return action;
    }
}
