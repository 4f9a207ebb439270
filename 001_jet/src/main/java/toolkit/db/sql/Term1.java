/*
 * One link of a term's operator chain: a sign, a factor and the next link. The string forms
 * recurse along the links, so "a*b/c" prints as the factor a followed by the links "*b" and "/c".
 */
package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;

/**
 * The rest of a term: a sign ("*" or "/"), a factor and what follows.
 */
public class Term1 {
	public String sign = null;
	public Factor fct = null;
	public Term1 term1 = null;

	public boolean isLocal(NameFinder finder) {
		boolean b = fct.isLocal(finder);
		if (term1 != null)
			b |= term1.isLocal(finder);
		return b;
	}

	public String toString() {
		// A link with no sign prints as empty, whatever factor it holds.
		if (sign == null)
			return "";
		return sign + fct.toString() + (term1 != null ? term1.toString() : "");
	}

	public String toFmlString() {
		if (sign == null)
			return "";
		return sign + fct.toFmlString() + (term1 != null ? term1.toFmlString() : "");
	}
}
