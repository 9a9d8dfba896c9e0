package oracle.dbtools.raptor.plsql;

import java.awt.image.BufferedImage;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Texts of the PL/SQL compile commands, from CompileArb.properties next to this class; icons are blank.
 */
public class CompileArb {
    /**
     * The bundle is loaded once, when the class is first used; a missing properties file fails
     * that first use.
     */
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle(CompileArb.class.getName());

    public static String getString(int id) {
        // The key is the id as decimal text, so id 7 reads the key "7".
        return BUNDLE.getString(String.valueOf(id));
    }

    public static Icon getIcon(int id) {
        // Each call builds a new transparent 16x16 image; the id is ignored.
        return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
    }
}
