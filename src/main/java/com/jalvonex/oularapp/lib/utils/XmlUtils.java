/*
 * Parses custom.xml into a DOM Document, from a stream or from a file path, and reads trimmed
 * element text. The getters return null instead of throwing when a node is missing.
 */
package com.jalvonex.oularapp.lib.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * DOM helpers for reading custom.xml. Element names such as "app:frame" are matched as written,
 * so the parser is not namespace aware.
 */
public class XmlUtils {

	private static DocumentBuilder newBuilder() throws ParserConfigurationException {
		// Creates a new factory and builder on every call, since a DocumentBuilder is not meant to
		// be shared across threads.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(false);
		return factory.newDocumentBuilder();
	}

	public static Document buildDocument(InputStream is) throws SAXException, IOException,
			ParserConfigurationException {
		try {
			return newBuilder().parse(is);
		} finally {
			// The stream is closed even when parsing fails, so the caller must not read it again
			// afterwards.
			is.close();
		}
	}

	public static Document buildDocumentPath(String path) throws SAXException, IOException,
			ParserConfigurationException {
		return newBuilder().parse(new File(path));
	}

	/**
	 * The node's text, trimmed; null when there is no node.
	 */
	public static String getTrimNodeValue(Node node) {
		if (node == null) {
			return null;
		}
		// getTextContent joins the text of all descendants, so an element that has child elements
		// returns their text run together.
		String text = node.getTextContent();
		return text == null ? null : text.trim();
	}

	/**
	 * The trimmed text of the first child element named tagName; null when the parent or the child
	 * is missing.
	 */
	public static String getOnlyChildValue(Element parent, String tagName) {
		if (parent == null) {
			return null;
		}
		// getChildNodes gives direct children only, so a matching element nested deeper is not
		// found. Example: for <a><b> x </b><b>y</b></a> and "b", the first match wins and the
		// result is "x".
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE && tagName.equals(child.getNodeName())) {
				return getTrimNodeValue(child);
			}
		}
		return null;
	}
}
