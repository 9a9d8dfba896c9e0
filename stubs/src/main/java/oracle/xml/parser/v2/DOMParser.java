/* Stand-in for the XML parser (oracle.xml.parser.v2.DOMParser): parses with the JDK's DOM parser;
   setPreserveWhitespace(false) drops the whitespace-only text nodes. */
package oracle.xml.parser.v2;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class DOMParser {
	private boolean preserveWhitespace = true;
	private XMLDocument document;

	public void setPreserveWhitespace(boolean preserve) {
		preserveWhitespace = preserve;
	}

	public void parse(InputStream in) throws XMLParseException, SAXException, IOException {
		Document doc;
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			builder.setErrorHandler(new DefaultHandler()); // errors are thrown, not printed
			doc = builder.parse(in);
		} catch (SAXParseException e) {
			throw new XMLParseException("line " + e.getLineNumber() + ": " + e.getMessage(), e);
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		}
		if (!preserveWhitespace) {
			strip(doc);
		}
		// Unlike the real parser library, where XMLDocument is a class with extra methods of its
		// own, this stub's getDocument returns a proxy that passes each Document call to the JDK
		// document and rethrows that call's exception.
		document = (XMLDocument) Proxy.newProxyInstance(XMLDocument.class.getClassLoader(),
				new Class<?>[] { XMLDocument.class }, new InvocationHandler() {
					public Object invoke(Object p, Method m, Object[] args) throws Throwable {
						try {
							return m.invoke(doc, args);
						} catch (InvocationTargetException e) {
							throw e.getCause();
						}
					}
				});
	}

	public XMLDocument getDocument() {
		return document;
	}

	private static void strip(Node node) {
		for (Node c = node.getFirstChild(); c != null;) {
			Node next = c.getNextSibling();
			if (c.getNodeType() == Node.TEXT_NODE && c.getNodeValue().trim().isEmpty()) {
				node.removeChild(c);
			} else {
				strip(c);
			}
			c = next;
		}
	}
}
