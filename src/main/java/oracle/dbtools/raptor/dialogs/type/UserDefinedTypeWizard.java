/*
 * Defines a final DBWizard for the TYPE object type, with fixed English labels. Its icon is loaded
 * once on first request and then reused for later calls.
 */
package oracle.dbtools.raptor.dialogs.type;

import javax.swing.Icon;

import oracle.dbtools.raptor.dialogs.DBWizard;
import oracle.jdeveloper.cm.dt.ConnectionArb;

public final class UserDefinedTypeWizard extends DBWizard {

    private Icon _wizImage;

    public UserDefinedTypeWizard() {
        super();
    }

    public String getShortLabel() {
        return "User-Defined Type Wizard";
    }

    public String getLongLabel() {
        return "The all-singing all-dancing user-defined type wizard";
    }

    public String getDBObjectType() {
        return "TYPE";
    }

    @Override
    public Icon getIcon() {
        // Lazily loads the icon on the first call, so every later call returns the same instance.
        if (_wizImage == null)
            _wizImage = ConnectionArb.getIcon(275);

        return _wizImage;
    }

}
