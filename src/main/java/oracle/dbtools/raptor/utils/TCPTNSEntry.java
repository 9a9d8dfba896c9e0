package oracle.dbtools.raptor.utils;

/**
 * One alias of tnsnames.ora that names a TCP address: host, port and either a SID or a service
 * name.
 */
public class TCPTNSEntry {
	private final String name;
	private final String host;
	private final String port;
	private final String sid;
	private final String serviceName;

	public TCPTNSEntry(String name, String host, String port, String sid, String serviceName) {
		this.name = name;
		this.host = host;
		this.port = port;
		this.sid = sid;
		this.serviceName = serviceName;
	}

	public String getName() {
		return name;
	}

	/** jdbc:oracle:thin:@host:port:sid, or jdbc:oracle:thin:@//host:port/service without a SID. */
	public String getJDBCUrl() {
		// A SID is used when both it and a service name are set. For example:
		// jdbc:oracle:thin:@db:1521:ORCL.
		if (sid != null) return "jdbc:oracle:thin:@" + host + ":" + port + ":" + sid;
		return "jdbc:oracle:thin:@//" + host + ":" + port + "/" + serviceName;
	}
}
