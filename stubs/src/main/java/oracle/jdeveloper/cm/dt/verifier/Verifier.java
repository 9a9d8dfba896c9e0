/* Stand-in for the IDE host's base class of wizard-page verifiers (oracle.jdeveloper.cm.dt.verifier.Verifier). */
package oracle.jdeveloper.cm.dt.verifier;

public class Verifier {
}
