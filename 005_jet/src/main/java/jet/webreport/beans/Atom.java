/*
 * Holds one word of a condition expression with its type, and writes it back in the quoted form
 * that Expression's parser reads.
 */
package jet.webreport.beans;

import java.io.Serializable;

import jet.webreport.util.Elem;

/**
 * A word of a condition expression: an operator, a field or a value. It is written in double
 * quotes, with '"' and '\' escaped by '\'. The type tells what the word is (1 constant, 2
 * special field, 4 data column, 8 parameter, 16 formula).
 */
public class Atom implements Elem, Serializable {
	private String value;
	/**
	 * Stays 0 until setType is called, because the constructor leaves it unset.
	 */
	private int type;

	public Atom(String value) {
		this.value = value;
	}

	public boolean atom() {
		return true;
	}

	public String value() {
		return value;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String toString() {
		StringBuffer buf = new StringBuffer(value.length() + 2);
		buf.append('"');
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Escaping keeps the output readable by the parser; e.g. a"b is written "a\"b".
			if (c == '"' || c == '\\')
				buf.append('\\');
			buf.append(c);
		}
		return buf.append('"').toString();
	}
}
