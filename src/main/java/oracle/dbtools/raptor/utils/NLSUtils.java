/*
 * Turns Oracle SQL values into text using the NLS session settings of the connection they came
 * from. A static map, keyed by Connection, caches each connection's session NLS parameters plus
 * the database time zone. populateNLS fills this map with one query, and getNLSMap fills it on
 * first use. The formatters read pattern, language and territory from that cached map, so later
 * changes to session settings are seen only after populateNLS runs again. getValue picks a
 * formatter by the value's runtime type and falls back to stringValue or toString.
 */
package oracle.dbtools.raptor.utils;

import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.HashMap;

import oracle.dbtools.raptor.nls.OraDATEFormat;
import oracle.dbtools.raptor.nls.OraTIMESTAMPFormat;
import oracle.dbtools.raptor.nls.OraTIMESTAMPTZFormat;
import oracle.i18n.text.OraDecimalFormatSymbols;
import oracle.i18n.text.OraNumberFormat;
import oracle.i18n.util.OraLocaleInfo;
import oracle.javatools.db.ora.OracleDatabase;
import oracle.sql.DATE;
import oracle.sql.Datum;
import oracle.sql.NUMBER;
import oracle.sql.OPAQUE;
import oracle.sql.TIMESTAMP;
import oracle.sql.TIMESTAMPLTZ;
import oracle.sql.TIMESTAMPTZ;

public class NLSUtils {
	/**
	 * Maps each Connection to its parameter-name/value map; entries are added or replaced here but
	 * never removed.
	 */
	private static final HashMap<Object, HashMap<String, String>> nlsMappings = new HashMap<Object, HashMap<String, String>>();

	public NLSUtils() {

	}

	public static void populateNLS(Connection conn) {
		HashMap<String, String> nlsMap;
		PreparedStatement stmt = null;
		ResultSet rset = null;
		try {
			// An existing map is refilled in place, so callers already holding it see the new
			// values, and keys absent from the new result keep their old values.
			nlsMap = (nlsMappings.get(conn) == null) ? new HashMap<String, String>() : nlsMappings.get(conn);
			// The union adds a DB_TIMEZONE row from DBTIMEZONE, which formatTIMESTAMPLTZ passes to
			// its formatter.
			stmt = conn.prepareStatement("select parameter,value from nls_session_parameters union all "
					+ "SELECT 'DB_TIMEZONE' name, DBTIMEZONE  value FROM DUAL");
			rset = stmt.executeQuery();
			while (rset.next()) {
				nlsMap.put(rset.getString(1), rset.getString(2));
			}
			// If the query fails, nothing is stored and the error is thrown to the caller; the
			// next call queries again.
			nlsMappings.put(conn, nlsMap);
		} catch (Exception e) {
			// The checked exception is wrapped so that getNLSMap and the formatters need no throws
			// clause.
			throw new RuntimeException(e);
		} finally {
			// Close failures are ignored so that they cannot replace an exception already being
			// thrown.
			try {
				if (rset != null)
					rset.close();
			} catch (SQLException e) {
			}
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
			}
		}
	}

	public static void populateNLS(OracleDatabase db) {
		populateNLS(db.getConnection());
	}

	public static HashMap<String, String> getNLSMap(Connection conn) {
		// Loads the parameters lazily; if that query fails, the RuntimeException reaches the
		// caller and nothing is cached.
		if (nlsMappings.get(conn) == null) {
			populateNLS(conn);
		}
		return nlsMappings.get(conn);
	}

	public static String formatDate(Connection conn, DATE date) throws SQLException {
		HashMap<String, String> nlsMap = getNLSMap(conn);
		OraDATEFormat formatDate;
		String result = null;
		try {
			// A pattern the formatter cannot parse raises ParseException, which is printed, and
			// the method returns null.
			formatDate = new OraDATEFormat(nlsMap.get("NLS_DATE_FORMAT"), OraLocaleInfo.getInstance(nlsMap
					.get("NLS_LANGUAGE"), nlsMap.get("NLS_TERRITORY")));
			result = formatDate.format(date);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

    public static String getDateFormat(OracleDatabase db)
    {
        if(db == null)
        {
            return null;
        }
        return getDateFormat(db.getConnection());
    }
    
    public static String getDateFormat(Connection conn)
    {
        if (conn == null)
        {
            return null;
        }
        HashMap<String, String> nlsMap = getNLSMap(conn);
        return nlsMap.get("NLS_DATE_FORMAT");
    }
	
	public static String getTimeStampFormat(Connection conn) {
		if (conn == null)
			return null;
		HashMap<String, String> nlsMap = getNLSMap(conn);
		return nlsMap.get("NLS_TIMESTAMP_FORMAT");
	}

	public static String getTimeStampTZFormat(Connection conn) {
		if (conn == null)
			return null;
		HashMap<String, String> nlsMap = getNLSMap(conn);
		return nlsMap.get("NLS_TIMESTAMP_TZ_FORMAT");
	}

	/**
	 * format is a parameter name as stored by populateNLS, for example "DB_TIMEZONE"; an unknown
	 * name yields null.
	 */
	public static String getFormat(Connection conn, String format) {
		if (conn == null)
			return null;
		HashMap<String, String> nlsMap = getNLSMap(conn);
		return nlsMap.get(format);
	}

    /**
     * Get the NLS_DATE_FORMAT for the connection name
     * @param connName the connection name
     * @return the NLS_DATE_FORMAT for the connection that matches the connName
     */
    public static String getDateFormat(String connName)
    {
        OracleDatabase db = null;
        try
        {
            // Any exception from the lookup, including a failed cast, leaves db null, which the
            // overload above turns into a null result.
            db = (OracleDatabase)Connections.getInstance().getDatabase(connName);
        }
        catch(Exception e)
        {
            
        }
        return getDateFormat(db);
    }
    
	public static String formatDate(String connName, DATE date) throws SQLException {
		OracleDatabase db = null;

		try {
			// Unlike getDateFormat(String), a lookup failure here is rethrown as an SQLException.
			db = (OracleDatabase) Connections.getInstance().getDatabase(connName);
		
		} catch (Exception e) {
			throw new SQLException(e);
		}
		return formatDate(db.getConnection(),date);
	}

	
	public static String formatTIMESTAMP(Connection conn, TIMESTAMP time) {
		OraTIMESTAMPFormat formatTimestamp;
		String ret = null;
		HashMap<String, String> nlsMap = getNLSMap(conn);
		try {
			formatTimestamp = new OraTIMESTAMPFormat(nlsMap.get("NLS_TIMESTAMP_FORMAT"), OraLocaleInfo.getInstance(
					nlsMap.get("NLS_LANGUAGE"), nlsMap.get("NLS_TERRITORY")));
			// Stores the formatter's own rendering of the pattern back into the shared cached map,
			// so later calls and getTimeStampFormat return that form.
			nlsMap.put("NLS_TIMESTAMP_FORMAT", formatTimestamp.toPattern());
			ret = formatTimestamp.format(time);
		} catch (ParseException e) {
			System.err.println("Could not format :" + nlsMap.get("NLS_TIMESTAMP_FORMAT"));
		}
		return ret;
	}

	public static String formatTIMESTAMPTZ(Connection conn, TIMESTAMPTZ time) {
		OraTIMESTAMPTZFormat formatTimestampTZ;
		String ret = null;
		HashMap<String, String> nlsMap = getNLSMap(conn);
		try {
			formatTimestampTZ = new OraTIMESTAMPTZFormat(nlsMap.get("NLS_TIMESTAMP_TZ_FORMAT"), OraLocaleInfo
					.getInstance(nlsMap.get("NLS_LANGUAGE"), nlsMap.get("NLS_TERRITORY")));
			nlsMap.put("NLS_TIMESTAMP_TZ_FORMAT", formatTimestampTZ.toPattern());
			ret = formatTimestampTZ.format(time);
		} catch (ParseException e) {
			System.err.println("Could not format :" + nlsMap.get("NLS_TIMESTAMP_TZ_FORMAT"));
		}
		return ret;
	}

	public static String formatTIMESTAMPLTZ(Connection conn, TIMESTAMPLTZ time) {
		OraTIMESTAMPFormat formatTimestamp;
		String ret = null;
		HashMap<String, String> nlsMap = getNLSMap(conn);
		try {
			// The database time zone is passed as a third argument, and unlike the other timestamp
			// formatters, the pattern is not written back.
			formatTimestamp = new OraTIMESTAMPFormat(nlsMap.get("NLS_TIMESTAMP_FORMAT"), OraLocaleInfo.getInstance(
					nlsMap.get("NLS_LANGUAGE"), nlsMap.get("NLS_TERRITORY")), nlsMap.get("DB_TIMEZONE"));
			ret = formatTimestamp.format(time);
		} catch (ParseException e) {
			System.err.println("Could not format :" + nlsMap.get("NLS_TIMESTAMP_FORMAT"));
		}
		return ret;
	}

	public static String formatNUMBER(Connection conn, NUMBER num) {
		String ret = null;
		ret = num.stringValue();
		// Values whose text has no '.' are returned as is, for example "42", without reading or
		// loading the NLS map.
		if (ret.indexOf('.') != -1) {
			HashMap<String, String> nlsMap = getNLSMap(conn);
			OraDecimalFormatSymbols symbols;
			char decimalSeparator;
			symbols = new OraDecimalFormatSymbols(OraLocaleInfo.getInstance(nlsMap.get("NLS_LANGUAGE"), nlsMap
					.get("NLS_TERRITORY")));
			decimalSeparator = symbols.getDecimalSeparator();
			try {
				BigDecimal bd = num.bigDecimalValue();
				// plain digits, with only the decimal separator localized
				ret = bd.toPlainString();
				if (decimalSeparator != '.') {
					ret = ret.replace('.', decimalSeparator);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public static Object getValue(Connection conn, Object obj) {
		if (obj == null) return obj;
		// If a branch throws, the result stays "", while a formatter that handles its own parse
		// error returns null instead.
		Object retVal = "";
		try {

			// TIMESTAMP, DATE and NUMBER are Datum subclasses, so they must be tested before the
			// Datum branch; with a null conn they fall through to stringValue.
			if (obj instanceof Clob) {
				// CLOB positions start at 1, so this reads the whole value into one String.
				retVal = ((Clob) obj).getSubString(1, (int) ((Clob) obj).length());
			} else if (obj instanceof OPAQUE) {
				retVal = ((OPAQUE) obj).getSQLTypeName().trim();
			} else if (obj instanceof TIMESTAMP && conn != null) {
				retVal = NLSUtils.formatTIMESTAMP(conn, (TIMESTAMP) obj);
			} else if (obj instanceof TIMESTAMPTZ && conn != null) {
				retVal = NLSUtils.formatTIMESTAMPTZ(conn, (TIMESTAMPTZ) obj);
			} else if (obj instanceof TIMESTAMPLTZ && conn != null) {
				retVal = NLSUtils.formatTIMESTAMPLTZ(conn, (TIMESTAMPLTZ) obj);
			} else if (obj instanceof DATE && conn != null) {
				retVal = NLSUtils.formatDate(conn, (DATE) obj);
			} else if (obj instanceof java.sql.Date && conn != null) {
				// A java.sql.Date is wrapped as DATE so that it uses the same NLS_DATE_FORMAT
				// path.
				retVal = NLSUtils.formatDate(conn, new DATE((java.sql.Date) obj));
			} else if (obj instanceof NUMBER && conn != null) {
				retVal = NLSUtils.formatNUMBER(conn, (NUMBER) obj);
			} else if (obj instanceof Datum) {
				retVal = ((Datum) obj).stringValue();
			} else {
				retVal = obj.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retVal;
	}

	/**
	 * Prints the default number pattern for AMERICAN/AMERICA and formats a long decimal with
	 * grouping turned off; no connection or cache is involved.
	 */
	public static void main(String[] args) {

		OraNumberFormat formatNumber;
		formatNumber = OraNumberFormat.getNumberInstance(OraLocaleInfo.getInstance("AMERICAN", "AMERICA"));
		formatNumber.setGroupingUsed(false);
		formatNumber.setParseIntegerOnly(false);
		BigDecimal bd = new BigDecimal("123456789123456789.987654321987654321");
		System.out.println("mask:"
				+ OraNumberFormat.getDefaultNumberFormatPattern(OraLocaleInfo.getInstance("AMERICAN", "AMERICA")));
		System.out.println("unformatted:" + bd);

		System.out.println("formatted  :" + formatNumber.format(bd));
	}

}
