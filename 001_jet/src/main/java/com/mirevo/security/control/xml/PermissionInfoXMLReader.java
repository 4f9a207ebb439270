/*
 * Reads a permission configuration file with DOM and builds an AuthContentImpl from it: a load
 * type, loader properties, and a table of resources. Each resource maps user, role and group names
 * to the permissions set to true for them. read parses the file at defaultLoaderPath and hands the
 * root element to three separate parse steps, which share no state.
 */
package com.mirevo.security.control.xml;

import com.mirevo.security.api.AuthContent;
import com.mirevo.security.control.AuthContentImpl;
import com.mirevo.security.control.JRPermission;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class PermissionInfoXMLReader {
	
	/**
	 * The stream is closed right after parsing; the DOM tree alone is used afterwards.
	 */
	public AuthContent read(String id, String defaultLoaderPath) throws ParserConfigurationException, IOException, SAXException {
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		// do not resolve external entities or DTDs
		dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
		BufferedInputStream reader = new BufferedInputStream(new FileInputStream(new File(defaultLoaderPath)));
		Document doc = dBuilder.parse(reader);
		reader.close();
		
		Element rootElement = doc.getDocumentElement();		
		int loadType = parseLoadType(rootElement);
		Properties prop = parseLoaderProperties(rootElement);
		Hashtable resources = parseResources(rootElement);		
		return new AuthContentImpl(resources, loadType, prop);
	}
	
	/**
	 * Uses the first load-type element anywhere under the root and parses its text. Absent gives
	 * 5, non-numeric text throws NumberFormatException out of read, and an empty element has no
	 * first child and fails.
	 */
	private int parseLoadType(Element rootElement){
		int loadType = -1;
		NodeList loadTypes = rootElement.getElementsByTagName("load-type");
		if (loadTypes.getLength() > 0) {
			String ltValue = loadTypes.item(0).getFirstChild().getNodeValue();
			loadType = Integer.parseInt(ltValue);
		} else {
			loadType = 5;
		}
		return loadType;
	}
	
	/**
	 * Each child element of the first loader-properties element becomes a property named after the
	 * element, with its first text as value. Example: <url>x</url> gives url=x. Comment nodes have
	 * no child and are skipped.
	 */
	private Properties parseLoaderProperties(Element rootElement){
		Properties properties = new Properties();
		NodeList loaders = rootElement.getElementsByTagName("loader-properties");
		if(loaders.getLength() > 0){
			Node loader = loaders.item(0);
			NodeList loaderChildren = loader.getChildNodes();
			for (int i = 0; i < loaderChildren.getLength(); i++) {
				Node n = loaderChildren.item(i);
				if (n.getNodeType() != Node.TEXT_NODE) {
					String name = n.getNodeName();
					if (name == null || name.length() == 0) {
						continue;
					}
					if (n.getFirstChild() == null) {
						continue;
					}
					properties.put(name, n.getFirstChild().getNodeValue());
				}
			}
		} 
		return properties;
	}
	
	/**
	 * getElementsByTagName searches all descendants, so every resource element counts, however
	 * deeply it is nested.
	 */
	private Hashtable parseResources(Element rootElement){
		Hashtable resources = new Hashtable();
		NodeList nodeList = rootElement.getElementsByTagName("resource");
		for (int i = 0; i < nodeList.getLength(); i++) {
			Element rootResource = (Element) nodeList.item(i);
			parseResource(rootResource, resources);
		}
		return resources;
	}
	
	/**
	 * entry[0], entry[1] and entry[2] map user, role and group names to a Vector of JRPermission.
	 * A repeated resource name replaces the earlier entry.
	 */
	private void parseResource(Element rootResource, Hashtable resources) {
		Hashtable entry[] = new Hashtable[3];
		// Takes the first name element in document order, so the resource's own name must come
		// before any nested principal's name.
		Element nameElement = (Element) rootResource.getElementsByTagName("name").item(0);
		if (nameElement == null) {
			return;
		}
		String resourceName = nameElement.getFirstChild().getNodeValue();
		if (resourceName == null || resourceName.length() == 0) {
			return;
		}
		entry[0] = new Hashtable();
		entry[1] = new Hashtable();
		entry[2] = new Hashtable();

		// Stored before it is filled; the loops below fill the same Hashtable objects by
		// reference.
		resources.put(resourceName, entry);

		// Descendant search, so principals at any depth inside the resource are collected.
		NodeList users = rootResource.getElementsByTagName("user");
		for (int j = 0; j < users.getLength(); j++) {
			Element rootUser = (Element) users.item(j);
			parsePrincipals(rootUser, entry[0]);
		}
		NodeList roles = rootResource.getElementsByTagName("role");
		for (int k = 0; k < roles.getLength(); k++) {
			Element rootRole = (Element) roles.item(k);
			parsePrincipals(rootRole, entry[1]);
		}

		NodeList groups = rootResource.getElementsByTagName("group");
		for (int l = 0; l < groups.getLength(); l++) {
			Element rootGroup = (Element) groups.item(l);
			parsePrincipals(rootGroup, entry[2]);
		}
	}
	
	/**
	 * Registers the principal's vector under its name before filling it; a duplicate name replaces
	 * the earlier vector. Example:
	 * <user><name>bob</name><read>true</read><write>false</write></user> puts bob with only the
	 * permission JRPermission returns for "read".
	 */
	private void parsePrincipals(Element rootUser, Hashtable resourceEntry) {
		Element nameElement = (Element) rootUser.getElementsByTagName("name").item(0);
		if (nameElement == null) {
			return;
		}
		String name = nameElement.getFirstChild().getNodeValue();
		if (name == null || name.length() == 0) {
			return;
		}
		Vector permissions = new Vector();
		resourceEntry.put(name, permissions);

		NodeList children = rootUser.getChildNodes();

		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() != Node.TEXT_NODE) {
				String nodeName = child.getNodeName();
				if (nodeName == null || nodeName.length() == 0) {
					continue;
				}
				if( nodeName.equals("name")) {//Do not process again
					continue;
				}
				if (child.getFirstChild() == null) {
					continue;
				}
				// A child whose first child is an element rather than text gives a null node
				// value, and equals then throws.
				String nodeValue = child.getFirstChild().getNodeValue();
				// The match is exact and case-sensitive: "TRUE" or " true" grants nothing.
				if (nodeValue.equals("true")) {// has this permission
					JRPermission jp = JRPermission.getPermissionInstance(nodeName);
					// Names for which getPermissionInstance returns null are dropped without
					// error.
					if (jp != null) {
						permissions.add(jp);
					}
				}
			}
		}
	}
}
