/* Stand-in for the IDE host's connection utilities (oracle.jdeveloper.cm.CMUtils). */
package oracle.jdeveloper.cm;

public class CMUtils {
	/** The thin-driver URL of a stored connection: jdbc:oracle:thin:@host:port:sid (kind is "JDBC"). */
	public static String getUrl(String kind, ConnectionDescriptor d) {
		return "jdbc:oracle:thin:@" + d.getHost() + ":" + d.getPort() + ":" + d.getSid();
	}
}
