/*
 * Parses an XML file with the default DOM parser and folds the tree recursively through toValue.
 * The root's result is wrapped in a one-entry Map under the root's own name.
 */
package com.quavedex.framework.util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads an XML file as nested Maps: the root element's name maps to its value, an element becomes
 * a Map of its attributes and child elements by name, and an element with neither becomes its
 * text.
 */
public class XMLHelper {

	public Object getXmlFromFile(String path) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
		Element root = doc.getDocumentElement();
		Map<String, Object> result = new HashMap<String, Object>();
		result.put(root.getNodeName(), toValue(root));
		return result;
	}

	/**
	 * Attributes go in first and child elements after them, so a child named like an attribute
	 * replaces it, and a later sibling with a repeated name replaces the earlier one. For example,
	 * <a x="1"><b>t</b></a> gives {a={x=1, b=t}}.
	 */
	private Object toValue(Element element) {
		Map<String, Object> map = new HashMap<String, Object>();
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			map.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
		}
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				map.put(child.getNodeName(), toValue((Element) child));
			}
		}
		// Text beside attributes or child elements is dropped; only a leaf with neither returns
		// its trimmed text.
		if (map.isEmpty()) {
			return element.getTextContent().trim();
		}
		return map;
	}
}
