/*
 * Entry point for the materialized-view creation wizard. It takes its labels from the gallery
 * bundle, gives DBWizard the object type string, and fetches its icon once, then caches it in a
 * field.
 */
package oracle.dbtools.raptor.dialogs.mview;

import javax.swing.Icon;

import oracle.dbtools.raptor.dialogs.DBWizard;
import oracle.ide.resource.GalleryArb;
import oracle.jdeveloper.cm.dt.ConnectionArb;

public class MViewWizard extends DBWizard 
{

  private Icon _icon;
  
  @Override
  public String getShortLabel()
  {
    return GalleryArb.getString(182);
  }

  public String getLongLabel()
  {
    return GalleryArb.getString(183);
  }

  @Override
  public String getDBObjectType()
  {
    return "MATERIALIZED VIEW";
  }

  @Override
  public Icon getIcon()
  {
    if (_icon == null)
    {
      _icon = ConnectionArb.getIcon(438);
    }
    return _icon;
  }

}
