/* Stand-in for the IDE host's navigator utilities (oracle.jdeveloper.cm.dt.CmUtil). */
package oracle.jdeveloper.cm.dt;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class CmUtil {
	/**
	 * The URL of a navigator node: http://sqldev/conn/owner/type/name, each part URL-encoded (UTF-8, so a
	 * "/" in a part becomes %2F) and empty when null. Nothing is ever fetched from it; a part reads back with
	 * URLDecoder.decode(url.getPath().split("/", -1)[i], "UTF-8"), i = 1..4.
	 */
	public static URL getNodeURL(String connName, Object parent, String owner, String type, String name) {
		try {
			return new URL("http://sqldev/" + enc(connName) + "/" + enc(owner) + "/" + enc(type) + "/" + enc(name));
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static String enc(String s) {
		try {
			return s == null ? "" : URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
