/* Stand-in for the IDE host's file access by URL (oracle.ide.net.URLFileSystem), on file: URLs. */
package oracle.ide.net;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;

public class URLFileSystem {
	public static String getFileName(URL url) {
		return toFile(url).getName();
	}

	public static boolean exists(URL url) {
		return toFile(url).exists();
	}

	/** Creates the file (and its folders), replacing what it held. */
	public static OutputStream openOutputStream(URL url) throws IOException {
		File f = toFile(url);
		if (f.getParentFile() != null)
			f.getParentFile().mkdirs();
		return new FileOutputStream(f);
	}

	private static File toFile(URL url) {
		return new File(URI.create(url.toString()));
	}
}
