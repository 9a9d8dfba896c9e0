package oracle.dbtools.raptor.dialogs.actions;

import oracle.dbtools.raptor.utils.DBObject;

/**
 * A menu item of ObjectActions.xml that runs a class (attribute className): the item's classArgs
 * and the chosen object are set on it, then it is launched.
 */
public abstract class AbstractMenuAction {
    private DBObject _dbObject;

    /**
     * ObjectAction.run calls this after setArgs and setDBObject, so both are set when it runs.
     */
    public abstract void launch();

    public abstract void setArgs(String args);

    public DBObject getDBObject() {
        return _dbObject;
    }

    public void setDBObject(DBObject dbObject) {
        _dbObject = dbObject;
    }
}
