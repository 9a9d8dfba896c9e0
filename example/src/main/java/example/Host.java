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
		case "wizard": wizard(args); break;
		default:
			System.err.println("usage: example.Host JOB ARGS... (see README)");
		}
	}

	/**
	 * J10, J11: the gallery. args: wizard trigger|mview|dblink|type|sqlfile [CONNECTION]. The item is invoked
	 * with the context of the connection selected in the navigator, when it is available there.
	 */
	static void wizard(String[] args) {
		oracle.ide.wizard.Wizard w = args[1].equals("trigger") ? new oracle.dbtools.raptor.dialogs.trigger.TriggerWizard()
				: args[1].equals("mview") ? new oracle.dbtools.raptor.dialogs.mview.MViewWizard()
				: args[1].equals("dblink") ? new oracle.dbtools.raptor.dialogs.dblink.DblinkWizard()
				: args[1].equals("type") ? new oracle.dbtools.raptor.dialogs.type.UserDefinedTypeWizard()
				: new oracle.dbtools.raptor.dialogs.file.NewSqlFile();
		oracle.ide.Context context = new oracle.ide.Context();
		if (args.length > 2)
			context.setNode((oracle.ide.model.Node) oracle.jdeveloper.cm.dt.ConnectionsProvider.getInstance().getConnectionNode(args[2]));
		System.out.println(w.getShortLabel() + ": " + (w.isAvailable(context) ? (w.invoke(context) ? "done" : "cancelled") : "not available"));
	}
}
