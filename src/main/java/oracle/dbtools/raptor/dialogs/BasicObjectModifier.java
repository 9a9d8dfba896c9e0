package oracle.dbtools.raptor.dialogs;

/**
 * Anchor of the object-action resources: ObjectActions.xml sits in this class's package.
 */
public class BasicObjectModifier {
}
