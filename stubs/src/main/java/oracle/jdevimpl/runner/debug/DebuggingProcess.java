/* Stand-in for the IDE host's debugger process (oracle.jdevimpl.runner.debug.DebuggingProcess). The debugger
   itself is not rebuilt: in "jpdaListen" mode start() listens on a free port of 127.0.0.1 for the database to
   connect back, and says so on stdout; a thread waits for that connection and says when it comes. */
package oracle.jdevimpl.runner.debug;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import oracle.ide.Context;
import oracle.javatools.data.HashStructure;
import oracle.jdeveloper.runner.RunConfiguration;

public class DebuggingProcess {
	private final RunConfiguration _run = new RunConfiguration();
	private String _label = "Debugging";

	public DebuggingProcess(Context context) {
	}

	public RunConfiguration getRunConfiguration() {
		return _run;
	}

	public void setLabelOverride(String label) {
		_label = label;
	}

	public void start() {
		HashStructure dbg = _run.getProperties().getHashStructure(DebugConfiguration.class.getName());
		String protocol = dbg != null ? dbg.getString("remoteProtocol") : null;
		if (!"jpdaListen".equals(protocol)) {
			System.out.println(_label + ": debug protocol " + protocol + " is not supported here");
			return;
		}
		try {
			final ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
			System.out.println(_label + " (" + _run.getProperties().getString("connectionName")
					+ "): listening for the debugger on 127.0.0.1:" + socket.getLocalPort());
			Thread t = new Thread(new Runnable() {
				public void run() {
					try {
						Socket s = socket.accept();
						System.out.println(_label + ": the database connected from " + s.getRemoteSocketAddress());
					} catch (IOException e) {
						System.out.println(_label + ": stopped listening: " + e.getMessage());
					}
				}
			}, _label);
			t.setDaemon(true);
			t.start();
		} catch (IOException e) {
			System.out.println(_label + ": cannot listen: " + e.getMessage());
		}
	}
}
