/* Stand-in for the IDE host's file name generator (oracle.ide.net.DefaultNameGenerator): base1.ext, base2.ext ...
   (from the given start when it is 1 or more). */
package oracle.ide.net;

public class DefaultNameGenerator {
	private final String _base;
	private final String _extension;
	private int _next;

	public DefaultNameGenerator(String base, String extension, int start) {
		_base = base;
		_extension = extension;
		_next = start < 1 ? 1 : start;
	}

	String nextName() {
		return _base + _next++ + "." + _extension;
	}
}
