/* Stand-in for the IDE host's base class of create-object wizard pages (oracle.jdeveloper.cm.dt.ui.BaseInfoPanel). */
package oracle.jdeveloper.cm.dt.ui;

import javax.swing.JPanel;

import oracle.javatools.db.DBObjectProvider;
import oracle.jdeveloper.cm.dt.verifier.Verifier;

public class BaseInfoPanel extends JPanel {
	protected DBObjectProvider _provider;
	protected Verifier _verifier;

	protected void init(DBObjectProvider provider, Verifier verifier) {
		_provider = provider;
		_verifier = verifier;
	}
}
