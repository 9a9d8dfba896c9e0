/*
 * Static, process-wide registry of command listeners, grouped under a type key. Key "0" holds
 * listeners for every command, and the other keys are matched against the command's statement
 * class. Each fire method first puts the current output component into the runner context. It then
 * calls the listeners under "0", followed by those for the command's statement class, each in
 * order of registration. The map and the component are shared static state with no locking.
 */
package oracle.dbtools.raptor.scriptrunner;

import java.awt.Component;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;

public class CommandRegistry {
    
    /**
     * Lists keep registration order; the same listener added twice is called twice.
     */
    private static HashMap<String, ArrayList<CommandListener>> _listeners = new HashMap<String, ArrayList<CommandListener>>();
    /**
     * Null until setOutputComponenet is called; it is published into the context on every fire.
     */
    private static Component _comp;
    
    public static final String ACTIVE_OUTPUT_COMPONENT = "ACTIVE_OUTPUT_COMPONENT";
    
    
    
    public static void addListener(CommandListener listener) {
        addListener(listener, "0");
    }
    public static void addListener(CommandListener listener, String type) {
        if(_listeners.get(type) == null) {
            _listeners.put(type,  new ArrayList<CommandListener>());
        }
        _listeners.get(type).add(listener);
    }
    
    /**
     * Stops asking once a listener returns true, and listeners under "0" go first. For example, if
     * the first general listener returns false and the second returns true, no class-specific
     * handleEvent runs and the result is true.
     */
    public  static boolean fireListeners(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd){
        boolean ret = false;
        ctx.putProperty(ACTIVE_OUTPUT_COMPONENT,_comp);
        if(_listeners.get("0") != null) {
            for(CommandListener lis:_listeners.get("0")){
                if(!ret) {
                    ret = lis.handleEvent(conn, ctx, cmd);
                }
            }
        }
        if(_listeners.get(cmd.getStmtClass()) != null) {
            for(CommandListener lis:_listeners.get(cmd.getStmtClass())){
                if(!ret) {
                    ret = lis.handleEvent(conn, ctx, cmd);
                }
            }
        }
        return ret;
    }
    
    public static void setOutputComponenet(Component comp) {
        _comp = comp;
    }
    
    /**
     * Unlike fireListeners, every listener gets beginEvent whatever the others do.
     */
    public  static void fireBeginListeners(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd){
        boolean ret = false;
        ctx.putProperty(ACTIVE_OUTPUT_COMPONENT,_comp);
        if(_listeners.get("0") != null) {
            for(CommandListener lis:_listeners.get("0")){
                lis.beginEvent(conn, ctx, cmd);
            }
        }
        if(_listeners.get(cmd.getStmtClass()) != null) {
            for(CommandListener lis:_listeners.get(cmd.getStmtClass())){
                lis.beginEvent(conn, ctx, cmd);
            }
        }

    }
    
    /**
     * Every matching listener gets endEvent, in the same order as fireBeginListeners.
     */
    public  static void fireEndListeners(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd){
        boolean ret = false;
        ctx.putProperty(ACTIVE_OUTPUT_COMPONENT,_comp);
        if(_listeners.get("0") != null) {
            for(CommandListener lis:_listeners.get("0")){
                lis.endEvent(conn, ctx, cmd);
            }
        }
        if(_listeners.get(cmd.getStmtClass()) != null) {
            for(CommandListener lis:_listeners.get(cmd.getStmtClass())){
                lis.endEvent(conn, ctx, cmd);
            }
        }
    }

}
