/*
 * Each command the IDE sends is mapped to its ObjectAction through the shared
 * XMLBasedObjectAction, and the action then works on the node of the context. Prompts are asked
 * first, because the confirmation query binds their values. Cancelling either dialog ends the
 * command without running anything.
 */
package oracle.dbtools.raptor.dialogs.actions;

import java.awt.GridLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.dbtools.raptor.explorer.dt.IViewerNode;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.model.Node;
import oracle.ide.model.UpdateMessage;

/**
 * Runs the object action chosen from a menu on the context's object: asks its prompts and its
 * confirmation, runs it (ObjectAction.run) and reports the result or the error.
 */
public class ObjectActionController implements Controller {
    private final XMLBasedObjectAction _actions;

    public ObjectActionController(XMLBasedObjectAction actions) {
        _actions = actions;
    }

    public boolean update(IdeAction action, Context context) {
        return false;
    }

    public boolean handleEvent(IdeAction action, Context context) {
        // A null item means the command is not one of the object actions, so false reports it as
        // not handled here.
        ObjectAction item = _actions.findCurrentAction(action);
        if (item == null)
            return false;
        // A viewer node stands for its database node, so the action works on the object that node
        // shows.
        Node node = context.getNode() instanceof IViewerNode ? ((IViewerNode) context.getNode()).getDatabaseNode() : context.getNode();
        DBObject dbObject = new DBObject(node);
        try {
            String[] values = ask(item);
            String confirm = values == null ? null : item.getConfirmation(dbObject, values);
            // Cancelled prompts (null values) or any answer but Yes stop here, still returning
            // true because the command was handled.
            if (values == null || confirm != null && JOptionPane.showConfirmDialog(Ide.getMainWindow(), confirm,
                    item.getConfirmTitle(), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
                return true;
            String result = item.run(dbObject, values);
            if (result != null)
                JOptionPane.showMessageDialog(Ide.getMainWindow(), result, item.getTitle(), JOptionPane.INFORMATION_MESSAGE);
            // The navigator is refreshed only after a run that threw nothing, since an exception
            // jumps past this step.
            if (item.isReload())
                UpdateMessage.fireStructureChanged(node);
        } catch (Exception e) {
            // Errors from the confirmation query, the launched class or the statement all end
            // here, titled with the item's title.
            JOptionPane.showMessageDialog(Ide.getMainWindow(), e.getMessage(), item.getTitle(), JOptionPane.ERROR_MESSAGE);
        }
        return true;
    }

    /** The values given for the item's prompts (each starts at its default), or null when cancelled. */
    private String[] ask(ObjectAction item) {
        List<String[]> prompts = item.getPrompts();
        JTextField[] fields = new JTextField[prompts.size()];
        // Zero rows lets the grid grow, with one label and field per prompt, each field holding
        // the prompt's default.
        JPanel panel = new JPanel(new GridLayout(0, 2, 6, 6));
        for (int i = 0; i < fields.length; i++) {
            fields[i] = new JTextField(prompts.get(i)[2], 15);
            panel.add(new JLabel(prompts.get(i)[0]));
            panel.add(fields[i]);
        }
        // With no prompts no dialog opens and an empty array is returned, so the item runs
        // straight away.
        if (fields.length > 0 && JOptionPane.showConfirmDialog(Ide.getMainWindow(), panel, item.getTitle(),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
            return null;
        String[] values = new String[fields.length];
        for (int i = 0; i < values.length; i++)
            values[i] = fields[i].getText();
        return values;
    }
}
