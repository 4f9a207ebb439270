/*
 * Parses a principals XML document with SAX and collects its users, roles and groups. Each SAX
 * event is passed to the current State object, which returns the state for the next event; when a
 * user, group or role starts, the state records a principal in one of three hashtables keyed by
 * the element's name attribute. After parsing, ReaderFile or ReaderInputStream copies the table
 * values into the public vectors that getPrincipals returns. ReaderFile also compares the root's
 * load-type attribute with the value given to the constructor and discards everything on a
 * mismatch. The tables, vectors and current state live on the instance and are reused by every
 * later call.
 */
package com.mirevo.security.control.xml;

import static com.mirevo.security.control.xml.InputPrincipalsConst.*;

import com.mirevo.security.control.JRGroup;
import com.mirevo.security.control.JRRole;
import com.mirevo.security.control.JRUser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class InputPrincipalsXMLReader extends DefaultHandler {

	/**
	 * Filled only after a parse finishes. Items come from Hashtable enumeration, so their order
	 * does not follow the document.
	 */
	public Vector users = new Vector();
	public Vector roles = new Vector();
	public Vector groups = new Vector();
	
	/**
	 * Compared with fileLoadType only in ReaderFile; ReaderInputStream never reads it.
	 */
	private int expectedLoadType;
	/**
	 * Set by RootTag from the root's load-type attribute. It stays 0 if no root element is seen.
	 */
	private int fileLoadType;

	public InputPrincipalsXMLReader(int expectedLoadType) {
		this.expectedLoadType = expectedLoadType;
	}

	/**
	 * Builds the parser before checking the file. A missing file returns without error and leaves
	 * the vectors as they were.
	 */
	public void ReaderFile(String filename) throws IOException,
			SAXException, ParserConfigurationException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// do not resolve external entities or DTDs
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		SAXParser parser = factory.newSAXParser();
		File f = new File(filename);
		if(!f.exists()) {
			return;
		}
		parser.parse(new File(filename), this);
		// Example: the constructor got 1 and the file says load-type="2". All six collections are
		// replaced by empty ones, so getPrincipals returns three empty vectors.
		if (expectedLoadType != fileLoadType) {
			users = new Vector();
			roles = new Vector();
			groups = new Vector();
			userMap = new Hashtable();
			roleMap = new Hashtable();
			groupMap = new Hashtable();
			return;
		}
		// Copies only the map values, giving one entry per distinct name. They are appended to
		// whatever the vectors already hold.
		Enumeration e = userMap.elements();
		while (e.hasMoreElements())
			users.add(e.nextElement());
		Enumeration e1 = roleMap.elements();
		while (e1.hasMoreElements())
			roles.add(e1.nextElement());
		Enumeration e2 = groupMap.elements();
		while (e2.hasMoreElements())
			groups.add(e2.nextElement());
	}

	/**
	 * Same as ReaderFile without the existence check and without the load-type comparison, so any
	 * file load type is accepted.
	 */
	public void ReaderInputStream(InputStream inputStream) throws IOException,
			SAXException, ParserConfigurationException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// do not resolve external entities or DTDs
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		SAXParser parser = factory.newSAXParser();

		parser.parse(inputStream, this);

		Enumeration e = userMap.elements();
		while (e.hasMoreElements()) 
			users.add(e.nextElement());
		
		Enumeration e1 = roleMap.elements();
		while (e1.hasMoreElements())
			roles.add(e1.nextElement());

		Enumeration e2 = groupMap.elements();
		while (e2.hasMoreElements())
			groups.add(e2.nextElement());
	}

	/**
	 * Slot order is users, roles, groups, the same order InputPrincipalsXMLWriter expects. The
	 * vectors are returned as they are, not copied.
	 */
	public Vector[] getPrincipals() {
		Vector[] v = new Vector[3];
		v[0] = users;
		v[1] = roles;
		v[2] = groups;
		return v;
	}

	/**
	 * Only qName is passed on; uri and localName are ignored, so element matching is by the
	 * qualified name as written.
	 */
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		state = state.startElement(qName, attributes);
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		state = state.endElement(qName);
	}

	/**
	 * Every state returns itself here, so text content is never recorded; all data comes from
	 * attributes.
	 */
	public void characters(char b[], int start, int len) throws SAXException {
		state = state.characters(b, start, len);
	}

	/**
	 * Each method handles one SAX event and returns the state that receives the next event.
	 */
	interface State {
		State startElement(String qName, Attributes attrs) throws SAXException;

		State endElement(String qName) throws SAXException;

		State characters(char[] b, int start, int len) throws SAXException;
	}

	/**
	 * Default that ignores every event and keeps the current state.
	 */
	class StateImpl implements State {
		public State startElement(String qName, Attributes attrs)
				throws SAXException {
			return this;
		}

		public State endElement(String qName) throws SAXException {
			return this;
		}

		public State characters(char[] b, int start, int len)
				throws SAXException {
			return this;
		}
	}

	/**
	 * Initial state. It accepts the root element or a user, group or role at once, and any other
	 * start tag aborts the parse.
	 */
	class RootTag extends StateImpl implements State {
		public State startElement(String qName, Attributes attrs)
				throws SAXException {
			if (qName.equals(JREPORTUSERS)) {
				// If the attribute is absent, getValue gives null and parseInt throws, so a root
				// without load-type falls into the catch below.
				String valueLoadType = attrs.getValue(LOAD_TYPE);
				try{
					fileLoadType = Integer.parseInt(valueLoadType);
				}catch(NumberFormatException e){
					e.printStackTrace();
					// Fallback for a missing or non-numeric load-type. Example: load-type="x"
					// gives 4.
					fileLoadType = 4;
				}
				return this;
			} else if (qName.equals(USER)) {
				String name = attrs.getValue(USERNAME);
				String description = attrs.getValue(ATTRIBUTE_DESCRIPTION);
				JRUser user = new JRUser(name, description);
				// The first element with a given name wins, and a later duplicate's description is
				// dropped. A missing username gives a null key, and Hashtable.containsKey throws
				// NullPointerException on it, which ends the parse.
				if (!userMap.containsKey(name))
					userMap.put(name, user);
				return userTag;
			} else if (qName.equals(GROUP)) {
				String name = attrs.getValue(GROUPNAME);
				String description = attrs.getValue(ATTRIBUTE_DESCRIPTION);
				JRGroup group = new JRGroup(name, description);
				if (!groupMap.containsKey(name))
					groupMap.put(name, group);
				return groupTag;
			} else if (qName.equals(ROLE)) {
				String name = attrs.getValue(ROLENAME);
				String description = attrs.getValue(ATTRIBUTE_DESCRIPTION);
				JRRole role = new JRRole(name, description);
				if (!roleMap.containsKey(name))
					roleMap.put(name, role);
				return roleTag;
			} else {
				// Any element other than the root or a principal throws, which stops
				// SAXParser.parse and leaves the collected data incomplete.
				throw new SAXException("Exception at begin tag " + JREPORTUSERS);
			}

		}

		/**
		 * Reached when no principal was opened, for example in an empty root. Only the root's end
		 * tag is allowed, compared without regard to case.
		 */
		public State endElement(String qName) throws SAXException {
			if (qName.equalsIgnoreCase(JREPORTUSERS)) 
				return this;
			else 
				throw new SAXException("Exception at end tag " + JREPORTUSERS);
			
		}
	}

	/**
	 * Entered after a user start tag. It accepts the same children and end tags as GroupTag and
	 * RoleTag, so nesting is not checked; the state only tracks the kind of the last principal tag
	 * opened or closed.
	 */
	class UserTag extends StateImpl implements State {

		public State startElement(String qName, Attributes attrs)
				throws SAXException {
			if (qName.equals(USER)) {
				String name = attrs.getValue(USERNAME);
				String description = attrs.getValue(ATTRIBUTE_DESCRIPTION);
				JRUser user = new JRUser(name, description);
				if (!userMap.containsKey(name))
					userMap.put(name, user);
				return userTag;
			}else if (qName.equals(GROUP)) {
				String name = attrs.getValue(GROUPNAME);
				String description = attrs.getValue(ATTRIBUTE_DESCRIPTION);
				JRGroup group = new JRGroup(name, description);
				if (!groupMap.containsKey(name))
					groupMap.put(name, group);
				return groupTag;
			} else if (qName.equals(ROLE)) {
				String name = attrs.getValue(ROLENAME);
				String description = attrs.getValue(ATTRIBUTE_DESCRIPTION);
				JRRole role = new JRRole(name, description);				
				if (!roleMap.containsKey(name))
					roleMap.put(name, role);
				return roleTag;
			} else {
				// The message names ROLE whatever tag was actually met.
				throw new SAXException("Exception at begin tag " + ROLE);
			}

		}

		/**
		 * Each closing principal tag switches to that kind's state, and the root's end tag keeps
		 * the current one. Any other end tag throws.
		 */
		public State endElement(String qName) throws SAXException {
			if (qName.equalsIgnoreCase(USER)) {
				return userTag;
			} else if (qName.equalsIgnoreCase(ROLE)) {
				return roleTag;
			}  else if (qName.equalsIgnoreCase(GROUP)) {
				return groupTag;
			}  else if (qName.equalsIgnoreCase(JREPORTUSERS)) {
				return this;
			}   else {
				throw new SAXException("Exception at end tag " + USER);
			}

		}
	}	
	
	/**
	 * Entered after a group start or end tag. It behaves exactly like UserTag, so its recording
	 * rules match RootTag's.
	 */
	class GroupTag extends StateImpl implements State {

		public State startElement(String qName, Attributes attrs)
				throws SAXException {
			if (qName.equals(USER)) {
				String name = attrs.getValue(USERNAME);
				String description = attrs.getValue(ATTRIBUTE_DESCRIPTION);
				JRUser user = new JRUser(name, description);
				if (!userMap.containsKey(name))
					userMap.put(name, user);
				return userTag;
			}else if (qName.equals(GROUP)) {
				String name = attrs.getValue(GROUPNAME);
				String description = attrs.getValue(ATTRIBUTE_DESCRIPTION);
				JRGroup group = new JRGroup(name, description);
				if (!groupMap.containsKey(name))
					groupMap.put(name, group);
				return groupTag;
			} else if (qName.equals(ROLE)) {
				String name = attrs.getValue(ROLENAME);
				String description = attrs.getValue(ATTRIBUTE_DESCRIPTION);
				JRRole role = new JRRole(name, description);
				if (!roleMap.containsKey(name))
					roleMap.put(name, role);
				return roleTag;
			} else {
				throw new SAXException("Exception at begin tag " + ROLE);
			}
		}

		public State endElement(String qName) throws SAXException {
			if (qName.equalsIgnoreCase(ROLE)) {
				return roleTag;
			} else if (qName.equalsIgnoreCase(USER)) {
				return userTag;
			}else if (qName.equalsIgnoreCase(GROUP)) {
				return groupTag;
			} else if (qName.equalsIgnoreCase(JREPORTUSERS)) {
				return this;
			} else {
				throw new SAXException("Exception at end tag " + USER);
			}
		}

	}
	
	/**
	 * Entered after a role start or end tag. It behaves exactly like UserTag and GroupTag.
	 */
	class RoleTag extends StateImpl implements State {
		public State startElement(String qName, Attributes attrs)
				throws SAXException {
			if (qName.equals(USER)) {
				String name = attrs.getValue(USERNAME);
				String description = attrs.getValue(ATTRIBUTE_DESCRIPTION);
				JRUser user = new JRUser(name, description);
				if (!userMap.containsKey(name))
					userMap.put(name, user);
				return userTag;
			} else if (qName.equals(GROUP)) {
				String name = attrs.getValue(GROUPNAME);
				String description = attrs.getValue(ATTRIBUTE_DESCRIPTION);
				JRGroup group = new JRGroup(name, description);
				if (!groupMap.containsKey(name))
					groupMap.put(name, group);
				return groupTag;
			} else if (qName.equals(ROLE)) {
				String name = attrs.getValue(ROLENAME);
				String description = attrs.getValue(ATTRIBUTE_DESCRIPTION);
				JRRole role = new JRRole(name, description);
				if (!roleMap.containsKey(name))
					roleMap.put(name, role);
				return roleTag;
			} else {
				throw new SAXException("Exception at begin tag " + ROLE);
			}
		}

		public State endElement(String qName) throws SAXException {
			if (qName.equalsIgnoreCase(ROLE)) {
				return roleTag;
			} else if (qName.equalsIgnoreCase(USER)) {
				return userTag;
			} else if (qName.equalsIgnoreCase(GROUP)) {
				return groupTag;
			} else if (qName.equalsIgnoreCase(JREPORTUSERS)) {
				return this;
			} else {
				throw new SAXException("Exception at end tag " + USER);
			}
		}

	}
	
	/**
	 * Field initializers run in textual order, so these must stay above state; if state came first
	 * it would be set to null.
	 */
	protected final State rootTag = new RootTag();
	protected final State userTag = new UserTag();
	protected final State roleTag = new RoleTag();
	protected final State groupTag = new GroupTag();
	
	/**
	 * Not reset after a parse, so the next parse on this instance starts in whatever state the
	 * last end tag left.
	 */
	protected State state = rootTag;
	
	/**
	 * Keyed by the principal's name attribute, which deduplicates principals and gives the
	 * first-wins rule in the states.
	 */
	private Hashtable userMap = new Hashtable();
	private Hashtable roleMap = new Hashtable();
	private Hashtable groupMap = new Hashtable();
}
