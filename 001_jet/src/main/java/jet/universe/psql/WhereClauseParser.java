/*
 * A where-clause parser that resolves names through an RptPsqlNameFinder bound to the given query.
 */
package jet.universe.psql;

import toolkit.db.sql.CritNode;
import toolkit.db.sql.WCParser;

public class WhereClauseParser extends WCParser {
	private RptPsqlQuery query = null ;
	public WhereClauseParser(int type) {
		super(type);
	}

	public CritNode parse(RptPsqlQuery query,String st) {
		return parse(new RptPsqlNameFinder(query),st);
	}
}
