/*
 * Walks a parsed XML document of folders and items and reports its structure to a subclass through
 * three callbacks. processXML parses the stream, keeps the document, and hands each child of the
 * document to processNode, which scans that node's children. A folder child goes to processFolder
 * and an item child goes to newItem. processFolder calls openFolder, then walks the folder's own
 * children the same way, recursing into nested folders, and its caller calls closeFolder once all
 * of that folder's contents are done. Element names are matched ignoring case, and other nodes are
 * only reported through Assert.println.
 */
package oracle.dbtools.raptor.utils;

import java.io.IOException;
import java.io.InputStream;

import oracle.ide.util.Assert;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLParseException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public abstract class AbstractFolderedXml {
	/**
	 * Holds the last document that parsed without error; it stays null until then.
	 */
	private XMLDocument _document;
	public abstract void openFolder(String name,String description,String tip,Node node);
	public abstract void closeFolder();
    public abstract void newItem(Node node);
    
    private void processFolder(Node node)
	{
		String name=XMLHelper.getNodeValue(node,"name");
		String desc=XMLHelper.getNodeValue(node,"description");
		String tip=XMLHelper.getNodeValue(node,"tip");

        // The folder is opened before any of its children are visited, so newItem and nested
        // openFolder calls always arrive inside it.
        openFolder(name,desc,tip,node);
		
		NodeList children=node.getChildNodes();
		for(int idx=0;idx<children.getLength();idx++)
		{
         	if(children.item(idx).getNodeName().equalsIgnoreCase("folder"))
         	{
         	 	processFolder(children.item(idx));
         	 	// A nested folder is closed here; processNode closes the top-level ones.
         	 	closeFolder();
         	}
         	else
         	if(children.item(idx).getNodeName().equalsIgnoreCase("item"))
         	{
         		newItem(children.item(idx));
         	}
         	else
         	if(children.item(idx).getNodeName().equalsIgnoreCase("description") ||
         			children.item(idx).getNodeName().equalsIgnoreCase("name"))
         	{
         		// name and description need no handling here
         	}
         	else
         	{
         		// Unexpected children are reported and skipped, so the walk continues instead of
         		// failing.
         		Assert.println("Folder:Unsupported node in report.xml:"+children.item(idx).getNodeName());
         	}
		}
		
		
	}
	    
    
    /**
     * Folders and items are looked for only among the direct children of the node passed in, which
     * for processXML means the children of the root element.
     */
    private void processNode(Node node)
    {
    	NodeList children=node.getChildNodes();
        for(int idx=0;idx<children.getLength();idx++)
        {
        	if(children.item(idx).getNodeName().equalsIgnoreCase("folder"))
        	{
        		processFolder(children.item(idx));
        		// Each top-level folder is closed here, after processFolder has handled everything
        		// inside it.
        		closeFolder();
        	}
        	else
        	 if(children.item(idx).getNodeName().equalsIgnoreCase("item"))
        	{
        	    newItem(children.item(idx));	    
        	}
        	else
        	{
        		Assert.println("Unknown Node:"+children.item(idx).getNodeType()+":"+children.item(idx).getNodeValue());
        	}      
        }
    }
 
 
    public void processXML(InputStream in)
	{
		   	
	   DOMParser parser = new DOMParser();
       
       // Whitespace is not preserved, so indentation between elements should not reach the
       // unknown-node branches.
       parser.setPreserveWhitespace(false);
       try
       {
        parser.parse(in);
       }
       catch(XMLParseException ex)
       {
           ex.printStackTrace();
           // Each parse failure returns before _document is assigned, so getDocument keeps
           // returning the earlier document, or null.
           return;
       }
       catch(SAXException ex)
       {
           ex.printStackTrace();
           return;
       }
       catch(IOException ex)
       {
           ex.printStackTrace();
           return;
       }
           
       _document = parser.getDocument();
       
      
       // The document's children are normally just the root element, so the folders and items
       // found are the root element's children.
       NodeList rootNodes=_document.getChildNodes();
       for(int idx=0;idx<rootNodes.getLength();idx++)
       {
           processNode(rootNodes.item(idx));
       }
	}

     public Document getDocument() {
      return _document;
    }

    public static void main(String[] args) {
    }
}
