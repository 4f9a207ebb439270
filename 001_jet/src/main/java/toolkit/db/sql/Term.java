/*
 * Holds one term as a factor plus an optional chain of Term1 links, each adding "*" or "/" and
 * another factor. Every method walks that chain. isLocal is true when any factor is local, and the
 * two string forms join the factors in order. The single-value getters answer only when no
 * operator follows the first factor.
 */
package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.MappingName;
import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;

/**
 * A factor followed by the multiplications or divisions that continue it.
 */
public class Term {
	public Factor fct = null;
	public Term1 term1 = null;

	public boolean isLocal(NameFinder finder) {
		// fct must be set before any method is called; every link is asked, and the loop does not
		// stop at the first true.
		boolean b = fct.isLocal(finder);
		if (term1 != null)
			b |= term1.isLocal(finder);
		return b;
	}

	/** The mapping name when the term is that name alone, else null. */
	MappingName getMappingName() {
		return term1 == null ? fct.getMappingName() : null;
	}

	/** The literal text when the term is a literal alone, else null. */
	String getStringValue() {
		return term1 == null ? fct.getStringValue() : null;
	}

	public String toString() {
		String str = fct.toString();
		if (term1 != null)
			str += term1.toString();
		return str;
	}

	public String toFmlString() {
		String str = fct.toFmlString();
		if (term1 != null)
			str += term1.toFmlString();
		return str;
	}
}
