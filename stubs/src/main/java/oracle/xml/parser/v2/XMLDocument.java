/* Stand-in for the XML parser's document (oracle.xml.parser.v2.XMLDocument): an org.w3c.dom.Document;
   DOMParser hands out the JDK's document behind it. */
package oracle.xml.parser.v2;

import org.w3c.dom.Document;

/**
 * An interface here; in the real XML parser, XMLDocument is a class.
 */
public interface XMLDocument extends Document {
}
