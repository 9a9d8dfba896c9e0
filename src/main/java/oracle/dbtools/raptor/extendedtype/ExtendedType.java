package oracle.dbtools.raptor.extendedtype;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * A BLOB cell value edited as a whole: holds its bytes (null for NULL) and writes
 * them to the row they belong to.
 */
public class ExtendedType {
	private byte[] _bytes;

	public ExtendedType(byte[] bytes) {
		_bytes = bytes;
	}

	public byte[] getBytes() {
		return _bytes;
	}

	public void setBytes(byte[] bytes) {
		_bytes = bytes;
	}

	/**
	 * Writes the bytes to column of the row of table with rowId (and, with dataIntegrity, the row's
	 * ORA_ROWSCN still rowscn). True when the row was written.
	 */
	public boolean saveToDb(Connection conn, String table, String column, String rowId, String rowscn,
			boolean dataIntegrity) throws SQLException {
		// Without a rowscn, the ORA_ROWSCN condition is dropped even when dataIntegrity is set.
		boolean scn = dataIntegrity && rowscn != null;
		PreparedStatement stmt = conn.prepareStatement("UPDATE " + table + " SET " + column + " = ? WHERE ROWID = ?"
				+ (scn ? " AND ORA_ROWSCN = ?" : ""));
		try {
			if (_bytes == null) {
				// Null bytes are written as SQL NULL typed as BLOB.
				stmt.setNull(1, Types.BLOB);
			} else {
				stmt.setBytes(1, _bytes);
			}
			stmt.setString(2, rowId);
			if (scn) {
				stmt.setString(3, rowscn);
			}
			// The result is false when no row matched, for example because ORA_ROWSCN changed
			// since the fetch.
			return stmt.executeUpdate() == 1;
		} finally {
			stmt.close();
		}
	}

	public String toString() {
		return _bytes == null ? "" : "(" + _bytes.length + " bytes)";
	}
}
