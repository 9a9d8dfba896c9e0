/* Stand-in for the IDE host's recent-files list (oracle.ide.cmd.FileOpenHistory): the URLs opened, latest first. */
package oracle.ide.cmd;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class FileOpenHistory {
	private static final FileOpenHistory INSTANCE = new FileOpenHistory();
	private final List<URL> _urls = new ArrayList<URL>();

	public static FileOpenHistory getInstance() {
		return INSTANCE;
	}

	public synchronized void updateFileHistory(URL url) {
		_urls.removeIf(u -> u.toString().equals(url.toString()));
		_urls.add(0, url);
	}

	public synchronized List<URL> getURLs() {
		return new ArrayList<URL>(_urls);
	}
}
