package oracle.dbtools.raptor.extendedtype;

import java.sql.Types;

import oracle.dbtools.raptor.controls.celleditor.ExtendedTypeEditPanel;
import oracle.sql.BLOB;

/**
 * Makes the ExtendedType of a BLOB cell value and its editing panel.
 */
public class ExtendedTypeFactory {
	/**
	 * A new ExtendedType holding the bytes of a BLOB (or of an ExtendedType already edited), or none
	 * for a NULL in a BLOB column; null when the value cannot be edited this way (a BFILE).
	 */
	public static ExtendedType getExtendedType(Object value, int type) {
		if (value instanceof ExtendedType) {
			// This makes a new holder, but the byte array itself is shared, not copied.
			return new ExtendedType(((ExtendedType) value).getBytes());
		} else if (value instanceof BLOB) {
			return new ExtendedType(((BLOB) value).getBytes());
		} else if (value == null && type == Types.BLOB) {
			return new ExtendedType(null);
		}
		// Any other value, including a NULL in a column that is not a BLOB, gets no ExtendedType.
		return null;
	}

	public static ExtendedTypeEditPanel getEditPanel(ExtendedType extendedType, int type) {
		return new ExtendedTypeEditPanel(extendedType);
	}
}
