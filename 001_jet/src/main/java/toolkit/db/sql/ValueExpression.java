/*
 * Wraps a value expression for the condition tree. Every method except toString casts obj to
 * NumericValueExpression and hands the call to it, so obj must hold one. singleMappingName and
 * singleString let a caller see when the whole expression is one name or one literal.
 */
package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.MappingName;
import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;

/**
 * A value expression of a condition; the parser builds numeric value expressions, which also carry
 * character and datetime values.
 */
public class ValueExpression {
	public static final int NumericValExp = 1;

	public int type = NumericValExp;
	public Object obj = null;

	public boolean isLocal(NameFinder finder) {
		return ((NumericValueExpression) obj).isLocal(finder);
	}

	/** The mapping name when the expression is that name alone, else null. */
	MappingName singleMappingName() {
		return ((NumericValueExpression) obj).getMappingName();
	}

	/** The literal text when the expression is a literal alone, else null. */
	String singleString() {
		return ((NumericValueExpression) obj).getStringValue();
	}

	public String toString() {
		// Calls obj's own toString without a cast.
		return obj.toString();
	}

	public String toFmlString() {
		return ((NumericValueExpression) obj).toFmlString();
	}
}
