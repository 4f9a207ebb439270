/*
 * Stores conditions in one flat Vector, four elements per add, so condition k spans indices 4k to
 * 4k+3.
 */
package jet.api;

import java.util.Vector;

/**
 * The search conditions of a new query, in order: each is a left operand, an operator, a right
 * operand and the logic ("and"/"or") that joins it to the one before.
 */
public class QueryAndInfo {
	private Vector conditions = new Vector();

	public void add(String left, String operator, String right, String logic) {
		conditions.addElement(left);
		conditions.addElement(operator);
		conditions.addElement(right);
		conditions.addElement(logic);
	}

	/** The conditions as runs of four strings: left, operator, right, logic. */
	public Vector getConditions() {
		// Returns the live Vector, not a copy. After two adds it has size 8 and the second
		// operator sits at index 5.
		return conditions;
	}
}
