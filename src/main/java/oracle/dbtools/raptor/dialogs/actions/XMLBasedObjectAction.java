/*
 * Builds the database-object context menus from XML action definitions and keeps them as a single
 * shared instance. loadXML parses the bundled ObjectActions.xml, then each existing file named in
 * the raptor.user.contextmenu property, then each registered URL, and all of them add to the same
 * maps. Inside _menus, an object type maps to its top-level ObjectActions and type plus "_MENUS"
 * maps to its folder JMenus, while _menus_to_actions links each item inside a folder to its
 * action. getMenu and addToMenu read those maps for a DBObject, and addToMenu also enables items
 * by database version. Every action's IdeAction routes events through DefaultController, which
 * hands them on to the controller set by setController.
 */
package oracle.dbtools.raptor.dialogs.actions;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import oracle.dbtools.raptor.dialogs.BasicObjectModifier;
import oracle.dbtools.raptor.explorer.dt.IViewerNode;
import oracle.dbtools.raptor.utils.AbstractFolderedXml;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.Translate;
import oracle.dbtools.raptor.utils.XMLHelper;
import oracle.dbtools.util.Resource;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.resource.IdeArb;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLBasedObjectAction
{

    private static XMLBasedObjectAction _instance;
    private static Object LOCK = new Object();
    /**
     * URLs registered after a load are only picked up by the next loadXML call.
     */
    private static ArrayList<URL> _registeredContextMenus = new ArrayList<URL>();
    public static synchronized void registerContextMenus( URL url ) {
      _registeredContextMenus.add( url );
    }
    public static synchronized ArrayList<URL> getRegisterContextMenus() {
       // A copy made under the class lock, so loadXML can iterate it while URLs are registered.
       return new ArrayList<URL>(_registeredContextMenus);
    }
    private DefaultController _controller = null;
    private HashMap _menus;
    private ArrayList<ObjectAction> _actions;
    /**
     * Keys are the JMenuItems made for actions inside folders; setEnabled uses this map, because
     * those items are not stored under any type in _menus.
     */
    private HashMap _menus_to_actions = new HashMap();
    private IdeAction defaultAction = IdeAction.get(DEFAULT_CMD_ID, null, Translate.translate("Actions"),
                                                  null, null, IdeArb.getIcon(143),null, true);

    static final int DEFAULT_CMD_ID = Ide.findOrCreateCmdID("DEFAULT_XML_ACTION_ID");

    /**
     * The XML is loaded on a background thread. loadXML, getMenu and addToMenu all synchronize on
     * this instance, so an early menu request either waits for that load or loads the XML itself
     * when _menus is still null.
     */
    private XMLBasedObjectAction()
    {
        _controller = new DefaultController();
        // Chains controllers so that DefaultController handles the default command first and then
        // passes every event to ObjectActionController.
        setController(new ObjectActionController(this));
        defaultAction.addController(_controller);

        Thread loader = new Thread() {
            public void run() {
                loadXML();
            }
        };
        loader.setName("XML Action Loader");
        loader.start();
    }

    public static XMLBasedObjectAction getInstance()
    {
           // Creation happens under LOCK so that concurrent first callers share one instance and
           // start only one loader thread.
           synchronized (LOCK) {
              if (_instance == null)
                  _instance = new XMLBasedObjectAction();
           }
        return _instance;
    }

    /**
     * Scans the actions in load order and returns the first one whose id equals the command id, or
     * null when none matches.
     */
    public ObjectAction findCurrentAction(IdeAction action) {
        ObjectAction _currAction = null;
        int i=0;
        for (i = 0; _currAction == null && i < _actions.size(); i++) {
            if (_actions.get(i).getId() == action.getCommandId()) {
                _currAction = _actions.get(i);
            }
        }
        return _currAction;
    }

    public IdeAction getIdeAction() {
        return defaultAction;
    }

    public void setController(Controller cont)
    {
        _controller.setController(cont);
    }

    public synchronized JPopupMenu getMenu(DBObject dbObject)
    {
        // In Resource.DEV_MODE the XML is parsed again on every request, so edited definitions
        // show up without a restart.
        if (_menus == null || Resource.DEV_MODE)
            loadXML();

        ArrayList actions = (ArrayList)_menus.get(dbObject.getObjectType());
        ArrayList menus = (ArrayList)_menus.get(dbObject.getObjectType()+"_MENUS");

        JPopupMenu menu = new JPopupMenu(Translate.translate("Actions"));

        int i=0;
        // Folders go in before the top-level actions, each group in the order it was parsed.
        while (menus != null && i < menus.size()) {
            menu.add((JMenu)menus.get(i++));
        }

        i=0;
        while (actions != null && i < actions.size()) {
            menu.add( ((ObjectAction)actions.get(i++)).getMenuItem() );
        }

        return menu;
    }

    public synchronized void addToMenu(ContextMenu contextMenu, DBObject dbObject)
    {
        if (_menus == null || Resource.DEV_MODE)
            loadXML();

        ArrayList<ObjectAction> actions = (ArrayList) _menus.get(dbObject.getObjectType());

        ArrayList menus = (ArrayList)_menus.get(dbObject.getObjectType()+"_MENUS");

        // Top-level actions are enabled by checking them against the object's version; the items
        // inside folders are handled by setEnabled below.
        if (actions != null) {
            for (ObjectAction a : actions)
            {
                if (a.isValidForVersion( dbObject)) {
                    a.getAction().setEnabled( true );
                } else {
                    a.getAction().setEnabled( false );
                }
            }
        }

        int i=0;

        while (menus != null && i < menus.size())
        {
            JMenu m = (JMenu) menus.get( i++ );

            setEnabled( m.getPopupMenu(), dbObject );
            contextMenu.add( m );
        }

        i=0;
        while (actions != null && i < actions.size()) {
            // add to context menu
            contextMenu.add( actions.get(i++).getMenuItem( contextMenu ) );
        }
    }

    public void setEnabled(JPopupMenu folder, DBObject dbObject)
    {
        Component[] cps = folder.getComponents();

        for (int i=0;i<cps.length;i++)
        {
            Component cp = cps[i];

            // A nested submenu has no mapped action: its own items are set the same way.
            if (cp instanceof JMenu)
                setEnabled( ((JMenu) cp).getPopupMenu(), dbObject );
            // Only items created by newItem inside a folder are found here; any other component
            // keeps its current enabled state.
            ObjectAction objAct = (ObjectAction) _menus_to_actions.get( cp );

            if (objAct != null)
            {

                if (objAct.isValidForVersion( dbObject ))
                {
                    cp.setEnabled( true );
                } else
                {
                    cp.setEnabled( false );
                }
            }
        }
    }

    /**
     * Receives the parse callbacks from AbstractFolderedXml. The folders stack follows the
     * nesting, so openFolder and closeFolder calls have to pair up for items to land in the right
     * menu.
     */
    private final class XMLParser
            extends AbstractFolderedXml
    {

        private Stack<JMenu> folders = new Stack();

        public void openFolder(String name, String desc, String tip, Node node)
        {
            String type = XMLHelper.getAttributeNode(node, "type");
            // Only a top-level folder is recorded under its type; a nested folder is attached to
            // its parent. Both are pushed, so the items that follow go into them.
            if (folders.size() == 0)
            {
                JMenu menu = new JMenu(name);
                folders.push(menu);
                // For a folder of type "TABLE", the menu is added to the list under "TABLE_MENUS"
                // and the list is created on first use.
                if (_menus.get(type + "_MENUS") == null)
                    _menus.put(type + "_MENUS", new ArrayList());
                ((ArrayList) _menus.get(type + "_MENUS")).add(menu);
            }
            else
            {
                JMenu menu = new JMenu(name);
                folders.peek().add( menu );
                folders.push(menu);
            }
        }

        /**
         * An item inside a folder goes into the innermost open folder and is not listed under its
         * type, while an item outside any folder is grouped under its own type attribute.
         */
        public void newItem(Node node)
        {
            ObjectAction action = processNode( node );

            if (folders.size()>0)
            {
               // JMenu.add(Action) returns the JMenuItem it creates, and that item is the key
               // setEnabled later looks up.
               JMenuItem jmi = folders.peek().add(action.getAction());
               _menus_to_actions.put(jmi, action);
            } else
            {
                if (_menus.get(action.getType()) == null)
                    _menus.put(action.getType(), new ArrayList());
                ((ArrayList) (_menus.get(action.getType()))).add(action);
            }
        }

        public void closeFolder()
        {
            folders.pop();
        }

    }



    
    /**
     * Replaces _actions and _menus with empty ones before parsing, so each call rebuilds them and
     * does not add to earlier results. Definitions from later sources are appended after earlier
     * ones for the same type.
     */
    public synchronized void loadXML()
    {
        AbstractFolderedXml parser = new XMLParser();
        _actions = new ArrayList();
        _menus = new HashMap();

        parser.processXML(Resource.getResourceAsStream(BasicObjectModifier.class, "ObjectActions.xml"));
        if (System.getProperty("raptor.user.contextmenu") != null)
        {
            // Paths are split on colons or semicolons, so "a.xml;b.xml" gives two files; paths
            // that do not exist are skipped without a message.
            String[] files = System.getProperty("raptor.user.contextmenu").split("[:;]");

            File f = null;
            for (int i=0; i<files.length;i++) {

                f = new File(files[i]);
                if (f.exists())
                {
                    try {
                        parser.processXML( new FileInputStream(f) );
                    } catch (FileNotFoundException fe) {
                        System.err.println("Could not process user actions:"+f.toString()+":"+fe.getMessage());
                    }
                }
            }

        }
        // Iterates over a copy, and a failure on one URL is printed to stderr while the remaining
        // URLs are still processed.
        for (URL url : getRegisterContextMenus()) {
          try {
              parser.processXML(url.openStream());
          } catch( Exception e ) {
              System.err.println("Could not process user actions:"+url+":"+e.getMessage());
          }
      }
              
    }

    private ObjectAction processNode(Node node)
    {
        String title = XMLHelper.getNodeValue(node, "title");
		String sql = XMLHelper.getNodeValue(node, "sql");
        String reloadparent = XMLHelper.getAttributeNode(node, "reloadparent");
        String reload = XMLHelper.getAttributeNode(node, "reload");
		String remove = XMLHelper.getAttributeNode(node, "removeFromParent");
		String type = XMLHelper.getAttributeNode(node, "type");
        String help = XMLHelper.getNodeValue(node, "help");
        String className = XMLHelper.getAttributeNode(node, "className");
        String classargs = XMLHelper.getAttributeNode(node, "classArgs");
        // The three confirmation values all come from one child element named confirmation.
        String confirm = XMLHelper.getNodeValue( XMLHelper.getChildNode(node, "confirmation"), "prompt" );
        String confirmTitle = XMLHelper.getNodeValue( XMLHelper.getChildNode(node, "confirmation"), "title" );
        String confirmSql =  XMLHelper.getNodeValue( XMLHelper.getChildNode(node, "confirmation"), "sql" );

        ObjectAction working = new ObjectAction(type, sql, title, help, className, confirmTitle, confirm, confirmSql);

        // Only a case-insensitive "true" turns these flags on, and a missing attribute means
        // false. Boolean.parseBoolean gives the same result for removeFromParent.
        working.setReloadParent(reloadparent != null && reloadparent.equalsIgnoreCase("true"));
        working.setReload(reload != null && reload.equalsIgnoreCase("true"));

        working.setRemoveFromParent(Boolean.parseBoolean(remove));

        working.setClassArgs(classargs);

        // The minversion and maxversion attributes go to their own setters.
        working.setMinVersion(XMLHelper.getAttributeNode(node, "minversion"));
        working.setMaxVersion( XMLHelper.getAttributeNode( node, "maxversion"));

        NodeList nodes = node.getChildNodes();

		String name = null;
		String value = null;
		String def = null;
        String promptType = null;

		// Every prompt child is added in document order. The reload variable is reused here for
		// each prompt's own reload attribute, after the action's reload flag has already been set.
		for (int i=0;i<nodes.getLength();i++)
			if (nodes.item(i).getNodeName().equalsIgnoreCase("prompt"))
			{
				name = XMLHelper.getNodeValue(nodes.item(i),"label");
				value = XMLHelper.getNodeValue(nodes.item(i),"value");
				def = XMLHelper.getNodeValue(nodes.item(i),"default");
                promptType = XMLHelper.getAttributeNode(nodes.item(i), "type");
                reload = XMLHelper.getAttributeNode(nodes.item(i), "reload");
				working.addPrompt(name, value, promptType, def, reload);
			}

        // Connects the action to the DefaultController, and the action is recorded so
        // findCurrentAction can find it by command id.
        working.getAction().addController(_controller);
        _actions.add(working);
        return working;

    }


	private class DefaultController implements Controller {
        private Controller _controller;

		public void setController( Controller c) {
			_controller = c;
		}

        public boolean handleEvent(IdeAction action, Context context) {            
			int cmdId = action.getCommandId();

			// For the default command on an IViewerNode, a non-empty menu for its database node is
			// shown at the event source's corner. The event is passed on to the delegate
			// controller in both branches.
			if (cmdId == DEFAULT_CMD_ID) {
                if (context.getNode() instanceof IViewerNode)
                {

                    JPopupMenu menu = getMenu( new DBObject( ((IViewerNode) context.getNode()).getDatabaseNode() ) );

                    if (menu.getComponentCount()>0) menu.show( (Component) context.getEvent().getSource(), 0, 0);
                }

				return _controller.handleEvent(action, context);
			} else {
				return _controller.handleEvent(action, context);
			}
        }
        
        /**
         * Enabled-state updates are left entirely to the delegate controller.
         */
        public boolean update(IdeAction action, Context context){
            return _controller.update(action, context);
        }
	}

}
