/*
 * Callback contract that CommandRegistry uses around each script command: beginEvent, then
 * handleEvent, then endEvent, where a true result from handleEvent keeps later listeners from
 * handling the command.
 */
package oracle.dbtools.raptor.scriptrunner;

import java.sql.Connection;

public abstract class CommandListener {
    
    abstract public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd);
    abstract public void beginEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd);
    abstract public void endEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd);
    
}
