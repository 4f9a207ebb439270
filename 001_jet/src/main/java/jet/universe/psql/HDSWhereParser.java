/*
 * Parses the where-condition text derived from an expression and keeps its local part as a
 * parenthesized formula string. Both parse methods get the text through PsqlQuery, parse it with a
 * name finder, and store the result for getFormulaExp.
 */
package jet.universe.psql;

import jet.dataengine.api.expression.IExpression;
import jet.util.StringTools;

import toolkit.db.PsqlQuery;
import toolkit.db.sql.CritNode;
import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;
import toolkit.db.sql.WCParser;

public	 class HDSWhereParser extends WCParser
{
	/** 条件表达式 */
	IExpression expression;
	/** where子句 */
	String allSpaces = null;

public HDSWhereParser(int caller, IExpression expression)
{
	super(caller);

	this.expression = expression;
}
	/**
	 * Uses a new HDSNameFinder with no data source, so names are only marked local and no
	 * parameters are resolved. Blank text, or a null parse result, leaves the stored formula
	 * unchanged.
	 */
	public void parse()
	{
	    String 		s = PsqlQuery.getStringOfWPGroups(expression);
		if (!StringTools.nullOrAllSpaces(s))
		{
		    	CritNode	node = parse(new HDSNameFinder(), s);
				if (node == null)
					return;
				String formulaStr = node.getLocalNode().getFormulaString();
				if (!StringTools.allSpaces(formulaStr))
					allSpaces = "(" + formulaStr + ")" + "\n";
		}
	}
/**
 * Same as parse() but with a caller-supplied finder, and it returns the parsed node. It returns
 * null for blank text or a failed parse.
 */
public CritNode parse(NameFinder finder)
{
	String str = PsqlQuery.getStringOfWPGroups(expression);

	if (!StringTools.nullOrAllSpaces(str))
	{
		CritNode node;
		node = parse(finder, str);

		if (node != null)
		{
			String formulaStr = node.getLocalNode().getFormulaString();
			if (!StringTools.allSpaces(formulaStr))
				allSpaces = "(" + formulaStr + ")" + "\n";

			return node;
		}
	}

	return null;
}
	/**
	 * Null until a parse has produced non-blank local formula text.
	 */
	public String getFormulaExp()
	{
		return	allSpaces;
	}
}
