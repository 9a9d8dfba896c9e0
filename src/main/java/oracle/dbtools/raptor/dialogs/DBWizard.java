package oracle.dbtools.raptor.dialogs;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.wizard.Wizard;

/**
 * A gallery wizard that creates a database object of its type on the connection of the context: its
 * dialog asks for the object's name and the rest of the CREATE statement, runs it, and stays open
 * with the server's error until the statement succeeds or the user cancels.
 */
public abstract class DBWizard extends Wizard {
  /** The kind of object the wizard creates, as it is written after CREATE. */
  public abstract String getDBObjectType();

  /** Only where the context belongs to a connection. */
  public boolean isAvailable(Context context) {
    return new DBObject(context.getNode()).getConnectionName() != null;
  }

  public boolean invoke(Context context) {
    final String connName = new DBObject(context.getNode()).getConnectionName();
    final JTextField name = new JTextField(30);
    final JTextArea rest = new JTextArea(12, 60);
    JPanel panel = new JPanel(new BorderLayout(6, 6));
    JPanel head = new JPanel(new BorderLayout(6, 6));
    head.add(new JLabel("CREATE " + getDBObjectType()), BorderLayout.WEST);
    head.add(name);
    panel.add(head, BorderLayout.NORTH);
    panel.add(new JScrollPane(rest));
    final JOptionPane pane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION, getIcon());
    final JDialog dlg = new JDialog(Ide.getMainWindow(), getLongLabel(), true);
    // This is an array so that the listener can set the result that invoke returns once the modal
    // dialog has closed.
    final boolean[] created = { false };
    pane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e) {
        // Resetting the value after an error fires this listener once more with
        // UNINITIALIZED_VALUE, and that event must be ignored.
        if (pane.getValue() == JOptionPane.UNINITIALIZED_VALUE)
          return;
        if (Integer.valueOf(JOptionPane.OK_OPTION).equals(pane.getValue()))
          try {
            createObject(connName, name.getText(), rest.getText());
            created[0] = true;
          } catch (Exception ex) {
            // The error is shown and the dialog stays open for another try.
            JOptionPane.showMessageDialog(dlg, ex.getMessage(), getLongLabel(), JOptionPane.ERROR_MESSAGE);
            // Without this reset the value would stay OK_OPTION, and a second press of OK would
            // fire no change, so the retry would never run.
            pane.setValue(JOptionPane.UNINITIALIZED_VALUE);
            return;
          }
        // Both Cancel and a successful create end here.
        dlg.dispose();
      }
    });
    dlg.setContentPane(pane);
    dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    dlg.pack();
    dlg.setLocationRelativeTo(dlg.getOwner());
    // The dialog is modal, so this blocks until it is disposed, and created[0] is final when it is
    // read.
    dlg.setVisible(true);
    return created[0];
  }

  /** Runs CREATE <type> <name> <rest> on the connection. */
  public void createObject(String connName, String name, String rest) throws SQLException {
    // The statement is closed in finally even when execute fails. The connection is not closed
    // here.
    Statement st = Connections.getInstance().getConnection(connName).createStatement();
    try {
      // Only the name is trimmed. For example, type TABLE, name " T1 " and rest "(a number)" give
      // CREATE TABLE T1 (a number).
      st.execute("CREATE " + getDBObjectType() + " " + name.trim() + " " + rest);
    } finally {
      st.close();
    }
  }
}
