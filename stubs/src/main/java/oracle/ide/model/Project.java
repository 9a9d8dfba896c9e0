/* Stand-in for the IDE host's project (oracle.ide.model.Project): a node with user properties; save() writes them
   as a properties XML file at the project's URL. */
package oracle.ide.model;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

import oracle.ide.net.URLFileSystem;
import oracle.javatools.data.HashStructure;

public class Project extends Node {
	private HashStructure _userProperties;

	public synchronized HashStructure getUserPropertiesOnly() {
		if (_userProperties == null)
			_userProperties = HashStructure.newInstance();
		return _userProperties;
	}

	@Override
	public void save() throws IOException {
		Properties p = new Properties();
		p.setProperty("userProperties", getUserPropertiesOnly().toString());
		OutputStream out = URLFileSystem.openOutputStream(getURL());
		try {
			p.storeToXML(out, "project");
		} finally {
			out.close();
		}
	}
}
