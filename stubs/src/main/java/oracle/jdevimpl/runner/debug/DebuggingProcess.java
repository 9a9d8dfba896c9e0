/* Stand-in for the IDE host's debugger process (oracle.jdevimpl.runner.debug.DebuggingProcess). The debugger
   itself is not rebuilt: in "jpdaListen" mode start() listens on a free port of 127.0.0.1 for the database to
   connect back, and says so on stdout; stop() closes the port. */
package oracle.jdevimpl.runner.debug;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import oracle.ide.Context;
import oracle.javatools.data.HashStructure;
import oracle.jdeveloper.runner.RunConfiguration;

public class DebuggingProcess {
	/** The processes started and not yet stopped, as the host's process list keeps them. */
	private static final List<DebuggingProcess> RUNNING = new ArrayList<DebuggingProcess>();
	private final Context _context;
	private final RunConfiguration _run = new RunConfiguration();
	private String _label = "Debugging";
	private ServerSocket _socket;

	public DebuggingProcess(Context context) {
		_context = context;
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
			_socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
			synchronized (RUNNING) {
				RUNNING.add(this);
			}
			System.out.println(_label + " (" + _run.getProperties().getString("connectionName")
					+ "): listening for the debugger on 127.0.0.1:" + _socket.getLocalPort());
		} catch (IOException e) {
			System.out.println(_label + ": cannot listen: " + e.getMessage());
		}
	}

	/** The processes now listening. */
	public static DebuggingProcess[] getRunningProcesses() {
		synchronized (RUNNING) {
			return RUNNING.toArray(new DebuggingProcess[0]);
		}
	}

	/** The port listened on, or -1 when not listening. */
	public int getPort() {
		return _socket != null && !_socket.isClosed() ? _socket.getLocalPort() : -1;
	}

	public void stop() {
		synchronized (RUNNING) {
			RUNNING.remove(this);
		}
		try {
			if (_socket != null) {
				_socket.close();
				System.out.println(_label + ": stopped listening");
			}
		} catch (IOException e) {
		}
	}
}
