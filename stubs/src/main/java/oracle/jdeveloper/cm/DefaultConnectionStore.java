/* Stand-in for the IDE host's connection store (oracle.jdeveloper.cm.DefaultConnectionStore): reads a plain
   connections file, one connection a line as name,host,port,sid,user,password; blank lines and lines starting
   with # are ignored. A null file name gives an empty store. */
package oracle.jdeveloper.cm;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

public class DefaultConnectionStore {
	private final Map<String, JdbcConnectionWrapper> _conns = new LinkedHashMap<String, JdbcConnectionWrapper>();

	DefaultConnectionStore() {
	}

	/** readOnly: the store is never written back (this stand-in only reads). */
	public DefaultConnectionStore(String fileName, boolean readOnly) throws IOException {
		if (fileName == null) {
			return;
		}
		int n = 0;
		for (String line : Files.readAllLines(Paths.get(fileName))) {
			n++;
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#")) {
				continue;
			}
			String[] p = line.split(",", 6);
			if (p.length < 6) {
				throw new IOException(fileName + ":" + n + ": expected name,host,port,sid,user,password");
			}
			_conns.put(p[0].trim(), new JdbcConnectionWrapper(p[0].trim(),
					new ConnectionDescriptor(p[1].trim(), p[2].trim(), p[3].trim(), p[4].trim(), p[5].trim())));
		}
	}

	public String[] getConnectionNames() {
		return _conns.keySet().toArray(new String[0]);
	}

	public JdbcConnectionWrapper getConnection(String name) {
		return _conns.get(name);
	}
}
