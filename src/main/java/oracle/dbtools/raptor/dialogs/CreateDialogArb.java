package oracle.dbtools.raptor.dialogs;

import java.util.ResourceBundle;

/**
 * Texts of the create dialogs, from CreateDialogArb.properties next to this class.
 */
public class CreateDialogArb {
  private static final ResourceBundle BUNDLE = ResourceBundle.getBundle(CreateDialogArb.class.getName());

  /**
   * The bundle's keys are the ids written in decimal, so id 12 is read from key "12".
   */
  public static String getString(int id) {
    return BUNDLE.getString(String.valueOf(id));
  }
}
