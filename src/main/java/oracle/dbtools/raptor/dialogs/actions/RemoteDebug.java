/*
 * Starts a PL/SQL remote debugging session for the current database object's connection, with the
 * debugger waiting for a JPDA connection. launch first checks that the connection can be opened,
 * registers the PL/SQL starter factory with the runner once, and then builds a throwaway project
 * file beside the default project. A DebuggingProcess is set up on that project with remote
 * debugging turned on and the connection name, then started, and the project is saved after the
 * start.
 */
package oracle.dbtools.raptor.dialogs.actions;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.model.Project;
import oracle.ide.runner.Runner;
import oracle.javatools.data.HashStructure;
import oracle.javatools.dialogs.MessageDialog;
import oracle.jdeveloper.cm.dt.DatabaseConnectionNode;
import oracle.jdeveloper.runner.RunConfiguration;
import oracle.jdeveloper.runner.RunConfigurations;
import oracle.jdevimpl.cm.dt.runner.PlSqlStarterFactory;
import oracle.jdevimpl.runner.debug.DebugConfiguration;
import oracle.jdevimpl.runner.debug.DebuggingProcess;

/**
 * Starts a remote PL/SQL debugging session that listens for JPDA connections.
 */
public class RemoteDebug extends AbstractMenuAction
{
  public RemoteDebug()
  {
  }

  @Override
  public void launch() {
      try {
          // Any exception while opening the connection shows an error dialog and ends launch
          // before the runner or project is touched.
          getDBObject().getDatabase().getConnection();
      } catch (Exception exc) {
          MessageDialog.error(Ide.getMainWindow(), "Could not connect", "Connection Error", null);
          return;
      }
      // The flag is static, so the factory is registered at most once for all instances in the IDE
      // session, not once per action.
      if (!init) {
        Runner.getRunner().registerStarterFactory(DatabaseConnectionNode.class, new PlSqlStarterFactory());
        init = true;
      }
      
      URL debugProject = null;
      // the debug project lives next to the default project
      try {
          String baseProject = Ide.getDefaultProject().getURL().toString();
        // Keeps everything up to the last slash of the default project URL, so
        // "file:/w/Default.jpr" becomes "file:/w/RemoteDebug.jpr".
        debugProject = new URL(baseProject.substring(0, baseProject.lastIndexOf("/")) + "/RemoteDebug.jpr");
      } catch (MalformedURLException mue) {
          mue.printStackTrace();
      }
      Project activeProject = new Project(); 
       activeProject.setURL(debugProject);

      HashStructure hash = HashStructure.newInstance();
      hash.putString("remoteProtocol", "jpdaListen");
      Context context = Context.newIdeContext(activeProject);
      context.setWorkspace(Ide.getActiveWorkspace());
      context.setProject(activeProject);
      DebuggingProcess jrunProcess = new DebuggingProcess(context);
      RunConfiguration run = jrunProcess.getRunConfiguration();
      HashStructure customProjectProperties = activeProject.getUserPropertiesOnly();
      customProjectProperties.getOrCreateHashStructure(RunConfigurations.DATA_KEY);
      jrunProcess.setLabelOverride("Remote Debug session");


      run.getProperties().putHashStructure(DebugConfiguration.class.getName(), hash);
      run.setRemoteDebuggingProfiling(true);
      run.setConnectionName(getDBObject().getDatabase().getConnectionName());
      run.setRunActiveFile(false);
      run.getProperties().putBoolean("remoteDebuggingProfiling", true);

      
      // The process starts before the project is saved, and an IOException from the save is
      // ignored, so a failed save does not stop the session.
      jrunProcess.start();
      try {
        activeProject.save();
      } catch (IOException ioe) {}
  }

  private static boolean init  = false; 

  @Override
  public void setArgs(String args) {
      // not used
  }
}
