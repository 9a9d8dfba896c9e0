/* Stand-in for the IDE host's compiler command ids (oracle.jdeveloper.compiler.JCompiler). */
package oracle.jdeveloper.compiler;

import oracle.ide.Ide;

public class JCompiler {
	public static final int MAKE_SELECTED_CMD_ID = Ide.findOrCreateCmdID("MakeSelectedCommand");
}
