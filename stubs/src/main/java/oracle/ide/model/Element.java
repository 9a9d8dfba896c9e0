/* Stand-in for the IDE host's model element (oracle.ide.model.Element): anything that can be selected. */
package oracle.ide.model;

public interface Element {
}
