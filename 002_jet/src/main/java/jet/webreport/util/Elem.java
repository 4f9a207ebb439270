package jet.webreport.util;

/**
 * An element of a condition expression: an atom (a word) or an expression (a list).
 */
public interface Elem {
	/**
	 * Whether the element is an atom.
	 */
	public boolean atom();

	/**
	 * The word of an atom; the text of an expression.
	 */
	public String value();
}
