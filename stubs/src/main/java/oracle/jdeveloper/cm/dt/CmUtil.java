/* Stand-in for the IDE host's navigator utilities (oracle.jdeveloper.cm.dt.CmUtil). */
package oracle.jdeveloper.cm.dt;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class CmUtil {
	/**
	 * The URL of a navigator node: http://navigator/conn/owner/type/name, each part URL-encoded (UTF-8, so a
	 * "/" in a part becomes %2F) and empty when null. Nothing is ever fetched from it; a part reads back with
	 * URLDecoder.decode(url.getPath().split("/", -1)[i], UTF_8), i = 1..4.
	 */
	public static URL getNodeURL(String connName, Object parent, String owner, String type, String name) {
		try {
			return new URL("http://navigator/" + enc(connName) + "/" + enc(owner) + "/" + enc(type) + "/" + enc(name));
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static String enc(String s) {
		return s == null ? "" : URLEncoder.encode(s, StandardCharsets.UTF_8);
	}
}
