package com.zalbetro.deus.utils;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * This class parses all the XML files
 */
public class XMLParser {

	String rootXml = null;
	boolean isCharStream = false;

	/**
	 * Constructor to assign the root XML to be parsed
	 * 
	 * @param xml
	 *            XML text, or the resource path of the file to be parsed
	 * @param isCharStream
	 *            true if xml holds the XML text itself
	 */
	public XMLParser(String xml, boolean isCharStream) {

		this.rootXml = xml;
		this.isCharStream = isCharStream;
	}

	/**
	 * This method returns the document of the string - assuming this document
	 * is a well formed xml
	 * 
	 * @return document containing the DOM of the XML
	 */
	public Document getDocument() {
		// Returns null when rootXml is null or when parsing fails for any reason. Errors are only
		// logged.
		Document doc = null;
		try {
			if (rootXml != null) {
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				// This must be set on the factory before newDocumentBuilder, because a builder
				// uses the settings in place when it was created.
				disableExternalEntities(dbf);
				DocumentBuilder db = dbf.newDocumentBuilder();

				if (isCharStream) {
					InputSource is = new InputSource();
					is.setCharacterStream(new StringReader(rootXml));

					// parse using DocumentBuilder
					doc = db.parse(is);
				} else {
					Logger.log("Parser Loading the file from Local file resource ::::::::::"
							+ rootXml);
					// A path without a leading "/" resolves relative to this class's package. A
					// missing resource gives a null stream, so the parse fails and null is
					// returned.
					doc = db.parse(new InputSource(getClass()
							.getResourceAsStream(rootXml)));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logger.log("Error while parsing the document");
		}
		return doc;
	}

	/**
	 * Keeps the parser from loading external entities; features the parser
	 * does not support are skipped.
	 */
	private static void disableExternalEntities(DocumentBuilderFactory dbf) {
		dbf.setExpandEntityReferences(false);
		try {
			// Each feature is set in its own try, so a parser that rejects one feature still gets
			// the other.
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		} catch (Exception ignored) {
		}
		try {
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception ignored) {
		}
	}

	/**
	 * This method is used to get the associated text of the element
	 * 
	 * @param item
	 *            the element node of which text to be retrieved
	 * @param ele
	 *            the tag of the element
	 * @return the text of the first matching child element, or an empty string
	 */
	public String getValue(Element item, String ele) {
		// getElementsByTagName searches all descendants, not only direct children, so a nested tag
		// of the same name can match first. No match gives "".
		return getElementValue(item.getElementsByTagName(ele).item(0));
	}

	/**
	 * This method returns the value associated with the given XML node.
	 * 
	 * @param elem
	 *            Element to whom the text needs to be returned
	 * @return the first text child's value, or an empty string
	 */
	public final String getElementValue(Node elem) {
		Node child;
		if (elem != null) {
			if (elem.hasChildNodes()) {
				for (child = elem.getFirstChild(); child != null; child = child
						.getNextSibling()) {
					// Only the first plain text child counts. CDATA sections are a different node
					// type, so CDATA-only content gives "". Text split by a comment returns only
					// its first part.
					if (child.getNodeType() == Node.TEXT_NODE) {
						return (child.getNodeValue());
					}
				}
			}
		}

		return "";

	}

	/**
	 * This method returns the CharacterData from the element
	 * 
	 * @param e
	 *            The element node whose data has to be retrieved
	 * @return the character data of the first child, or "?" if it has none
	 */
	public static String getCharacterDataFromElement(Element e) {
		// Throws if e is null.
		Node child = e.getFirstChild();
		// CDATA sections and comments are CharacterData too, so either can be returned here.
		if (child instanceof CharacterData) {
			CharacterData cd = (CharacterData) child;
			return cd.getData();
		}
		return "?";
	}

	/**
	 * This method checks for whether the result has content
	 * 
	 * @param doc
	 *            the document to be parsed
	 * @param mString
	 *            the name of the tag whose length to be found
	 * @return the number of matching elements, or -1 on error
	 */
	public int numResults(Document doc, String mString) {
		// The result stays -1 when doc is null or the lookup throws. A result of 0 means the tag
		// had no matches.
		int res = -1;
		try {

			NodeList rows = doc.getElementsByTagName(mString);

			res = rows.getLength();

		} catch (Exception ee) {
		}
		return res;
	}

}
