package com.mirevo.dataservice.util;

import java.io.Serializable;

import jet.log.JRLogger;

/**
 * Boolean-like value with two shared constants; equality, hash code and ordering follow
 * java.lang.Boolean.
 */
public class JBoolean implements Comparable, Serializable {

	private static JRLogger LOG = JRLogger.getLogger(JBoolean.class.getName());

	private static final long serialVersionUID = 1L;

	/**
	 * The JBoolean object corresponding to the primitive value <code>true</code>.
	 */
	public static final JBoolean TRUE = new JBoolean(true);

	/**
	 * The JBoolean object corresponding to the primitive value <code>false</code>.
	 */
	public static final JBoolean FALSE = new JBoolean(false);

	/**
	 * The value of the Boolean.
	 * 
	 * @serial
	 */
	private boolean value;

	/**
	 * Allocates a JBoolean object representing the <code>value</code> argument.
	 * 
	 * @param value
	 *            the value of the <code>JBoolean</code>.
	 */
	public JBoolean(boolean value) {
		this.value = value;
	}

	/**
	 * Allocates a Boolean object representing the value <code>true</code> if the string argument is not <code>null</code> and is equal,
	 * ignoring case, to the string <code>"true"</code>.
	 * 
	 * @param s
	 *            the string to be converted to a <code>JBoolean</code>.
	 */
	public JBoolean(String s) {
		this(parseBoolean(s));
	}

	/**
	 * Returns the value of this <code>JBoolean</code> object as a boolean primitive.
	 * 
	 * @return the primitive <code>boolean</code> value of this object.
	 */
	public boolean booleanValue() {
		return value;
	}

	/**
	 * Returns <tt>JBoolean.TRUE</tt> if the string argument is not <code>null</code> and is equal, ignoring case, to the string
	 * <code>"true"</code>; otherwise returns <tt>JBoolean.FALSE</tt>.
	 */
	public static JBoolean valueOf(String s) {
		return parseBoolean(s) ? TRUE : FALSE;
	}

	/**
	 * Returns a <code>String</code> object representing this Boolean's value. If this object represents the value <code>true</code>, a string equal to
	 * <code>"true"</code> is returned. Otherwise, a string equal to <code>"false"</code> is returned.
	 * 
	 * @return a string representation of this object.
	 */
	public String toString() {
		return value ? "true" : "false";
	}

	/**
	 * Returns a hash code for this Boolean object.
	 * 
	 * @return the integer <code>1231</code> if this object represents the value <code>true</code>; returns the integer <code>1237</code> if this object
	 *         represents the value <code>false</code>.
	 */
	public int hashCode() {
		// These hash codes match java.lang.Boolean, so equal truth values hash the same across
		// both types.
		return value ? 1231 : 1237;
	}

	/**
	 * Returns <code>true</code> if and only if the argument is not <code>null</code> and is a <code>JBoolean</code> object that represents the same
	 * <code>boolean</code> value as this object.
	 * 
	 * @return <code>true</code> if the Boolean objects represent the same value; <code>false</code> otherwise.
	 */
	public boolean equals(Object obj) {
		// A java.lang.Boolean is never equal to a JBoolean here, so equals is not symmetric with
		// Boolean.
		if (obj instanceof JBoolean) {
			return value == ((JBoolean) obj).booleanValue();
		}
		return false;
	}

	/**
	 * Returns true if and only if the system property named by the argument exists and is equal, ignoring case, to the string "true".
	 * 
	 * @param name
	 *            The name of system property.
	 * @return boolean
	 */
	public static boolean getBoolean(String name) {
		boolean result = false;
		// System.getProperty throws for an empty or null name; such errors are logged and the
		// result is false.
		try {
			result = parseBoolean(System.getProperty(name));
		} catch (IllegalArgumentException e) {
			LOG.error("", e);
		} catch (NullPointerException e) {
			LOG.error("", e);
		}
		return result;
	}

	private static boolean parseBoolean(String s) {
		// Only "true" in any letter case parses as true; null and every other string give false.
		if (s != null && s.equalsIgnoreCase("true")) {
			return true;
		}
		return false;
	}

	/**
	 * false sorts before true; a non-JBoolean argument throws ClassCastException and a null
	 * argument throws NullPointerException.
	 */
	public int compareTo(Object o) {
		if (this.value == ((JBoolean) o).value) {
			return 0;
		}

		return this.value ? 1 : -1;
	}
}
