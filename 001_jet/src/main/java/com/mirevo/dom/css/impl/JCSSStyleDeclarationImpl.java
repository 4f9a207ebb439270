package com.mirevo.dom.css.impl;

import com.mirevo.css.sac.impl.parser.JCSSDOMParser;
import com.mirevo.dom.css.JCSSProperty;
import com.mirevo.dom.css.JCSSStyleDeclaration;

import java.io.StringReader;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.css.sac.InputSource;
import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSValue;

/**
 * 
 * <p>
 * CSS style declaration implementation
 * </p>
 * 
 */
public class JCSSStyleDeclarationImpl implements JCSSStyleDeclaration,
		java.lang.Cloneable {
	private static final long serialVersionUID = 1048832L;

	private Vector properties = new Vector();

	private CSSRule parentRule;

	public JCSSStyleDeclarationImpl(CSSRule aParentRule) {
		parentRule = JLitConvertKit.cvCSSRule(aParentRule);
	}

	public JCSSStyleDeclarationImpl() {
		super();
	}

	/**
	 * 
	 * get css text
	 * 
	 * @return String
	 */
	public String getCssText() {
		StringBuffer buf = new StringBuffer();
		buf.append("{");
		for (int i = 0; i < properties.size(); i++) {
			JCSSProperty p = ((JCSSProperty) properties.elementAt(i));
			if (p != null) {
				buf.append(p.toString());
			}
			if (i < properties.size() - 1) {
				buf.append("; ");
			}
		}
		buf.append("}");
		return buf.toString();
	}

	/**
	 * 
	 * set css text
	 * 
	 * @param aCssText
	 *            String
	 * @throws DOMException
	 */
	public void setCssText(String aCssText) throws DOMException {
		InputSource lInputSource;
		try {
			lInputSource = new InputSource(new StringReader(aCssText));
			JCSSDOMParser parser = JCSSDOMParser.newInstance();

			// The existing properties are cleared before parsing, so if parsing fails the
			// declaration is left with whatever the parser had added up to that point.
			properties.removeAllElements();
			parser.parseStyleDeclaration(this, lInputSource);
		} catch (Exception e) {
			throw new JDOMException(DOMException.SYNTAX_ERR, 0,
					e.getMessage());
		}
	}

	/**
	 * 
	 * get property value by name
	 * 
	 * @param aPropertyName
	 *            String
	 * @return String
	 */
	public String getPropertyValue(String aPropertyName) {
		JCSSProperty p = findProperty(aPropertyName);
		return p != null ? p.getValue().toString() : "";
	}

	/**
	 * 
	 * get property value as a CSSValue by name;
	 * 
	 * @param aPropertyName
	 *            String
	 * @return CSSValue
	 */
	public CSSValue getPropertyCSSValue(String aPropertyName) {
		JCSSProperty p = findProperty(aPropertyName);
		return p != null ? p.getValue() : null;
	}

	/**
	 * 
	 * remove a property by name
	 * 
	 * @param aPropertyName
	 *            String
	 * @return String
	 * @throws DOMException
	 */
	public String removeProperty(String aPropertyName) throws DOMException {
		JCSSProperty lProperty;
		for (int i = 0; i < properties.size(); i++) {
			lProperty = (JCSSProperty) properties.elementAt(i);
			if (lProperty.getName().equalsIgnoreCase(aPropertyName)) {
				properties.removeElementAt(i);
				return lProperty.getValue().toString();
			}
		}
		return "";
	}

	/**
	 * 
	 * get property priority
	 * 
	 * @param aPropertyName
	 *            String
	 * @return String
	 */
	public String getPropertyPriority(String aPropertyName) {
		JCSSProperty p = findProperty(aPropertyName);
		if (p != null) {
			// The "! important" string has a space after the '!'.
			return (p.isImportant()) ? "! important" : "";
		}
		return "";
	}

	/**
	 * 
	 * set property by name, value and priority string
	 * 
	 * @param aPropertyName
	 *            String
	 * @param aValue
	 *            String
	 * @param aPriority
	 *            String
	 * @throws DOMException
	 */
	public void setProperty(String aPropertyName, String aValue, String aPriority)
			throws DOMException {
		try {
			InputSource lInputSource = new InputSource(new StringReader(aValue));

			JCSSDOMParser lParser = JCSSDOMParser.newInstance();
			CSSValue lValue = lParser.parsePropertyValue(lInputSource);
			JCSSProperty lProperty = findProperty(aPropertyName);
			boolean lImportant = false;
			// A null priority means the property is not important.
			if (aPriority != null) {
				lImportant = lParser.parsePriority(new InputSource(new StringReader(aPriority)));
			}
			if (lProperty != null) {
				lProperty.setValue(lValue);
				lProperty.setImportant(lImportant);
			} else {
				// Only properties that already exist can be set; this exception is thrown inside
				// the try block and so is caught and rethrown as SYNTAX_ERR.
				throw new JDOMException(DOMException.INVALID_MODIFICATION_ERR,
						13, "can not find property to do set");
			}
		} catch (Exception e) {
			throw new JDOMException(DOMException.SYNTAX_ERR, 0,
					e.getMessage());
		}
	}

	/**
	 * 
	 * set property by name, value and importane boolean
	 * 
	 * @param aPropertyName
	 *            String
	 * @param aValue
	 *            String
	 * @param aImportant
	 *            boolean
	 * @throws DOMException
	 */
	public void setProperty(String aPropertyName, String aValue, boolean aImportant)
			throws DOMException {
		try {
			InputSource lInputSource = new InputSource(new StringReader(aValue));
			JCSSDOMParser lParser = JCSSDOMParser.newInstance();
			CSSValue lValue = lParser.parsePropertyValue(lInputSource);
			JCSSProperty lProperty = findProperty(aPropertyName);
			if (lProperty != null) {
				lProperty.setValue(lValue);
				lProperty.setImportant(aImportant);
			} else {
				throw new JDOMException(DOMException.INVALID_MODIFICATION_ERR,
						13, "can not find property to do set");
			}
		} catch (Exception e) {
			throw new JDOMException(DOMException.SYNTAX_ERR, 0,
					e.getMessage());
		}
	}

	/**
	 * 
	 * get length of properties
	 * 
	 * @return int
	 */
	public int getLength() {
		return (properties.size());
	}

	/**
	 * 
	 * get property name by a index
	 * 
	 * @param aIndex
	 *            int
	 * @return String
	 */
	public String item(int aIndex) {
		JCSSProperty p = ((JCSSProperty) properties.elementAt(aIndex));
		return p != null ? p.getName() : "";
	}

	/**
	 * 
	 * get parent rule
	 * 
	 * @return CSSRule
	 */
	public CSSRule getParentRule() {
		return parentRule;
	}

	// find a property by property name in properties
	private JCSSProperty findProperty(String propertyName) {
		for (int i = 0; i < properties.size(); i++) {
			JCSSProperty p = (JCSSProperty) properties.elementAt(i);
			if (p.getName().equalsIgnoreCase(propertyName)) {
				return p;
			}
		}
		return null;
	}

	/**
	 * 
	 * duplicate a new CSSStyleDeclaration
	 * 
	 * @return CSSStyleDeclaration
	 */
	public CSSStyleDeclaration duplate() {
		JCSSStyleDeclarationImpl lNewCssStyleDeclaration = new JCSSStyleDeclarationImpl(parentRule);
		for (int i = 0; i < getLength(); i++) {

			// Each property is copied, but the copy keeps the same parent rule reference.
			lNewCssStyleDeclaration.properties.add(((JCSSProperty) properties.elementAt(i)).duplate());
		}
		return lNewCssStyleDeclaration;
	}

	public String toString() {
		return getCssText();
	}

	/**
	 * 
	 * set parent rule
	 * 
	 * @param aParentRule
	 *            CSSRule
	 */
	public void setParentRule(CSSRule aParentRule) {
		parentRule = JLitConvertKit.cvCSSRule(aParentRule);
	}

	/**
	 * 
	 * append a CSSStyleDeclaration into this object
	 * 
	 * @param aCSSStyleDeclaration
	 *            CSSStyleDeclaration
	 */
	public void appendDeclarations(CSSStyleDeclaration aCSSStyleDeclaration) {
		// The incoming properties are added by reference, not copied, so both declarations share
		// the same property objects.
		Vector v = ((JCSSStyleDeclarationImpl) JLitConvertKit
				.cvCSSStyleDeclaration(aCSSStyleDeclaration)).properties;

		for (int i = 0; i < v.size(); i++) {
			addProperty((JCSSProperty) v.get(i));
		}
	}

	/**
	 * 
	 * add a property into this object
	 * 
	 * @param aJCSSProperty
	 *            JCSSProperty
	 */
	public void addProperty(JCSSProperty aJCSSProperty) {
		JCSSProperty lProperty = findProperty(aJCSSProperty.getName());
		// Names are matched ignoring case. A replaced property moves to the end of the list, so
		// the order of properties can change after a merge.
		if (lProperty == null) {
			properties.add(aJCSSProperty);
		} else if (lProperty.isImportant() && !aJCSSProperty.isImportant()) {
			// an important property is not replaced by a normal one
		} else {
			properties.remove(lProperty);
			properties.add(aJCSSProperty);
		}
	}

	/**
	 * 
	 * get all the elements
	 * 
	 * @return Hashtable
	 */
	public Hashtable getElements() {
		// Keys keep the case of the property names as stored; when names differ only by case, the
		// later property overwrites the earlier one.
		Hashtable elements = new Hashtable(getLength());
		for (int i = 0; i < getLength(); i++) {
			JCSSProperty p = (JCSSProperty) properties.elementAt(i);
			elements.put(p.getName(), p);
		}
		return elements;
	}

	protected void appendDeclarationsIngoreImportant(CSSStyleDeclaration aCSSStyleDeclaration) {
		// Always replaces a property, even an important one; the argument must be a
		// JCSSStyleDeclarationImpl.
		Vector v = ((JCSSStyleDeclarationImpl) aCSSStyleDeclaration).properties;

		for (int i = 0; i < v.size(); i++) {
			JCSSProperty lNewProperty = (JCSSProperty) v.get(i);
			JCSSProperty lProperty = findProperty(lNewProperty.getName());
			if (lProperty == null) {
				properties.add(lNewProperty);
			} else {
				properties.remove(lProperty);
				properties.add(lNewProperty);
			}
		}
	}

}
