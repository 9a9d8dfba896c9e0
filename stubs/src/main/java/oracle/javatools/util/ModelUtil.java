/* Stand-in for the IDE host's model utilities (oracle.javatools.util.ModelUtil). */
package oracle.javatools.util;

import java.util.Objects;

public class ModelUtil {
	/** True unless both are null or equal. */
	public static boolean areDifferent(Object a, Object b) {
		return !Objects.equals(a, b);
	}
}
