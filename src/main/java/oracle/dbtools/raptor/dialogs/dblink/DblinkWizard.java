/*
 * Entry point for the database-link creation wizard. It takes its short and long labels from the
 * dialog resource bundle, gives DBWizard the object type string, and loads its icon on first
 * request, then reuses it.
 */
package oracle.dbtools.raptor.dialogs.dblink;

import javax.swing.Icon;

import oracle.dbtools.raptor.dialogs.CreateDialogArb;
import oracle.dbtools.raptor.dialogs.DBWizard;
import oracle.jdeveloper.cm.dt.ConnectionArb;

public class DblinkWizard extends DBWizard 
{

  /**
   * Stays null until getIcon first runs.
   */
  private Icon _icon;
  
  @Override
  public String getShortLabel()
  {
    return CreateDialogArb.getString(248);
  }

  public String getLongLabel()
  {
    return CreateDialogArb.getString(249);
  }

  @Override
  public String getDBObjectType()
  {
    return "DATABASE LINK";
  }

  @Override
  public Icon getIcon()
  {
    if (_icon == null)
    {
      _icon = ConnectionArb.getIcon(408);
    }
    return _icon;
  }

}
