/*
 * Defines a DBWizard for the TRIGGER object type. Its short and long labels come from gallery
 * resources by numeric key, and its icon is loaded once on first request and then reused.
 */
package oracle.dbtools.raptor.dialogs.trigger;

import javax.swing.Icon;

import oracle.dbtools.raptor.dialogs.DBWizard;
import oracle.ide.resource.GalleryArb;
import oracle.jdeveloper.cm.dt.ConnectionArb;

public class TriggerWizard extends DBWizard {
  private Icon _icon;
  
  public TriggerWizard() {
    super();
  }

  public String getShortLabel() {
      return GalleryArb.getString(184);
  }

  public String getLongLabel() {
      return GalleryArb.getString(185);
  }

  public Icon getIcon() {
    // The icon is fetched only on the first call; later calls return the cached instance.
    if (_icon == null) {
        _icon = ConnectionArb.getIcon(431);
    }

    return _icon;
  }

  public String getDBObjectType() {
    return "TRIGGER";
  }
}
