/*
 * Holds the innermost operand of an expression: a literal, set function, other function, column
 * reference, mapping name, or a ValueExpression in parentheses. type chooses how every method
 * casts obj. A ValExp primary recurses into its expression, so a name or literal in parentheses
 * such as (a) still counts as a single name.
 */
package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.MappingName;
import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;

/**
 * The primary of a value expression; type tells what obj holds.
 */
public class ValueExpressionPrimary {
	public static final int Lit = 0;
	public static final int SetFunc = 1;
	public static final int OtherFunc = 2;
	public static final int ColumnRef = 3;
	public static final int ValExp = 4;
	/**
	 * Not 5 after ValExp; ColumnRef and MappingNm both hold a MappingName and every method treats
	 * them the same.
	 */
	public static final int MappingNm = 8;

	/**
	 * type and obj must agree, or the cast in a method throws ClassCastException.
	 */
	public int type = Lit;
	public Object obj = null;

	public boolean isLocal(NameFinder finder) {
		switch (type) {
			case Lit:
				// A literal refers to no name, so it is never local.
				return false;
			case SetFunc:
				return ((SetFunction) obj).isLocal(finder);
			case OtherFunc:
				return ((OtherFunction) obj).isLocal(finder);
			case ValExp:
				return ((ValueExpression) obj).isLocal(finder);
			case ColumnRef:
			case MappingNm:
				return ((MappingName) obj).isLocal(finder);
			default:
				// A type code not listed here counts as not local.
				return false;
		}
	}

	/** The mapping name or column reference this primary is, else null. */
	MappingName getMappingName() {
		switch (type) {
			case ColumnRef:
			case MappingNm:
				return (MappingName) obj;
			case ValExp:
				return ((ValueExpression) obj).singleMappingName();
			default:
				// Literals, set functions and other functions give no single mapping name.
				return null;
		}
	}

	/** The literal text this primary is, else null. */
	String getStringValue() {
		switch (type) {
			case Lit:
				// The literal text is whatever the Literal's toString returns.
				return ((Literal) obj).toString();
			case ValExp:
				return ((ValueExpression) obj).singleString();
			default:
				return null;
		}
	}

	public String toString() {
		// Puts the parentheses back around a nested expression, so a+b inside one prints as
		// "(a+b)" and keeps its grouping.
		if (type == ValExp)
			return "(" + obj.toString() + ")";
		return obj.toString();
	}

	public String toFmlString() {
		switch (type) {
			case Lit:
				return ((Literal) obj).toFmlString();
			case OtherFunc:
				return ((OtherFunction) obj).toFmlString();
			case ValExp:
				return "(" + ((ValueExpression) obj).toFmlString() + ")";
			case ColumnRef:
			case MappingNm:
				return ((MappingName) obj).toFmlString();
			default:
				// SetFunc primaries land here and print with toString, since no toFmlString is
				// called for them.
				return obj.toString();
		}
	}
}
