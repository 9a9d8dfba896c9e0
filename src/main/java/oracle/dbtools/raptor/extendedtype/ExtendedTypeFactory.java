package oracle.dbtools.raptor.extendedtype;

import java.sql.Types;

import oracle.dbtools.raptor.controls.celleditor.ExtendedTypeEditPanel;
import oracle.sql.BLOB;
import oracle.sql.RAW;

/**
 * Makes the ExtendedType of a binary cell value and its editing panel.
 */
public class ExtendedTypeFactory {
	/**
	 * A new ExtendedType holding the bytes of a BLOB, RAW or ExtendedType value, or none (NULL) for a
	 * null value in a binary column; null when the value cannot be edited this way (BFILE).
	 */
	public static ExtendedType getExtendedType(Object value, int type) {
		if (value instanceof ExtendedType) {
			return new ExtendedType(((ExtendedType) value).getBytes());
		} else if (value instanceof BLOB) {
			return new ExtendedType(((BLOB) value).getBytes());
		} else if (value instanceof RAW) {
			return new ExtendedType(((RAW) value).getBytes());
		} else if (value instanceof byte[]) {
			return new ExtendedType((byte[]) value);
		} else if (value == null && (type == Types.BLOB || type == Types.VARBINARY || type == Types.BINARY
				|| type == Types.LONGVARBINARY)) {
			return new ExtendedType(null);
		}
		return null;
	}

	public static ExtendedTypeEditPanel getEditPanel(ExtendedType extendedType, int type) {
		return new ExtendedTypeEditPanel(extendedType);
	}
}
