package oracle.dbtools.raptor.utils;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Types;

import oracle.dbtools.raptor.extendedtype.ExtendedType;
import oracle.sql.BFILE;
import oracle.sql.BLOB;
import oracle.sql.RAW;

/**
 * Value helpers of the data editor.
 */
public class DataTypesUtil {
	/**
	 * Whether a cell holding a as fetched (or edited) holds b: equal objects, or the same text as
	 * the session shows them (an NLS date and its formatted text), or, in a numeric column, the
	 * same number. Binary values are only equal as objects.
	 */
	public static boolean isEqual(Object a, Object b, Connection conn, int type) {
		if (a == null || b == null) {
			// Two nulls are equal; a single null is not.
			return a == b;
		}
		if (a.equals(b)) {
			return true;
		}
		// Types.NULL makes only the value's class decide, so binary values never reach the text
		// comparison.
		if (isExtendedType(a, Types.NULL) || isExtendedType(b, Types.NULL)) {
			return false;
		}
		String sa = stringValue(a, conn);
		String sb = stringValue(b, conn);
		switch (type) {
		case Types.NUMERIC:
		case Types.DECIMAL:
		case Types.INTEGER:
		case Types.SMALLINT:
		case Types.BIGINT:
		case Types.TINYINT:
		case Types.DOUBLE:
		case Types.FLOAT:
		case Types.REAL:
			try {
				// compareTo ignores scale, so "1.0" equals "1.00", where BigDecimal.equals would
				// not.
				return new BigDecimal(sa.trim()).compareTo(new BigDecimal(sb.trim())) == 0;
			} catch (NumberFormatException e) {
			}
		}
		// Also reached when either text is not a number in a numeric column.
		return sa.equals(sb);
	}

	/**
	 * Whether the value is edited as a whole through an ExtendedType (BLOB, BFILE, RAW and
	 * LONG RAW values) rather than as text.
	 */
	public static boolean isExtendedType(Object value, int type) {
		return value instanceof BLOB || value instanceof BFILE || value instanceof RAW || value instanceof byte[]
				|| value instanceof ExtendedType
				|| (value != null && (type == Types.BLOB || type == -13 /* BFILE */ || type == Types.LONGVARBINARY));
	}

	/** The value as the session shows it (NLS dates and numbers), null for null. */
	public static String stringValue(Object value, Connection conn) {
		// Strings are taken as they are; other values are shown through NLSUtils.
		Object s = value instanceof String ? value : NLSUtils.getValue(conn, value);
		return s != null ? s.toString() : null;
	}
}
