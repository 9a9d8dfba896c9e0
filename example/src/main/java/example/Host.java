/*
 * Example host: plays the IDE's part for the hosted jobs (J3, J6 to J13) and no more. It takes the
 * connections from the host's connections file (system property raptor.connections) and calls the
 * project's classes as the IDE would.
 *
 * Usage: java -Draptor.connections=FILE -cp ... example.Host JOB ARGS...
 */
package example;

public class Host {
	public static void main(String[] args) throws Exception {
		switch (args.length > 0 ? args[0] : "") {
		// jobs: one case each
		default:
			System.err.println("usage: example.Host JOB ARGS... (see README)");
		}
	}
}
