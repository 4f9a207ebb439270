/*
 * Holds a literal's text and type code; a literal is never local, and both printing methods return
 * the stored text unchanged, or null if str was never set.
 */
package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;

/**
 * A literal of a condition, kept as written.
 */
public class Literal {
	public static final int StringLit = 0;
	public static final int RealLit = 1;
	public static final int IntegerLit = 2;
	public static final int BooleanLit = 3;
	public static final int EscapedLit = 4;

	public int type = StringLit;
	public String str = null;

	public boolean isLocal(NameFinder finder) {
		return false;
	}

	public String toString() {
		return str;
	}

	public String toFmlString() {
		return str;
	}
}
