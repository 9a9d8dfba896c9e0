/*
 * Creates a new SQL file through a modal dialog instead of running the wrapped builder wizard,
 * which only supplies the label, tooltip and icon. invoke fills a file panel with a unique
 * Untitled name in the user directory. A vetoable listener then waits for a closed change with
 * value true. When it comes, the listener finds or creates the SQL node, empties any buffer text,
 * creates the file on disk if it is missing, records it in file history and opens an editor. Any
 * failure in those steps is shown over the dialog and vetoes the close.
 */
package oracle.dbtools.raptor.dialogs.file;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.IOException;
import java.net.URL;

import javax.swing.Icon;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.dialogs.CreateDialogArb;
import oracle.dbtools.util.Resource;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.cmd.FileOpenHistory;
import oracle.ide.component.NewFilePanel;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.editor.EditorUtil;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.UpdateMessage;
import oracle.ide.net.DefaultNameGenerator;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.IdeUtil;
import oracle.ide.wizard.Wizard;
import oracle.javatools.buffer.TextBuffer;
import oracle.jdeveloper.dialogs.JDevDialogHeader;
import oracle.jdevimpl.cm.dt.sqlplus.SqlFileBuilder;
import oracle.jdevimpl.cm.dt.sqlplus.SqlNode;

public class NewSqlFile extends Wizard 
{

  private Wizard _base;
  
  public NewSqlFile()
  {
    // Only the builder's short label, tooltip and icon are used; its invoke is never called here.
    _base = new SqlFileBuilder();
  }

  @Override
  public String getShortLabel()
  {
    return _base.getShortLabel();
  }

  public boolean invoke(Context context)
  {
    final NewFilePanel pan = new NewFilePanel();
    pan.setFileExtension("sql");
    pan.setFileType(CreateDialogArb.getString(581));
    pan.setSupportsAutoFill(false);
    pan.setCanOverwriteOpenNodes(true);
    pan.setEnforceFileExtension(false);
    
    // The user directory is both where the panel starts and where the default name is checked for
    // clashes.
    URL dir = URLFactory.newDirURL(Resource.raptorUser);
    pan.setDirectoryURL(dir);
    // The generated name is one not already taken in dir, so the suggested file does not collide
    // with an existing file there.
    URL defName = URLFactory.newUniqueURL(dir, new DefaultNameGenerator("Untitled", "sql", -1));
    pan.setFileName(URLFileSystem.getFileName(defName));
    Frame f = Ide.getMainWindow();
    int btnMask = 7;
    final JEWTDialog dlg = new JEWTDialog(f, getShortLabel(), btnMask);
    dlg.setContent(pan);
    dlg.setTitle(CreateDialogArb.getString(580));
    JDevDialogHeader header = new JDevDialogHeader();
    header.setHeaderImage(null);
    header.setHeaderTitle(getShortLabel());
    header.setHeaderDescription(CreateDialogArb.getString(582));
    dlg.setDialogHeader(header);
    // The listener runs inside the dialog's close attempt, so throwing PropertyVetoException stops
    // that close from completing.
    dlg.addVetoableChangeListener(new VetoableChangeListener()
    {
      public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException
      {
        String propName = evt.getPropertyName();
        Object newValue = evt.getNewValue();
        if (propName.equals("closed") && Boolean.TRUE.equals(newValue))
        {
          try
          {
            URL url = pan.getFileURL();
            SqlNode node = null;
            try
            {
              // Node lookup failures are rewrapped as TraversalException so the single handler
              // below can report them.
              node = (SqlNode)NodeFactory.findOrCreate(SqlNode.class, url);
            }
            catch (Exception ex)
            {
              throw new TraversalException(ex.getLocalizedMessage());
            }
            TextBuffer textBuffer = null;
            try
            {
              // An existing file or open node with this name is emptied, so the new file always
              // starts blank; structure listeners are told only when text was actually removed.
              textBuffer = node.acquireTextBuffer();
              int textBufferLength = textBuffer.getLength();
              if (textBufferLength > 0)
              {
                textBuffer.remove(0, textBufferLength);
                UpdateMessage.fireStructureChanged(node);
              }
            }
            finally
            {
              // Release runs only when acquire returned a buffer, keeping acquire and release
              // paired even if remove throws.
              if (textBuffer != null)
                node.releaseTextBuffer();
            }
            // Opening and immediately closing an output stream creates an empty file when none
            // exists yet.
            if (!URLFileSystem.exists(url))
            try
            {
              URLFileSystem.openOutputStream(url).close();
            }
            catch (IOException e)
            {
              throw new TraversalException(e.getLocalizedMessage());
            }
            // A final copy is needed because node is reassigned above and the anonymous Runnable
            // can only capture a final reference.
            final SqlNode sn = node;
            FileOpenHistory.getInstance().updateFileHistory(url);
            // The editor is opened after the next repaint rather than directly inside the close
            // listener.
            IdeUtil.invokeAfterRepaint(new Runnable()
            {
              public void run()
              {
                EditorUtil.openDefaultEditorInFrame(sn);
              }
            });
          }
          catch (TraversalException ex)
          {
            ex.showMessageDialog(dlg);
            throw new PropertyVetoException("panel", evt);
          }
        }
      }
    });
    // The launcher's result for the dialog is the wizard's result.
    return WizardLauncher.runDialog(dlg);
  }

  public boolean isAvailable(Context context)
  {
    return true;
  }

  @Override
  public String getToolTipText()
  {
    return _base.getToolTipText();
  }

  public String getLongLabel()
  {
    return CreateDialogArb.getString(583);
  }

  @Override
  public Icon getIcon()
  {
    return _base.getIcon();
  }
}
