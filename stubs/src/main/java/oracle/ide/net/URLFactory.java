/* Stand-in for the IDE host's URL maker (oracle.ide.net.URLFactory), on file: URLs. */
package oracle.ide.net;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class URLFactory {
	public static URL newDirURL(String path) {
		try {
			String s = new File(path).getAbsoluteFile().toURI().toString();
			return new URL(s.endsWith("/") ? s : s + "/");
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** The first name of the generator that does not exist in the directory. */
	public static URL newUniqueURL(URL dir, DefaultNameGenerator names) {
		try {
			while (true) {
				URL url = new URL(dir, names.nextName());
				if (!URLFileSystem.exists(url))
					return url;
			}
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
