/*
 * Holds a prefix condition expression as a list of Atom and nested Expression elements, built
 * either by append or by parsing text. toString writes each element's own form inside parentheses,
 * and parseExpression reads that form back, so setText(getText()) rebuilds the same elements. The
 * parser walks the text with a shared one-element position array, which readList, readElems and
 * skipSpace all advance.
 */
package jet.webreport.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jet.webreport.util.Elem;

/**
 * A condition expression in prefix form: a list of atoms and expressions written in
 * parentheses, e.g. ("AND" ("EQUALS" "Col1" "'Value1'") ("MORE THAN" "Col2" "'2008-07-21'")).
 */
public class Expression implements Elem, Serializable {
	private List elems = new ArrayList();

	/**
	 * @param text the elements, as toString writes them; "" for none
	 */
	public Expression(String text) {
		if (text != null && text.trim().length() > 0)
			elems.addAll(parseExpression(text).elems);
	}

	public Expression() {
	}

	/** The expression as toString writes it. */
	public String getText() {
		return toString();
	}

	public void setText(String text) {
		// Replaces the elements with a freshly parsed list rather than adding to them.
		elems = new Expression(text).elems;
	}

	public Expression append(Elem elem) {
		elems.add(elem);
		return this;
	}

	public Elem get(int index) {
		return (Elem) elems.get(index);
	}

	public int size() {
		return elems.size();
	}

	public boolean atom() {
		return false;
	}

	public String value() {
		return toString();
	}

	public String toString() {
		StringBuffer buf = new StringBuffer("(");
		for (int i = 0; i < elems.size(); i++) {
			if (i > 0)
				buf.append(' ');
			buf.append(elems.get(i).toString());
		}
		return buf.append(')').toString();
	}

	/**
	 * Reads an expression as toString writes it, or as the portlet writes a condition, in brackets
	 * with commas: ["EQUALS","Col1","'Value1'"]. Words may also stand without quotes; text that
	 * is not in parentheses is read as the elements of one expression.
	 */
	public static Expression parseExpression(String text) {
		// One-element array, so the helper methods can move the position they share.
		int[] pos = { 0 };
		skipSpace(text, pos);
		Expression result;
		if (pos[0] < text.length() && (text.charAt(pos[0]) == '(' || text.charAt(pos[0]) == '[')) {
			result = readList(text, pos);
		} else {
			result = new Expression();
			readElems(text, pos, result);
		}
		skipSpace(text, pos);
		// Only one top-level list is read; "(a) (b)" fails here on the second list.
		if (pos[0] < text.length())
			throw new IllegalArgumentException("Unexpected text at " + pos[0] + " in " + text);
		return result;
	}

	private static Expression readList(String text, int[] pos) {
		// The closing character must match the opening one, so "(a]" is rejected below.
		char close = text.charAt(pos[0]++) == '[' ? ']' : ')';
		Expression exp = new Expression();
		readElems(text, pos, exp);
		if (pos[0] >= text.length() || text.charAt(pos[0]) != close)
			throw new IllegalArgumentException("Missing '" + close + "' in " + text);
		pos[0]++;
		return exp;
	}

	private static void readElems(String text, int[] pos, Expression exp) {
		while (true) {
			skipSpace(text, pos);
			// Either closer ends the loop. readList then checks that it is the expected one, and
			// at top level parseExpression rejects it as unexpected text.
			if (pos[0] >= text.length() || text.charAt(pos[0]) == ')' || text.charAt(pos[0]) == ']')
				return;
			char c = text.charAt(pos[0]);
			if (c == '(' || c == '[') {
				exp.append(readList(text, pos));
			} else if (c == '"') {
				StringBuffer buf = new StringBuffer();
				int i = pos[0] + 1;
				while (i < text.length() && text.charAt(i) != '"') {
					// A backslash takes the next character literally; a backslash at the very end
					// is kept as itself and then fails for the missing quote.
					if (text.charAt(i) == '\\' && i + 1 < text.length())
						i++;
					buf.append(text.charAt(i++));
				}
				if (i >= text.length())
					throw new IllegalArgumentException("Missing '\"' in " + text);
				pos[0] = i + 1;
				exp.append(new Atom(buf.toString()));
			} else {
				int i = pos[0];
				// An unquoted word runs until whitespace, a comma, '(', ')' or ']'.
				while (i < text.length() && !Character.isWhitespace(text.charAt(i)) && text.charAt(i) != '('
						&& text.charAt(i) != ')' && text.charAt(i) != ']' && text.charAt(i) != ',')
					i++;
				exp.append(new Atom(text.substring(pos[0], i)));
				pos[0] = i;
			}
		}
	}

	private static void skipSpace(String text, int[] pos) {
		// Commas count as space, which is how the bracket form ["EQUALS","Col1"] is read.
		while (pos[0] < text.length() && (Character.isWhitespace(text.charAt(pos[0])) || text.charAt(pos[0]) == ','))
			pos[0]++;
	}
}
