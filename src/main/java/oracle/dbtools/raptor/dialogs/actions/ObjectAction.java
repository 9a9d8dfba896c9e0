package oracle.dbtools.raptor.dialogs.actions;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Action;
import javax.swing.JMenuItem;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.IdeAction;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;

/**
 * One item of ObjectActions.xml: a statement run on the chosen object, or a class launched for it.
 * In the statements :OBJECT is the object's quoted owner.name and :0, :1 ... are the prompt values,
 * bound as parameters; the value of a prompt of type "identifier" names an object, so it goes into
 * the text quoted as an identifier.
 */
public class ObjectAction {
    /**
     * Quoted literals are matched first and kept as they are, so a :0 inside '...' is not
     * replaced. Inside a literal, '' is a quote. \b keeps :OBJECTS from matching.
     */
    private static final Pattern MARKER = Pattern.compile("'(?:[^']|'')*'|:(OBJECT\\b|\\d+)");
    private static int _count;

    private String _type, _sql, _title, _className, _confirmTitle, _confirm, _confirmSql;
    /** The navigator shows the object again after the item ran (any of the three reload flags). */
    private boolean _reload;
    private String _classArgs, _minVersion, _maxVersion;
    /** Each prompt as {label, type, default}. */
    private final List<String[]> _prompts = new ArrayList<String[]>();
    private int _id;
    private IdeAction _action;

    public ObjectAction(String type, String sql, String title, String help, String className, String confirmTitle,
            String confirm, String confirmSql) {
        _type = type;
        _sql = sql;
        _title = title;
        _className = className;
        _confirmTitle = confirmTitle;
        _confirm = confirm;
        _confirmSql = confirmSql;
        // The counter is pre-incremented, so the first item's command id is ObjectAction.1.
        _id = Ide.findOrCreateCmdID("ObjectAction." + ++_count);
        _action = IdeAction.get(_id, null, title, null, null, null, null, true);
        _action.putValue(Action.SHORT_DESCRIPTION, help);
    }

    public int getId() {
        return _id;
    }

    public String getType() {
        return _type;
    }

    public String getTitle() {
        return _title;
    }

    public String getConfirmTitle() {
        return _confirmTitle;
    }

    public IdeAction getAction() {
        return _action;
    }

    public JMenuItem getMenuItem() {
        return new JMenuItem(_action);
    }

    public JMenuItem getMenuItem(ContextMenu contextMenu) {
        return getMenuItem();
    }

    public List<String[]> getPrompts() {
        return _prompts;
    }

    /** A prompt; its value (a query of choices) and reload flag are not used. */
    public void addPrompt(String label, String value, String type, String def, String reload) {
        _prompts.add(new String[] { label, type, def });
    }

    public void setReloadParent(boolean reloadParent) {
        // The three setters only OR into this flag, so once one of them passes true, a later false
        // does not clear it.
        _reload |= reloadParent;
    }

    public void setReload(boolean reload) {
        _reload |= reload;
    }

    public void setRemoveFromParent(boolean removeFromParent) {
        _reload |= removeFromParent;
    }

    public boolean isReload() {
        return _reload;
    }

    public void setClassArgs(String classArgs) {
        _classArgs = classArgs;
    }

    public void setMinVersion(String minVersion) {
        _minVersion = minVersion;
    }

    public void setMaxVersion(String maxVersion) {
        _maxVersion = maxVersion;
    }

    /** True when the object's database version lies between the item's minversion and maxversion. */
    public boolean isValidForVersion(DBObject dbObject) {
        // With no bounds, no query runs.
        if (_minVersion == null && _maxVersion == null)
            return true;
        String version = null;
        Statement st = null;
        try {
            st = dbObject.getDatabase().getConnection().createStatement();
            ResultSet rs = st.executeQuery("select version from product_component_version");
            // Any failure, or an empty result, leaves version null, and then the item is not valid
            // for any bound.
            version = rs.next() ? rs.getString(1) : null;
        } catch (Exception e) {
        } finally {
            DBUtil.close(st);
        }
        return version != null && (_minVersion == null || compare(version, _minVersion) >= 0)
                && (_maxVersion == null || compare(version, _maxVersion) <= 0);
    }

    /** Compares a version with a bound on the bound's parts only, so 9.2.0.8 lies within 9.2. */
    private static int compare(String version, String bound) {
        // Any run of non-digits separates the parts: "19.0.0.0.0" gives 19, 0, 0, 0, 0.
        String[] v = version.split("\\D+"), b = bound.split("\\D+");
        for (int i = 0; i < b.length; i++) {
            int d = Integer.compare(i < v.length ? Integer.parseInt(v[i]) : 0, Integer.parseInt(b[i]));
            if (d != 0)
                return d;
        }
        return 0;
    }

    /** The confirmation question, followed by the first value of its query when it has one; null without one. */
    public String getConfirmation(DBObject dbObject, String[] values) throws SQLException, DBException {
        // Without a question there is no confirmation (null). A question without a query is
        // returned as it is.
        if (_confirm == null || _confirmSql == null)
            return _confirm;
        // The confirmation query gets the same marker replacement and binds as the statement.
        PreparedStatement st = prepare(dbObject, _confirmSql, values);
        try {
            ResultSet rs = st.executeQuery();
            return _confirm + (rs.next() ? " " + rs.getString(1) : "");
        } finally {
            DBUtil.close(st);
        }
    }

    /**
     * Runs the item for the object with these prompt values: launches its class (giving it classArgs
     * and the object; returns null) or runs its statement on the object's connection and returns what
     * to report: the rows of a query, or the count of rows a statement changed.
     */
    public String run(DBObject dbObject, String[] values) throws Exception {
        if (_className != null) {
            // The class needs an accessible no-argument constructor. The cast fails unless it
            // extends AbstractMenuAction.
            AbstractMenuAction action = (AbstractMenuAction) Class.forName(_className).getDeclaredConstructor().newInstance();
            action.setArgs(_classArgs);
            action.setDBObject(dbObject);
            action.launch();
            return null;
        }
        PreparedStatement st = prepare(dbObject, _sql, values);
        try {
            // A false result means an update count. For example, 3 changed rows give "3 rows
            // processed", and 0 gives "Done".
            if (!st.execute())
                return st.getUpdateCount() > 0 ? st.getUpdateCount() + " rows processed" : "Done";
            StringBuilder out = new StringBuilder();
            ResultSet rs = st.getResultSet();
            int n = rs.getMetaData().getColumnCount();
            while (rs.next())
                for (int i = 1; i <= n; i++)
                    out.append(rs.getString(i)).append(i < n ? ", " : "\n");
            return out.toString();
        } finally {
            DBUtil.close(st);
        }
    }

    /** The statement on the object's connection with the markers replaced and the prompt values bound. */
    private PreparedStatement prepare(DBObject dbObject, String sql, String[] values) throws SQLException, DBException {
        Database db = dbObject.getDatabase();
        List<String> binds = new ArrayList<String>();
        StringBuffer text = new StringBuffer();
        Matcher m = MARKER.matcher(sql);
        while (m.find()) {
            // group(1) is null for a quoted literal, and the literal is then put back unchanged.
            String key = m.group(1), rep = m.group();
            if ("OBJECT".equals(key))
                rep = db.quoteIdentifier(dbObject.getOwner(), false) + "." + db.quoteIdentifier(dbObject.getName(), false);
            else if (key != null && "identifier".equals(_prompts.get(Integer.parseInt(key))[1]))
                rep = db.quoteIdentifier(values[Integer.parseInt(key)], false);
            else if (key != null) {
                // Binds are added in the order the markers appear, which is the order of the ?
                // placeholders. A marker used twice is bound twice.
                binds.add(values[Integer.parseInt(key)]);
                rep = "?";
            }
            // quoteReplacement stops a $ or \ in a name or a literal from being read as a group
            // reference.
            m.appendReplacement(text, Matcher.quoteReplacement(rep));
        }
        m.appendTail(text);
        PreparedStatement st = db.getConnection().prepareStatement(text.toString());
        // JDBC parameter indexes start at 1.
        for (int i = 0; i < binds.size(); i++)
            st.setString(i + 1, binds.get(i));
        return st;
    }
}
