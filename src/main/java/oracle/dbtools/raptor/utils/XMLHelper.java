package oracle.dbtools.raptor.utils;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads values out of the action and folder XML. Element names match case-insensitively; a missing
 * node or value gives null.
 */
public class XMLHelper {
	/** The first child element of node with that name, or null. */
	public static Node getChildNode(Node node, String name) {
		NodeList kids = node == null ? null : node.getChildNodes();
		// Only direct children are searched, not deeper ones; the first match wins.
		for (int i = 0; kids != null && i < kids.getLength(); i++)
			if (kids.item(i).getNodeType() == Node.ELEMENT_NODE && kids.item(i).getNodeName().equalsIgnoreCase(name))
				return kids.item(i);
		return null;
	}

	/** The trimmed text of the child element with that name, or null. */
	public static String getNodeValue(Node node, String name) {
		Node child = getChildNode(node, name);
		// getTextContent joins the text of all the child's descendants.
		return child == null ? null : child.getTextContent().trim();
	}

	/** The value of the attribute with that name, or null. */
	public static String getAttributeNode(Node node, String name) {
		// Attribute names match exactly, with case, unlike element names; nodes without attributes
		// give null.
		Node attr = node == null || node.getAttributes() == null ? null : node.getAttributes().getNamedItem(name);
		return attr == null ? null : attr.getNodeValue();
	}
}
