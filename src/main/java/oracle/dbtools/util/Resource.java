package oracle.dbtools.util;

import java.io.File;
import java.io.InputStream;

/**
 * Where the tool keeps its user files, and resources found next to a class.
 */
public class Resource {
	/** The user directory: system property raptor.user, else ${user.home}/.raptor; made when missing. */
	public static String raptorUser = System.getProperty("raptor.user", System.getProperty("user.home") + File.separator + ".raptor");
	/** When true, menus built from XML are read again on every use. */
	public static boolean DEV_MODE = false;

	static {
		// Runs once, when the class loads. mkdirs also makes missing parents, and its result is
		// ignored, so a directory that already exists is fine.
		new File(raptorUser).mkdirs();
	}

	/** The resource of that name in the package of c, or null when there is none. */
	public static InputStream getResourceAsStream(Class<?> c, String name) {
		// A relative name is resolved against the package of c; a name starting with "/" is
		// resolved from the classpath root.
		return c.getResourceAsStream(name);
	}
}
