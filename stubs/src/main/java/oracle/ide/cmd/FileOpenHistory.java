/* Stand-in for the IDE host's recent-files list (oracle.ide.cmd.FileOpenHistory): takes the URLs opened; no menu
   here lists them. */
package oracle.ide.cmd;

import java.net.URL;

public class FileOpenHistory {
	private static final FileOpenHistory INSTANCE = new FileOpenHistory();

	public static FileOpenHistory getInstance() {
		return INSTANCE;
	}

	public void updateFileHistory(URL url) {
	}
}
